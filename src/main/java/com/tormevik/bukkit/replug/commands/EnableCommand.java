/*
 * Enables one loaded but disabled plugin. After the permission check it confirms that the target
 * is in the plugin snapshot taken at construction. It then either reports the plugin as already
 * enabled or enables it and sends the success key, with each outcome passed to Messenger as a
 * message key.
 */
package com.tormevik.bukkit.replug.commands;

import com.tormevik.bukkit.replug.Messenger;

import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

public class EnableCommand {
    
    PluginManager manager = Bukkit.getPluginManager();
    Plugin plugins[] = manager.getPlugins();
    Messenger messenger = new Messenger();
    
    public void enablePlugin (CommandSender sender, String target){
       // Either permission is enough; without both, no other check runs.
       if (!sender.hasPermission("replug.disable") && !sender.hasPermission("replug.*")){
            String msg = "Messages.InsufficientPermissions";
            messenger.messenger(msg, sender, "NoTarget");
        }   
       else if (plugins == null){
                String msg="Messages.NoneLoaded";
            messenger.messenger(msg, sender, "NoTarget");
        } 
            
        else if (Arrays.asList(plugins).contains(manager.getPlugin(target))){
            Plugin targetPlugin = manager.getPlugin(target);
            if (targetPlugin.isEnabled()){
                String msg="Messages.AlreadyEnabled";
                messenger.messenger(msg, sender, target);
            } else {
                manager.enablePlugin(targetPlugin);
                String msg="Messages.EnableSuccess";
                messenger.messenger(msg, sender, target);
            }
        } 
        else {
            String msg="Messages.NotLoaded";
            messenger.messenger(msg, sender, target);
        }
    }
}
