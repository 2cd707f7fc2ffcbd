/*
 * Tests how CommandParser splits read text into arguments: quotes, escapes, comments, blank lines
 * and an unclosed quote.
 */
package com.quanoren.commons.command;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import java.io.BufferedReader;
import java.io.StringReader;

import org.junit.Test;

public class CommandParserTest {
	private static CommandParser parser(String text) {
		return new CommandParser(new BufferedReader(new StringReader(text)));
	}

	@Test
	public void quotesEscapesAndComments() {
		// a"b c"d joins into ab cd, '' gives an empty argument, \t and \" are escapes, and a #
		// after spaces ends the line even though a lone quote follows it.
		CommandParser parser = parser("# comment\n\nset a\"b c\"d '' x\\ty\\\"  # trailing 'comment\n  \nget \"line\nbreak\"");
		assertArrayEquals(new String[] {"set", "ab cd", "", "x\ty\""}, parser.next());
		assertArrayEquals(new String[] {"get", "line\nbreak"}, parser.next());
		assertFalse(parser.hasNext());
	}

	@Test(expected = IllegalArgumentException.class)
	public void unmatchedQuote() {
		// A single quote left open at the end of the text throws once hasNext reads that command.
		parser("set 'a b\n").hasNext();
	}
}
