/*
 * Runs a command-line tool by turning each command line into a reflective call on an object built
 * by the subclass. The command line comes from the process arguments or, with the file option,
 * from each line a CommandParser reads. run parses the options and picks that source, then
 * runCommands opens the subclass's connection, runs each command in turn and closes the
 * connection. A command is a name looked up in Commands, then a method name, then string
 * arguments. Results print as text for String returns and as pretty JSON otherwise, and help text
 * is built from the command classes' annotations.
 */
package com.quanoren.commons.command;

import com.quanoren.commons.command.opt.Options;
import com.quanoren.commons.command.opt.Options.Option;
import com.quanoren.commons.util.GsonHelper;

import java.io.IOException;
import java.io.PrintStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;

/**
 * Command line interface framework
 */
public abstract class CommandLineInterface<C extends Command> {
	protected static final Option OPT_FILE = new Option("file", "f", true, null, false);
	protected static final Option OPT_IGNORE_ERRORS = new Option("ignoreErrors");
	protected static final Option OPT_VERBOSE = new Option("verbose", "v");
	protected static final Option OPT_PRINT_ALL = new Option("printall");
	protected static final Option OPT_HIDDEN = new Option("hidden");
	/**
	 * The base options are static, so whatever state they hold after parsing is shared by every
	 * instance of every subclass in the JVM.
	 */
	private final static Collection<Option> BASE_OPTS;

	static {
		List<Option> tmp = new ArrayList<Option>();
		tmp.add(OPT_FILE);
		tmp.add(OPT_IGNORE_ERRORS);
		tmp.add(OPT_VERBOSE);
		tmp.add(OPT_PRINT_ALL);
		tmp.add(OPT_HIDDEN);
		// Wrapped as unmodifiable so the shared base set cannot be changed; subclass-specific
		// options come in through the constructor instead.
		BASE_OPTS = Collections.unmodifiableCollection(tmp);
	}
	
	private final String executableName;
    private final Options options;
	private final Commands<C> commands;
	private final PrintStream standardOut;
	private final PrintStream standardError;

	protected CommandLineInterface(String executableName, Commands<C> commands) {
		// The cast makes the null reach the varargs constructor as a null array rather than as an
		// array holding one null element, so the null check below skips adding options.
		this(executableName, commands, (Option[])null);
	}

	protected CommandLineInterface(String executableName, Commands<C> commands, Option ... options) {
		this(executableName, commands, options, System.out, System.err);
	}

	protected CommandLineInterface(String executableName, Commands<C> commands, Option[] options, PrintStream out, PrintStream error) {
		this.executableName = executableName;
		this.commands = commands;
		this.options = new Options(BASE_OPTS);
		if (options!=null) {
			this.options.add(options);
		}
		this.standardOut = out;
		this.standardError = error;
	}

	public void run(String[] args) throws Throwable {
		String[] command = parseArguments(args);

		// Run commands either from command line or from file 
		Iterable<String[]> commandsToRun;
		// Without the file option the single command from the arguments runs; with it, a
		// CommandParser reads a batch of commands, and the value "-" reads them from standard
		// input.
		if (OPT_FILE.getValue() == null) {
			commandsToRun = Collections.singleton(command);
		} else {
			commandsToRun = new CommandParser(OPT_FILE.getValue());
		}
		try {
			runCommands(commandsToRun);
		} finally {
			// Closing the parser also reports a read error that ended the batch early.
			if (commandsToRun instanceof CommandParser) {
				((CommandParser) commandsToRun).close();
			}
		}
	}
	
	/**
	 * The printall option prints the full help and exits with status 0 before any other check.
	 * Otherwise exactly one of a command file or an inline command must be given. Subclasses may
	 * override this, and any IllegalArgumentException it throws is printed with the command list.
	 */
	protected void validateAndApplyArgs(String[] command) throws IllegalArgumentException {
		if (OPT_PRINT_ALL.isPresent()) {
			showAllCommandDetails(OPT_HIDDEN.isPresent());
			System.exit(0);
		}
		if (OPT_FILE.getValue() == null && command.length == 0) {
			throw new IllegalArgumentException("Insignificant number of arguments. Valid arguments:");
		}
		if (OPT_FILE.getValue() != null && command.length != 0) {
			throw new IllegalArgumentException("Can not specify file and a command on the commandline");
		}
	}
	
	protected abstract void createConnection() throws IOException;
	
	protected abstract Object createCommandObject(C command) throws Exception;
	
	protected abstract void closeConnection();
	
	/**
	 * Every failure path here exits with status 1, so the return is reached only for arguments
	 * that parsed and passed validation.
	 */
	private String[] parseArguments(String[] args) {
		if (args.length < 1) {
			showCommands("Insignificant number of arguments. Valid arguments:", false, false);
			System.exit(1);
		}

		String[] command = null;
		try {
			command = options.parse(args);
			validateAndApplyArgs(command);
		} catch (IllegalArgumentException e) {
			showCommands(e.getMessage());
			System.exit(1);
		}
		return command;
	}
	
