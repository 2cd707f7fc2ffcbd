package com.quanoren.commons.command.opt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * The options given before a command, as --name or -shortName. An option that takes a value takes
 * the next argument. The parsed state is kept in the Option objects.
 */
public class Options {
	private final List<Option> options = new ArrayList<Option>();

	public Options(Collection<Option> options) {
		this.options.addAll(options);
	}

	public void add(Option ... options) {
		this.options.addAll(Arrays.asList(options));
	}

	/**
	 * Every option starts unset, then the leading arguments that begin with '-' are read as options.
	 *
	 * @return the remaining arguments, the command
	 * @throws IllegalArgumentException for an unknown option, a missing value or a missing required option
	 */
	public String[] parse(String[] args) throws IllegalArgumentException {
		for (Option option : options) {
			option.present = false;
			option.value = null;
		}
		int i = 0;
		for (; i < args.length && args[i].startsWith("-"); i++) {
			Option option = find(args[i]);
			if (option == null) {
				throw new IllegalArgumentException("Unknown option " + args[i] + ". Valid arguments:");
			}
			option.present = true;
			if (option.hasValue) {
				if (i + 1 == args.length) {
					throw new IllegalArgumentException("Missing value for option " + args[i] + ". Valid arguments:");
				}
				option.value = args[++i];
			}
		}
		for (Option option : options) {
			if (option.required && !option.present) {
				throw new IllegalArgumentException("Missing option --" + option.name + ". Valid arguments:");
			}
		}
		return Arrays.copyOfRange(args, i, args.length);
	}

	private Option find(String arg) {
		for (Option option : options) {
			if (arg.equals("--" + option.name) || (option.shortName != null && arg.equals("-" + option.shortName))) {
				return option;
			}
		}
		return null;
	}

	/**
	 * Appends the usage of the options, for example [--file|-f <file>] [--hidden].
	 */
	public StringBuilder forHelp(StringBuilder sb) {
		String separator = "";
		for (Option option : options) {
			sb.append(separator).append(option.required ? "" : "[").append("--").append(option.name);
			if (option.shortName != null) {
				sb.append("|-").append(option.shortName);
			}
			if (option.hasValue) {
				sb.append(" <").append(option.name).append('>');
			}
			sb.append(option.required ? "" : "]");
			separator = " ";
		}
		return sb;
	}

	public static class Option {
		private final String name;
		private final String shortName;
		private final boolean hasValue;
		private final String defaultValue;
		private final boolean required;
		private boolean present;
		private String value;

		public Option(String name) {
			this(name, null);
		}

		public Option(String name, String shortName) {
			this(name, shortName, false, null, false);
		}

		public Option(String name, String shortName, boolean hasValue, String defaultValue, boolean required) {
			this.name = name;
			this.shortName = shortName;
			this.hasValue = hasValue;
			this.defaultValue = defaultValue;
			this.required = required;
		}

		/**
		 * @return the parsed value, else the default value
		 */
		public String getValue() {
			return value != null ? value : defaultValue;
		}

		public boolean isPresent() {
			return present;
		}
	}
}
