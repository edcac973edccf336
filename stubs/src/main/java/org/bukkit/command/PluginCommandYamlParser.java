// Stand-in for the Bukkit API, written for running and testing RePlug here: not the real Bukkit.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import org.bukkit.plugin.Plugin;

public final class PluginCommandYamlParser {
    private PluginCommandYamlParser() {
    }

    /** The commands of the plugin's plugin.yml, in file order. */
    public static List<Command> parse(Plugin plugin) {
        List<Command> commands = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> entry : plugin.getDescription().getCommands().entrySet()) {
            PluginCommand command = new PluginCommand(entry.getKey(), plugin);
            Map<String, Object> properties = entry.getValue();
            if (properties != null) {
                // Only description, usage and aliases are read here. Bukkit's parser also reads
                // the permission and permission-message entries.
                command.setDescription(Objects.toString(properties.get("description"), null));
                command.setUsage(Objects.toString(properties.get("usage"), null));
                Object aliases = properties.get("aliases");
                if (aliases instanceof List) {
                    ((List<?>) aliases).forEach(alias -> command.getAliases().add(alias.toString()));
                } else if (aliases != null) {
                    command.getAliases().add(aliases.toString());
                }
            }
            commands.add(command);
        }
        return commands;
    }
}
