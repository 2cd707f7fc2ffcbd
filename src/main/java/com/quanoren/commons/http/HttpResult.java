package com.quanoren.commons.http;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * Interface that describes the parts of the result of an HTTP client call. This
 * can be used to abstract the underlying HTTP client and its result
 * implementations.
 */
public interface HttpResult
{

	/**
	 * @return the HTTP result code (e.g. 200)
	 */
	int getResponseCode();

	/**
	 * @return an input stream with the returned content. Null if none.
	 */
	InputStream getContent();

	/**
	 * @return the HTTP result string (e.g. HTTP/1.1 200 OK)
	 */
	String getResponseMsg();

	/**
	 * @return the Content-Length of this content (i.e. the input stream).
	 */
	public long getContentLength();

	/**
	 * @return the Content-Type of this content (i.e. the input stream). This
	 *         value can be null if there is no content.
	 */
	public String getContentType();

	/**
	 * @return the Content-Encoding of this content (i.e. the input stream).
	 *         This value can be null if there is no content / encoding.
	 */
	public String getContentEncoding();

	/**
	 * @return any headers returned from the call.
	 */
	Map<String, String> getHeaders();

	/**
	 * Get the single header from the result with the given name.
	 * 
	 * @param name
	 *            the name of the header to fetch (case sensitive)
	 * @return the single value, or null if no value found with that name.
	 */
	String getHeader(String name);

	/**
	 * Get the content from this request as a byte array. Read the whole content
	 * input stream until it is done, then close it and return the array.
	 * 
	 * @return a byte array with all of the content, or null if no content.
	 * @throws IOException
	 *             if a problem occurred getting the content.
	 */
	byte[] getContentAsBytes() throws IOException;

	/**
	 * Get the content from this request as a string. Read the whole content
	 * input stream until it is done, then close it and return the String.
	 * 
	 * @return a String with all of the content, or null if no content.
	 * @throws IOException
	 *             if a problem occurred getting the content.
	 */
	public String getContentAsString() throws IOException;

}
