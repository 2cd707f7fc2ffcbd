package com.quanoren.commons.command;

/**
 * Thrown when a command can not be run and its usage has been printed. It ends the whole batch.
 */
public class ExitCommandException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Ends the process with status 1.
	 */
	public void exit() {
		System.exit(1);
	}
}
