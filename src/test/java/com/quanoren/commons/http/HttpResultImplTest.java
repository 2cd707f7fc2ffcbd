/*
 * Tests how HttpResultImpl gives its content as a string, with and without a body.
 */
package com.quanoren.commons.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class HttpResultImplTest
{
	@Test
	public void contentAsUtf8String() throws Exception
	{
		// The non-ASCII characters take more than one byte each in UTF-8, so the match shows the
		// body was decoded as UTF-8.
		final byte[] bytes = "Grüße €".getBytes(StandardCharsets.UTF_8);
		final HttpResult result = new HttpResultImpl(200, "HTTP/1.1 200 OK", null,
				new ByteArrayInputStream(bytes), bytes.length, "text/plain", null);
		assertEquals("Grüße €", result.getContentAsString());
	}

	@Test
	public void noContent() throws Exception
	{
		// A result built without a stream gives null content.
		assertNull(new HttpResultImpl(204, "HTTP/1.1 204 No Content", null).getContentAsString());
	}
}
