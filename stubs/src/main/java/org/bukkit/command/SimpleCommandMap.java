// Stand-in for the Bukkit API, written for running and testing RePlug here: not the real Bukkit.
package org.bukkit.command;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The server's commands by lower-case name and alias; a name already taken keeps its first command. */
public class SimpleCommandMap {
    protected final Map<String, Command> knownCommands = new HashMap<>();

    public void registerAll(List<Command> commands) {
        for (Command command : commands) {
            knownCommands.putIfAbsent(command.getName().toLowerCase(), command);
            for (String alias : command.getAliases()) {
                knownCommands.putIfAbsent(alias.toLowerCase(), command);
            }
        }
    }

    public Command getCommand(String name) {
        return knownCommands.get(name.toLowerCase());
    }
}
