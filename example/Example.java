/*
 * Defines a small command line program on CommandLineInterface with two commands, math and vars.
 * ExampleCommand maps each lowercase name to a class whose public methods are that command's
 * methods, and createCommandObject builds the object for a command. The variables map is created
 * in createConnection, passed to each VarsCommand built after that, and dropped in
 * closeConnection. So set and get share values only between those two calls, and building a
 * VarsCommand outside them hands it a null map.
 */
import com.quanoren.commons.command.Command;
import com.quanoren.commons.command.CommandDescription;
import com.quanoren.commons.command.CommandHidden;
import com.quanoren.commons.command.CommandLineInterface;
import com.quanoren.commons.command.CommandParams;
import com.quanoren.commons.command.Commands;

import java.util.Map;
import java.util.TreeMap;

/**
 * An example caller of CommandLineInterface, run with the JDK's source launcher, see the README.
 */
public class Example extends CommandLineInterface<Example.ExampleCommand> {
	/**
	 * Each constant's lowercase name selects it on the command line, for example MATH is chosen by
	 * math.
	 */
	public enum ExampleCommand implements Command {
		MATH(MathCommand.class), VARS(VarsCommand.class);

		private final Class<?> commandClass;

		ExampleCommand(Class<?> commandClass) {
			this.commandClass = commandClass;
		}

		public String getName() {
			return name().toLowerCase();
		}

		public Class<?> getCommandClass() {
			return commandClass;
		}

		/**
		 * False keeps methods without a CommandDescription out of the help.
		 */
		public boolean showUndocumented() {
			return false;
		}
	}

	@CommandDescription("Arithmetic on numbers")
	public static class MathCommand {
		@CommandDescription("Divides two whole numbers")
		@CommandParams(required = {"a", "b"})
		public String divide(String a, String b) {
			// Long division truncates, so divide 7 2 gives "7 / 2 = 3". A b of 0 throws
			// ArithmeticException, and text that is not a whole number throws
			// NumberFormatException.
			return a + " / " + b + " = " + (Long.parseLong(a) / Long.parseLong(b));
		}

		@CommandDescription("Adds numbers")
		@CommandParams(required = {"number"}, optional = {"number ..."})
		public Sum sum(@CommandDescription("the first number") String first, @CommandDescription("any more numbers") String[] rest) {
			Sum sum = new Sum();
			// For sum 1 2 3, first is 1 and rest is [2, 3], giving total 6.0, count 3 and mean
			// 2.0.
			sum.total = Double.parseDouble(first);
			for (String number : rest) {
				sum.total += Double.parseDouble(number);
			}
			// The added one counts first, so count is at least 1 and the mean never divides by
			// zero, even when rest is empty.
			sum.count = rest.length + 1;
			sum.mean = sum.total / sum.count;
			return sum;
		}
	}

	public static class Sum {
		int count;
		double total;
		double mean;
	}

	@CommandDescription("Variables kept for one run, shared by every command of a batch")
	public static class VarsCommand {
		private final Map<String, String> variables;

		VarsCommand(Map<String, String> variables) {
			this.variables = variables;
		}

		@CommandDescription("Sets a variable")
		@CommandParams(required = {"name", "value"})
		public void set(String name, String value) {
			// Setting an existing name replaces its value.
			variables.put(name, value);
		}

		@CommandDescription("Prints a variable")
		@CommandParams(required = {"name"})
		public String get(@CommandDescription("the name given to set") String name) {
			// Returns null for a name that was never set.
			return variables.get(name);
		}

		@CommandHidden
		@CommandDescription("Prints all variables")
		public Map<String, String> dump() {
			// Returns the shared map itself, ordered by name because it is a TreeMap.
			return variables;
		}
	}

	/**
	 * The connection: what the commands of one run share.
	 */
	private Map<String, String> variables;

	private Example() {
		super("Example", new Commands<ExampleCommand>(ExampleCommand.values()));
	}

	@Override
	protected void createConnection() {
		// A new map for each connection, so values never carry over from one run to the next.
		variables = new TreeMap<String, String>();
	}

	@Override
	protected Object createCommandObject(ExampleCommand command) {
		// The default branch serves VARS, so any added constant would also get a VarsCommand
		// unless it gets its own case.
		switch (command) {
		case MATH:
			return new MathCommand();
		default:
			return new VarsCommand(variables);
		}
	}

	@Override
	protected void closeConnection() {
		variables = null;
	}

	public static void main(String[] args) throws Throwable {
		new Example().run(args);
	}
}
