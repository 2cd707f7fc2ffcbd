/*
 * Tests CommandLineInterface through an anonymous subclass that builds command objects with their
 * no-argument constructors, counts connections, and writes output and errors to byte buffers. The
 * tests check that a returned value is printed as indented JSON. A batch file runs on one
 * connection and either reports a failing command and goes on, or stops with that command's
 * exception. The usage text leaves hidden commands out.
 */
package com.quanoren.commons.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class CommandLineInterfaceTest {
	enum TestCommand implements Command {
		TEXT(TextCommand.class), SECRET(SecretCommand.class);

		private final Class<?> commandClass;

		TestCommand(Class<?> commandClass) {
			this.commandClass = commandClass;
		}

		public String getName() {
			return name().toLowerCase();
		}

		public Class<?> getCommandClass() {
			return commandClass;
		}

		public boolean showUndocumented() {
			return false;
		}
	}

	@CommandDescription("Text tools")
	public static class TextCommand {
		public String echo(String text) {
			return text;
		}

		/**
		 * For reverse a b c, first is a and rest is [b, c], so the list [a, b, c] comes back as
		 * [c, b, a].
		 */
		public List<String> reverse(String first, String[] rest) {
			List<String> all = new ArrayList<String>(Arrays.asList(rest));
			all.add(0, first);
			Collections.reverse(all);
			return all;
		}

		public String fail(String message) {
			throw new IllegalStateException(message);
		}
	}

	@CommandHidden
	public static class SecretCommand {
	}

	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final ByteArrayOutputStream err = new ByteArrayOutputStream();
	private int connections;

	private final CommandLineInterface<TestCommand> cli = new CommandLineInterface<TestCommand>("test",
			new Commands<TestCommand>(TestCommand.values()), null, new PrintStream(out, true), new PrintStream(err, true)) {
		@Override
		protected void createConnection() {
			connections++;
		}

		@Override
		protected Object createCommandObject(TestCommand command) throws Exception {
			// Needs a public no-argument constructor, which both nested command classes have by
			// default.
			return command.getCommandClass().getConstructor().newInstance();
		}

		@Override
		protected void closeConnection() {
		}
	};

	@Test
	public void commandLineResultPrintsAsJson() throws Throwable {
		cli.run(new String[] {"text", "reverse", "a", "b", "c"});
		// The expected text shows two-space indentation and a closing newline.
		assertEquals("[\n  \"c\",\n  \"b\",\n  \"a\"\n]\n", out.toString());
	}

	@Test
	public void batchFromFile() throws Throwable {
		File file = File.createTempFile("commands", ".txt");
		file.deleteOnExit();
		// The first line fails with boom, and the quotes on the second keep "after it" as one
		// argument.
		Files.writeString(file.toPath(), "text fail boom\ntext echo \"after it\"\n");

		// With --ignoreErrors the failure's message goes to err and the next line still runs, all
		// on a single connection.
		cli.run(new String[] {"--ignoreErrors", "--file", file.getPath()});
		assertEquals("boom\n", err.toString());
		assertEquals("after it\n", out.toString());
		assertEquals(1, connections);

		out.reset();
		try {
			// Without --ignoreErrors, the IllegalStateException from fail leaves run, so the echo
			// line never runs and out stays empty.
			cli.run(new String[] {"-f", file.getPath()});
			fail();
		} catch (IllegalStateException e) {
			assertEquals("boom", e.getMessage());
		}
		assertEquals("", out.toString());
	}

	@Test
	public void usageLeavesHiddenCommandsOut() {
		cli.showCommands("Help:");
		// SECRET is left out because its class is CommandHidden, and text is shown with its class
		// description.
		assertEquals("Help:\ntest [--file|-f <file>] [--ignoreErrors] [--verbose|-v] [--printall] [--hidden]"
				+ " ( --file < file> | command args ...)\n\ttext - Text tools\n", out.toString());
	}
}
