package com.quanoren.commons.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtils
{
	/**
	 * Copies the input stream to its end into the output stream. Neither stream is closed.
	 */
	public static void copyStream(final InputStream input, final OutputStream output) throws IOException
	{
		input.transferTo(output);
	}
}
