/*
 * Maintains the Lists.Startup list of jar names in RePlug's config. addStartup accepts a name only
 * if RePlugs/<name>.jar is a regular file inside the RePlugs folder and the name is not yet
 * listed; removeStartup only needs the name to be listed. Both write the list back, then save and
 * reload the config. They then read the list again from the reloaded config to choose between the
 * success and fail keys. Besides its own permission, each method accepts replug.startup or
 * replug.*.
 */
package com.tormevik.bukkit.replug.commands;

import com.tormevik.bukkit.replug.Messenger;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

public class StartupCommand {

    PluginManager manager = Bukkit.getPluginManager();
    Plugin plugins[] = manager.getPlugins();
    File plugFolder = new File(manager.getPlugin("RePlug").getDataFolder() + "s");
    Messenger messenger = new Messenger();

    public void addStartup(CommandSender sender, String target) {
        // Any one of the three permissions is enough.
        if (!sender.hasPermission("replug.startup.add") && !sender.hasPermission("replug.startup") && !sender.hasPermission("replug.*")) {
            String msg = "Messages.InsufficientPermissions";
            messenger.messenger(msg, sender, null);
            return;
        }
        // The list stores the bare name: "Foo" is checked as RePlugs/Foo.jar but stored as "Foo".
        String file = plugFolder + "/" + target + ".jar";
        File plugin = new File(file);
        // isFile rules out missing paths and directories; isInsideFolder rules out names that
        // resolve outside the folder.
        if (plugin.isFile() && isInsideFolder(plugin)) {
            // Unchecked cast: the config list is treated as a list of strings.
            List<String> startup = (List<String>) manager.getPlugin("RePlug").getConfig().getList("Lists.Startup");
            // Duplicates are refused, so a name added here appears only once.
            if (!startup.contains(target)) {
                startup.add(target);
                manager.getPlugin("RePlug").getConfig().set("Lists.Startup", startup);
                // Saving writes the file and reloading reads it back, so the check below sees what
                // was stored.
                manager.getPlugin("RePlug").saveConfig();
                manager.getPlugin("RePlug").reloadConfig();
                startup = null;
                if (startup == null) {
                    // Read again from the reloaded config; the name must be present there for the
                    // success key.
                    startup = (List<String>) manager.getPlugin("RePlug").getConfig().getList("Lists.Startup");
                    if (startup.contains(target)) {
                        String msg = "Messages.StartupAddSuccess";
                        messenger.messenger(msg, sender, target);
                    } else {
                        String msg = "Messages.StartupAddFail";
                        messenger.messenger(msg, sender, target);
                    }
                } else {
                    String msg = "Messages.mehh";
                    messenger.messenger(msg, sender, null);
                }
            } else {
                String msg = "Messages.AlreadyOnList";
                messenger.messenger(msg, sender, target);
            }
        } else {
            String msg = "Messages.InvalidFile";
            messenger.messenger(msg, sender, target);
        }
    }

    /**
     * Same canonical prefix test as in LoadCommand: both paths are resolved, the folder path plus
     * a separator must be the prefix, and an IOException counts as outside.
     */
    private boolean isInsideFolder(File file) {
        try {
            String base = plugFolder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException ex) {
            return false;
        }
    }

    /**
     * Does not touch the file system, so a name stays removable after its jar is gone.
     */
    public void removeStartup(CommandSender sender, String target) {
        if (!sender.hasPermission("replug.startup.remove") && !sender.hasPermission("replug.startup") && !sender.hasPermission("replug.*")) {
            String msg = "Messages.InsufficientPermissions";
            messenger.messenger(msg, sender, null);
        } else {
            List<String> startup = (List<String>) manager.getPlugin("RePlug").getConfig().getList("Lists.Startup");
            if (!startup.contains(target)) {
                String msg = "Messages.NotOnList";
                messenger.messenger(msg, sender, target);
            } else {
                // remove(Object) drops only the first matching entry.
                startup.remove(target);
                manager.getPlugin("RePlug").getConfig().set("Lists.Startup", startup);
                manager.getPlugin("RePlug").saveConfig();
                manager.getPlugin("RePlug").reloadConfig();
                startup = null;
                if (startup == null) {
                    startup = (List<String>) manager.getPlugin("RePlug").getConfig().getList("Lists.Startup");
                    // Success means the name is no longer in the reloaded list.
                    if (!startup.contains(target)) {
                        String msg = "Messages.StartupRemoveSuccess";
                        messenger.messenger(msg, sender, target);
                    } else {
                        String msg = "Messages.StartupRemoveFail";
                        messenger.messenger(msg, sender, target);
                    }
                } else {
                    String msg = "Messages.mehh";
                    messenger.messenger(msg, sender, null);
                }
            }
        }
    }
}
