/*
 * Starts a restart of a loaded plugin by working out the base name of its jar and handing it, with
 * the restart flag set, to UnloadCommand.unloadPlugin. The target is looked up live through
 * getPlugin, not through the snapshot taken at construction.
 */
package com.tormevik.bukkit.replug.commands;

import com.tormevik.bukkit.replug.Messenger;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

public class RestartCommand {

    PluginManager manager = Bukkit.getPluginManager();
    Plugin plugins[] = manager.getPlugins();
    Messenger messenger = new Messenger();
    /**
     * Created along with this object and reused for each restart it performs.
     */
    UnloadCommand unloadCommand = new UnloadCommand();
    boolean restart = false;
    
    public void restartPlugin(CommandSender sender, String target){
        if (!sender.hasPermission("replug.restart") && !sender.hasPermission("replug.*")){
            String msg = "Messages.InsufficientPermissions";
            messenger.messenger(msg, sender, null);
        } else if (manager.getPlugin(target) == null) {
            String msg = "Messages.NotLoaded";
            messenger.messenger(msg, sender, target);
        } else {
            String msg = "Messages.PreparingRestart";
            messenger.messenger(msg, sender, target);
            // Jar path from the code source of the main class; any text after the first space is
            // dropped.
            String filePath = manager.getPlugin(target).getClass().getProtectionDomain().getCodeSource().getLocation().getFile();
            String[] path = filePath.split("\\ ");
            String file = new File(path[0]).getName();
            // Strips the last extension, so "Foo-1.2.jar" gives "Foo-1.2".
            String jarName = file.substring(0, file.lastIndexOf("."));
            // Once set, the field stays true for later calls on the same object.
            restart = true;
            unloadCommand.unloadPlugin(sender, target, restart, jarName);
        }
    }
}