	/**
	 * The connection is opened once for the whole batch and closed in the finally block even when
	 * a command throws.
	 */
	private void runCommands(Iterable<String[]> commandsToRun) throws Throwable {
		createConnection();
		try {
			for (String[] command : commandsToRun) {
				try {
					runCommand(command);
				} catch (InvocationTargetException e) {
					// This api wraps any exceptions from invoking the method in the InvocationTargetException so unwrap it
					Throwable cause = e.getCause();
					handleException(cause);
				} catch (ExitCommandException e) {
					throw e;
				} catch (Exception e) {
					handleException(e);
				}
			}
		} catch(ExitCommandException e) {
			closeConnection();
			e.exit();
		} finally {
			closeConnection();
		}
	}
	
	/**
	 * With ignoreErrors set, only the message goes to standard error and the loop moves on to the
	 * next command. Without it, the exception is rethrown, which ends the batch and propagates out
	 * of run.
	 */
	private void handleException(Throwable e) throws Throwable {
		if (!OPT_IGNORE_ERRORS.isPresent()) {
			throw e;
		} else {
			standardError.println(e.getMessage());
		}
	}
	
	/**
	 * Builds a reflective parameter signature; for example, (2, true) gives {String, String,
	 * String[]} and (0, false) gives an empty array.
	 */
	private static Class<?>[] createParams(int numStrings, boolean hasStringArr) {
		int len = hasStringArr ? numStrings+1 : numStrings;
		Class<?>[] params = new Class[len];
		Arrays.fill(params, 0, numStrings, String.class);
		if (hasStringArr) {
			params[numStrings] = String[].class;			
		}
		return params;
	}
	
	/**
	 * args[0] names the command, args[1] names the method, and the rest are its string arguments.
	 */
	private void runCommand(String[] args) throws Exception {
		int firstCommandArg = 2;

		C command = commands.getCommand(args[0]);
		if (command == null) {
			showCommands("Invalid command supplied <" + args[0] + ">. Valid arguments:");
			throw new ExitCommandException();
		} else if (args.length < firstCommandArg) {
			showCommandDetails(command, "Insignificant number of arguments. Valid arguments:",
					OPT_HIDDEN.isPresent());
			throw new ExitCommandException();
		}

		Object object = createCommandObject(command);
		Class<?> mbeanClass = object.getClass();
		
		// For ["db","query","a","b","c"], paramsLen is 3 and query(String,String,String) is tried
		// first.
		int paramsLen = args.length - firstCommandArg;
		Class<?>[] params = createParams(paramsLen, false);
		Method method = null;

		// Copying as String[] lets the array be passed straight to invoke, with each element
		// filling one String parameter.
		String[] stringArgs = Arrays.copyOfRange(args, firstCommandArg, args.length, String[].class);
		Object[] methodArgs = stringArgs;
		try {
			method = mbeanClass.getMethod(args[1], params);
		} catch (NoSuchMethodException e) {
			// Try with a vararg
			for (int numOfStringArgs = paramsLen; numOfStringArgs >= 0; numOfStringArgs--) {
				params = createParams(numOfStringArgs, true);
				try {
					method = mbeanClass.getMethod(args[1], params);
					methodArgs = new Object[numOfStringArgs+1];
					System.arraycopy(stringArgs, 0, methodArgs, 0, numOfStringArgs);

					int remainingLen = paramsLen - numOfStringArgs;
					String[] strArrArg = new String[remainingLen];
					System.arraycopy(stringArgs, numOfStringArgs, strArrArg, 0, remainingLen);
					methodArgs[numOfStringArgs] = strArrArg;
					break;
				} catch (NoSuchMethodException e1) {
					// Ignore. Try next method
				}
			}
		}

		if (method == null) {
			// The details are filtered to the requested method name; when no method has that name,
			// showCommandDetailsInner lists all of them instead.
			showCommandDetails(command, "Invalid argument supplied: " + args[firstCommandArg - 1], args[firstCommandArg - 1], false);
			throw new ExitCommandException();
		}
		Object result = method.invoke(object, methodArgs);
		Class<?> returnType = method.getReturnType();
		// Void methods and null results print nothing. String results print as they are, and any
		// other type is rendered as pretty JSON.
		if (!returnType.equals(void.class) && result != null) {
			String resultString;
			if (returnType.equals(String.class)) {
				resultString = result.toString();
			} else {
				resultString = GsonHelper.toPrettyJson(result);
			}
			println(resultString);
		}
	}

	protected void showCommands(String msg) {
		showCommands(msg, OPT_HIDDEN.isPresent(), false);
	}
	
	private void showCommands(String msg, boolean includeHidden, boolean includeDetails) {
		StringBuilder sb = new StringBuilder();
		showCommands(sb, msg, includeHidden, includeDetails);
		print(sb.toString());
	}
	
