// Stand-in for the Bukkit API, written for running and testing RePlug here: not the real Bukkit.
package org.bukkit.plugin;

import java.io.File;

public interface PluginManager {
    Plugin getPlugin(String name);

    Plugin[] getPlugins();

    Plugin loadPlugin(File file) throws InvalidPluginException, InvalidDescriptionException, UnknownDependencyException;

    void enablePlugin(Plugin plugin);

    void disablePlugin(Plugin plugin);
}
