/*
 * Immutable holder for a finished HTTP call's status, headers and body stream, created through the
 * protected constructors. Headers are copied on the way in and on the way out, so callers cannot
 * change the internal map, while the content stream is kept as given. Reading the body goes from
 * getContentAsString to getContentAsBytes to getContent, which drains and closes the stream, so
 * the body can be read once.
 */
package com.quanoren.commons.http;

import com.quanoren.commons.io.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.util.Strings;

public class HttpResultImpl implements HttpResult
{

	private final int responseCode;
	private final String responseMsg;
	private final Map<String, String> headers;
	private final InputStream content;
	private final long contentLength;
	private final String contentType;
	private final String contentEncoding;

	protected HttpResultImpl(final int responseCode,
			final String responseMsg,
			final Map<String, String> headers)
	{
		// With no body, the content is null, the length 0, and the type and encoding null, so both
		// content-reading methods return null.
		this(responseCode, responseMsg, headers, null, 0, null, null);
	}

	protected HttpResultImpl(final int responseCode,
			final String responseMsg,
			final Map<String, String> headers,
			final InputStream content,
			final long contentLength,
			final String contentType,
			final String contentEncoding)
	{
		this.responseCode = responseCode;
		this.responseMsg = responseMsg;
		// The map is always a fresh HashMap filled from the argument, so a null headers argument
		// gives an empty map and later changes to the caller's map do not show here.
		this.headers = new HashMap<String, String>();
		this.content = content;
		this.contentLength = contentLength;
		this.contentType = contentType;
		this.contentEncoding = contentEncoding;
		if (headers != null)
		{
			this.headers.putAll(headers);
		}
	}

	/**
	 * @return the HTTP result code (i.e. 200)
	 */
	@Override
	public int getResponseCode()
	{
		return this.responseCode;
	}

	@Override
	public InputStream getContent()
	{
		return this.content;
	}

	/**
	 * @return the HTTP result message (i.e. HTTP/1.1 200 OK)
	 */
	@Override
	public String getResponseMsg()
	{
		return this.responseMsg;
	}

	@Override
	public long getContentLength()
	{
		return this.contentLength;
	}

	@Override
	public String getContentType()
	{
		return this.contentType;
	}

	@Override
	public String getContentEncoding()
	{
		return this.contentEncoding;
	}

	@Override
	public Map<String, String> getHeaders()
	{
		// Returns a copy, so changes made by the caller leave this result's headers untouched.
		return new HashMap<String, String>(this.headers);
	}

	@Override
	public String getHeader(final String name)
	{
		// A plain map lookup, so the name must match the stored key's case exactly.
		return headers.get(name);
	}

	@Override
	public byte[] getContentAsBytes() throws IOException
	{
		byte[] bytes = null;
		final InputStream contentStream = this.getContent();
		if (contentStream != null)
		{
			try
			{
				final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				IOUtils.copyStream(contentStream, outputStream);
				bytes = outputStream.toByteArray();
			}
			finally
			{
				// Closing in finally releases the stream even when the copy throws; the stream is
				// spent afterwards, so the body should be read only once.
				contentStream.close();
			}
		}
		return bytes;
	}

	public String getContentAsString() throws IOException
	{
		String content = null;
		final byte[] bytes = this.getContentAsBytes();
		if (bytes != null)
		{
			// Decodes as UTF-8 whatever the content type or encoding fields say.
			content = Strings.fromUTF8ByteArray(bytes);
		}
		return content;
	}

	@Override
	public String toString()
	{
		final StringBuilder builder = new StringBuilder()
				.append("Reponse: " + this.getResponseCode())
				.append(" " + this.getResponseMsg());
		for (final Map.Entry<String, String> entry : this.headers.entrySet())
		{
			builder.append(String.format("\n%s: %s", entry.getKey(),
					entry.getValue()));
		}
		builder.append("\n");
		return builder.toString();
	}

}
