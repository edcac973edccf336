/*
 * Disables one loaded plugin on request once the sender holds replug.disable or replug.*. The
 * loaded-plugin array is a snapshot taken at construction. A target that is not in it is reported
 * as not loaded. A plugin that is already disabled is left alone and gets its own message key.
 */
package com.tormevik.bukkit.replug.commands;

import com.tormevik.bukkit.replug.Messenger;

import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

public class DisableCommand {
    
    PluginManager manager = Bukkit.getPluginManager();
    Plugin plugins[] = manager.getPlugins();
    Messenger messenger = new Messenger();
    
    public void disablePlugin(CommandSender sender, String target){
        if (!sender.hasPermission("replug.disable") && !sender.hasPermission("replug.*")){
            String msg = "Messages.InsufficientPermissions";
            messenger.messenger(msg, sender, "NoTarget");
        } 
        else if (plugins == null) {
            String msg="Messages.NoneLoaded";
            messenger.messenger(msg, sender, "NoTarget");
        } 
        else if (Arrays.asList(plugins).contains(manager.getPlugin(target))){
            Plugin targetPlugin = manager.getPlugin(target);        
            if (!targetPlugin.isEnabled()){
                String msg="Messages.AlreadyDisabled";
                messenger.messenger(msg, sender, target);
            } else {
                manager.disablePlugin(targetPlugin);
                String msg="Messages.DisableSuccess";
                messenger.messenger(msg, sender, target);
            }
        } 
        else {
            String msg = "Messages.NotLoaded";
            messenger.messenger(msg, sender, target);
        }
    }
}
