package com.quanoren.commons.command;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The commands of a CommandLineInterface, by name, in the order given.
 */
public class Commands<C extends Command> {
	private final Map<String, C> commands = new LinkedHashMap<String, C>();

	@SafeVarargs
	public Commands(C ... commands) {
		for (C command : commands) {
			this.commands.put(command.getName(), command);
		}
	}

	/**
	 * @return the command with this name, or null if there is none
	 */
	public C getCommand(String name) {
		return commands.get(name);
	}

	public Collection<C> getCommands() {
		return commands.values();
	}
}