	/**
	 * In summary mode this writes the usage header and one tab-indented line per command. In
	 * detail mode it skips the header and writes a "=== name ===" block with the method details
	 * inside pre tags. Hidden commands are skipped unless includeHidden is set, and are marked
	 * when shown.
	 */
	private void showCommands(StringBuilder sb, String msg, boolean includeHidden, boolean includeDetails) {
		if (!includeDetails) {
			sb.append(msg).append('\n');
			sb.append(executableName).append(' ');
			options.forHelp(sb).append(" ( --file < file> | command args ...)\n");
		}
		for (Command command : commands.getCommands()) {
			Class<?> clazz = command.getCommandClass();
			CommandDescription description = clazz.getAnnotation(CommandDescription.class);
			if (isHidden(clazz) && !includeHidden) {
				continue;
			}
				
			if (includeDetails) {
				sb.append("\n\n<br>\n");
				sb.append("=== ").append(command.getName()).append(" ===\n");
			} else {
				sb.append('\t').append(command.getName()).append(" - ");
			}
			if (isHidden(clazz)) {
				sb.append("hidden - ");
			}
			if (description != null) {
				sb.append(description.value());
			}
			sb.append('\n');
			if (includeDetails) {
				sb.append("<pre>\n");
				showCommandDetails(sb, command, "", includeHidden);
				sb.append("</pre>\n");
			}
		}
	}
	
	private void showAllCommandDetails(boolean includeHidden) {
		// The printall output is a summary list inside pre tags, followed by the detailed section
		// for every command.
		StringBuilder sb = new StringBuilder("<pre>\n");
		showCommands(sb, "", includeHidden, false);
		sb.append("</pre>\n\n");
		showCommands(sb, "", includeHidden, true);
		print(sb.toString());
	}
	
	private void showCommandDetails(Command command, String msg, boolean includeHidden) {
		showCommandDetails(command, msg, null, includeHidden);
	}

	private void showCommandDetails(StringBuilder sb, Command command, String msg, boolean includeHidden) {
		showCommandDetails(sb, command, msg, null, includeHidden);
	}

	private void showCommandDetails(Command command, String msg, String method, boolean includeHidden) {
		StringBuilder sb = new StringBuilder();
		showCommandDetails(sb, command, msg, method, includeHidden);
		print(sb.toString());
	}
	
	private void showCommandDetails(StringBuilder sb, Command command, String msg, String method, boolean includeHidden) {
		sb.append(msg).append('\n');
		showCommandDetailsInner(sb, command, method, includeHidden);
	}
	
	/**
	 * A method is listed when its name matches, or when no name is given. It must also not be
	 * hidden unless includeHidden is set, not be marked CommandDuplicate, and be described unless
	 * the command shows undocumented methods. The recursion below passes null, so methodFound
	 * starts true there and it cannot recurse again.
	 */
	private void showCommandDetailsInner(StringBuilder sb, Command command, String method, boolean includeHidden) {
		boolean methodFound = (method==null);
		for (Method candidate : command.getCommandClass().getMethods()) {
			CommandDescription description = candidate.getAnnotation(CommandDescription.class);
			if ((method == null || candidate.getName().equals(method)) && (!isHidden(candidate) || includeHidden) && !isDuplicate(candidate) && (command.showUndocumented() || description != null)) {
				// Found the method
				methodFound = true;

				sb.append('\n').append(candidate.getName());
				CommandParams commandParams = candidate.getAnnotation(CommandParams.class);
				String[] params = null;

				if (commandParams != null) {
					String[] required = commandParams.required();
					for (String param : required) {
						sb.append(' ').append(param);
					}
					String[] optional = commandParams.optional();
					if (optional.length > 0) {
						sb.append(" [");
						for (String param : optional) {
							sb.append(' ').append(param);
						}
						sb.append(" ]");
					}
					// Required names come first and optional names follow, so the i-th name labels
					// the description on the i-th method parameter in the loop below.
					params = (String[]) ArrayUtils.addAll(required, optional);
				}

				if (isHidden(candidate)) {
					sb.append(" - hidden");
				}
				if (description != null) {
					sb.append(" - ").append(description.value());
				}

				sb.append('\n');

				Annotation[][] paramAnnots = candidate.getParameterAnnotations();
				if (params != null) {
					// Go through all the params to search for description annotations
					for (int i=0; i<paramAnnots.length; i++) {
						Annotation[] anns = paramAnnots[i];
						// Go through all the annotations on the parameters
						for (Annotation annotation : anns) {
							if (annotation instanceof CommandDescription) {
								sb.append('\t').append(params[i]).append(" - ").append(((CommandDescription)annotation).value()).append('\n');
							}
						}
					}
				}
			}
		}

		if (!methodFound) {
			// No matching method, list all methods instead
			showCommandDetailsInner(sb, command, null, includeHidden);
		}
	}
	
	private static boolean isHidden(AnnotatedElement element) {
		return element.isAnnotationPresent(CommandHidden.class);
	}

	private static boolean isDuplicate(AnnotatedElement element) {
		return element.isAnnotationPresent(CommandDuplicate.class);
	}

	/**
	 * Help text already ends in a newline, so print adds none, while command results go through
	 * println.
	 */
	private void print(String msg) {
		standardOut.print(msg);
	}
	
	private void println(String msg) {
		standardOut.println(msg);
	}
}
