package com.quanoren.commons.command;

/**
 * A command offered by a CommandLineInterface. Implemented by the program, an enum works.
 */
public interface Command {
	/**
	 * @return the name that selects this command on the command line
	 */
	String getName();

	/**
	 * @return the class whose public methods are this command's methods
	 */
	Class<?> getCommandClass();

	/**
	 * @return true if methods without a CommandDescription are listed in the help too
	 */
	boolean showUndocumented();
}
