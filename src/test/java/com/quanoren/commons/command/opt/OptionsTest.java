/*
 * Tests Options.parse with --file|-f, which takes a value and defaults to "default", and with the
 * flag --verbose|-v.
 */
package com.quanoren.commons.command.opt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quanoren.commons.command.opt.Options.Option;

import java.util.Arrays;

import org.junit.Test;

public class OptionsTest {
	private final Option file = new Option("file", "f", true, "default", false);
	private final Option verbose = new Option("verbose", "v");
	private final Options options = new Options(Arrays.asList(file, verbose));

	@Test
	public void optionsThenCommand() {
		// The "-" after --file is taken as its value, because a value option takes the next
		// argument whatever it is. The argument cmd ends option parsing, so the -x after it stays
		// with the command.
		assertArrayEquals(new String[] {"cmd", "-x"}, options.parse(new String[] {"-v", "--file", "-", "cmd", "-x"}));
		assertTrue(verbose.isPresent());
		assertEquals("-", file.getValue());

		// Each parse starts from unset
		assertArrayEquals(new String[] {"cmd"}, options.parse(new String[] {"cmd"}));
		assertFalse(verbose.isPresent());
		// With the value reset to null, getValue falls back to the default.
		assertEquals("default", file.getValue());
	}

	@Test(expected = IllegalArgumentException.class)
	public void unknownOption() {
		options.parse(new String[] {"--other", "cmd"});
	}

	@Test(expected = IllegalArgumentException.class)
	public void missingValue() {
		// -f is the last argument, so it has no value to take.
		options.parse(new String[] {"-f"});
	}
}
