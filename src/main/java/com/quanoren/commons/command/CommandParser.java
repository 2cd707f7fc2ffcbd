package com.quanoren.commons.command;

import com.google.common.annotations.VisibleForTesting;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Parse command with proper handling of quotes. Returns one command (one line) at a time.
 */
public class CommandParser implements Iterator<String[]>, Closeable, Iterable<String[]> {
	/**
	 * WHITESPACE means outside quotes, where whitespace ends a token. A quote state lasts until
	 * the same quote char appears again.
	 */
	private static enum Match {
		WHITESPACE {
			public boolean isChar(char c) { return Character.isWhitespace(c); }
			public boolean isQuote() { return false; }
		},
		SINGLE_QUOTE {
			public boolean isChar(char c) { return c == '\''; }
		},
		DOUBLE_QUOTE {
			public boolean isChar(char c) { return c == '"'; } 
		};
		
		public abstract boolean isChar(char c);
		public boolean isQuote() { return true; }
		
		public static boolean isQuote(char c) {
			return SINGLE_QUOTE.isChar(c) || DOUBLE_QUOTE.isChar(c);
		}
		
		public static Match toMatch(char c) {
			switch (c) {
			case '\'':
				return SINGLE_QUOTE;
			case '"':
				return DOUBLE_QUOTE;
			default:
				throw new IllegalArgumentException("Not a quote: " + c);
			}
		}
	}
	
	public final static String STDIN_FILE = "-";
	private static final char COMMENT_CHAR = '#';
	private static final char ESCAPE = '\\';
	
	private final BufferedReader input;
	private boolean eos = false;
	private String[] next = null;
	private IOException exception = null;
	
	public CommandParser(String inputFile) throws FileNotFoundException {
		if (STDIN_FILE.equals(inputFile)) {
			input = new BufferedReader(new InputStreamReader(System.in));
		} else {
			input = new BufferedReader(new FileReader(inputFile));
		}
	}

	@VisibleForTesting
	CommandParser(BufferedReader reader) {
		this.input = reader;
	}
	
	/**
	 * Returns this parser as its own iterator
	 */
	@Override
	public Iterator<String[]> iterator() {
		return this;
	}

	/**
	 * Returns true if more commands are available
	 */
	@Override
	public boolean hasNext() {
		// eos latches once parsing returns nothing or fails. An IOException is kept for close()
		// and ends iteration. An unmatched quote throws IllegalArgumentException out of hasNext.
		if (!eos && next == null) {
			try {
				next = parseNext();
			} catch (IOException e) {
				exception = e;
			}
			eos = next == null;
		}
		return next != null;
	}

	/**
	 * Returns the next command to be run
	 */
	@Override
	public String[] next() throws NoSuchElementException {
		if (hasNext()) {
			try {
				return next;
			} finally {
				// Cleared so that the following hasNext parses the next line.
				next = null;
			}
		}
		throw new NoSuchElementException();
	}
	
	/**
	 * Closes the underlying reader.
	 * 
	 * @throws IOException if there was an exception during parsing or the underlying reader could not be closed
	 */
	@Override
	public void close() throws IOException {
		try {
			input.close();
		} catch (IOException e) {
			// report the exception parsing exception first. That was probably the reason the close failed
			if (exception == null) {
				// There was no parsing exception so report the close exception
				throw e;
			}
		}
		// A parsing IOException is reported in preference to a close failure.
		if (exception != null) {
			throw exception;
		}
	}

	/**
	 * Unsupported
	 */
	@Override
	public void remove() {
		throw new UnsupportedOperationException("remove");
	}

	/**
	 * Blank or comment-only lines do not end a command. Example: set "a b" '' c followed by a
	 * newline gives {"set", "a b", "", "c"}. Quotes, backslashes and # are ignored inside a
	 * comment.
	 */
	private String[] parseNext() throws IOException {
		List<String> result = null;
		
		StringBuilder sb = new StringBuilder();
		Match match = Match.WHITESPACE;
		boolean escaped = false;
		boolean comment = false;
		boolean quoted = false;

		int in;
		while ((in = input.read()) >= 0) {
			char current = (char)in;

			if (escaped) {
				// Handle the escaped char. Nothing special to do 
				escaped = false;
				sb.append(escaped(current));
			} else if (match.isChar(current)) {
				// Encountered start or end of current state
				if (match.isQuote()) {
					match = Match.WHITESPACE;
				} else {
					// Add the current accumulated to the result
					if (sb.length() > 0 || quoted) {
						if (result == null) {
							result = new ArrayList<String>();
						}
						result.add(sb.toString());
						sb.delete(0, sb.length());
						quoted = false;
					}
					// This branch comes before the comment check, so a newline still ends a
					// comment.
					if (current == '\n') {
						// A comment ends at the end of the line
						comment = false;
					}
					if (current == '\n' && result != null) {
						// End of command. Stop parsing.
						break;
					}
				}
			} else if (comment) {
				// In a comment. Just read until end of line.
			} else if (current == ESCAPE) {
				// Escaped char
				escaped = true;
			} else if (!match.isQuote() && Match.isQuote(current)) {
				// Quotes may join other text, so a"b c"d is the single token ab cd. A newline or #
				// inside quotes stays in the token, and a backslash still escapes there.
				quoted = true;
				match = Match.toMatch(current);
			} else if (current == COMMENT_CHAR && !match.isQuote()) {
				// Found the comment char
				comment = true;
			} else {
				// Nothing special. Just add to the text
				sb.append(current);
			}
		}
		
		// A backslash at the very end of input is dropped.
		if (match.isQuote()) {
			// EOS and one of the strings not terminated fully
			throw new IllegalArgumentException("Unmatched quote");
		}

		// The last line needs no trailing newline to yield its tokens.
		if (sb.length() > 0 || quoted) {
			if (result == null) {
				result = new ArrayList<String>();
			}
			result.add(sb.toString());
		}
		
		// null means end of input; an empty array is never returned.
		return result==null ? null : result.toArray(new String[result.size()]);
	}
	
	private char escaped(char c) {
		// Only n, t and r are translated, so \\ gives a backslash and \# a literal #.
		switch (c) {
		case 'n':
			return '\n';
		case 't':
			return '\t';
		case 'r':
			return '\r';
		default:
			// Any other char is taken as is
			return c;
		}
	}
}
