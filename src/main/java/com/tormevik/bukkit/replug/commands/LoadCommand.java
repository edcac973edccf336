/*
 * Loads a plugin jar from the RePlugs folder and enables it. loadPlugin refuses a name that
 * matches a loaded plugin and builds the path RePlugs/<target>.jar. It checks with isInsideFolder
 * that this path stays within the folder, then hands the file to the plugin manager and enables
 * the result. Each outcome, including parse and dependency failures, is reported by a Messenger
 * key.
 */
package com.tormevik.bukkit.replug.commands;

import com.tormevik.bukkit.replug.Messenger;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.InvalidDescriptionException;
import org.bukkit.plugin.InvalidPluginException;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.UnknownDependencyException;

public class LoadCommand {

    PluginManager manager = Bukkit.getPluginManager();
    Plugin plugins[] = manager.getPlugins();
    /**
     * The path of RePlug's data folder with "s" appended, the same RePlugs folder that the file
     * listing reads.
     */
    File plugFolder = new File(manager.getPlugin("RePlug").getDataFolder() + "s");
    Messenger messenger = new Messenger();

    public void loadPlugin(CommandSender sender, String target) {
        if (!sender.hasPermission("replug.load") && !sender.hasPermission("replug.*")) {
            String msg = "Messages.InsufficientPermissions";
            messenger.messenger(msg, sender, "NoTarget");
        } else {
            // A target that names a loaded plugin exactly is refused as already loaded.
            if (!Arrays.asList(plugins).contains(manager.getPlugin(target))) {
                // target is a file name without ".jar", so "Foo" gives RePlugs/Foo.jar.
                String file = plugFolder + "/" + target + ".jar";
                File plugin = new File(file);
                // A name containing ".." or separators, such as ../Other, resolves outside the
                // folder and is refused before any load is tried.
                if (!isInsideFolder(plugin)) {
                    String msg = "Messages.InvalidFile";
                    messenger.messenger(msg, sender, target);
                    return;
                }
                try {
                    Plugin pluginLoad = manager.loadPlugin(plugin);
                    if (pluginLoad != null) {
                        String msg = "Messages.LoadSuccess";
                        messenger.messenger(msg, sender, target);
                        // Looked up by the name in the plugin's description, which can differ from
                        // the jar name given as target.
                        Plugin targetPlugin = manager.getPlugin(pluginLoad.getDescription().getName());
                        // If loading already left it enabled, the LoadEnableFail key is sent
                        // instead of enabling it again.
                        if (!targetPlugin.isEnabled()){
                            manager.enablePlugin(targetPlugin);
                            String msg2 = "Messages.EnableSuccess";
                            messenger.messenger(msg2, sender, targetPlugin.getName());
                        } else {
                            String msg2 = "Messages.LoadEnableFail";
                            messenger.messenger(msg2, sender, target);
                        }
                    } else {
                        String msg = "Messages.mehh";
                        messenger.messenger(msg, sender, target);
                    }
                } catch (InvalidPluginException | InvalidDescriptionException | UnknownDependencyException ex) {
                    String msg = "Messages.InvalidFile";
                    messenger.messenger(msg, sender, target);
                }
            } else {
                String msg = "Messages.AlreadyLoaded";
                messenger.messenger(msg, sender, target);
            }
        }
    }

    /**
     * Both paths are canonicalized, which resolves ".." and symbolic links. The trailing separator
     * makes a folder such as RePlugsOld fail the prefix test for RePlugs. Any IOException during
     * resolution counts as outside.
     */
    private boolean isInsideFolder(File file) {
        try {
            String base = plugFolder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException ex) {
            return false;
        }
    }
}
