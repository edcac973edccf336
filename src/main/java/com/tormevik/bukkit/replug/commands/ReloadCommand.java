/*
 * Disables and then re-enables one loaded plugin in place. After the permission check and a null
 * check on the plugin snapshot taken at construction, the target must be in that snapshot and
 * currently enabled. The same Plugin instance is then disabled, checked again and enabled, and the
 * result is reported by Messenger keys.
 */
package com.tormevik.bukkit.replug.commands;

import com.tormevik.bukkit.replug.Messenger;

import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

public class ReloadCommand {
    
    PluginManager manager = Bukkit.getPluginManager();
    Plugin plugins[] = manager.getPlugins();
    Messenger messenger = new Messenger();
    
    public void reloadPlugin(CommandSender sender, String target){
        if (!sender.hasPermission("replug.reload") && !sender.hasPermission("replug.*")){
            String msg = "Messages.InsufficientPermissions";
            messenger.messenger(msg, sender, "NoTarget");
        } 
        else if (plugins == null){
            String msg = "Messages.NoneLoaded";
            messenger.messenger(msg, sender, "NoTarget");
        } 
        else if (Arrays.asList(plugins).contains(manager.getPlugin(target))){   
            Plugin targetPlugin = manager.getPlugin(target);
            if (!targetPlugin.isEnabled()){
               String msg = "Messages.ReloadFail";
               String msg2 = "Messages.AlreadyDisabled";
               messenger.messenger(msg, sender, target);
               messenger.messenger(msg2, sender, target);
            } else {
                manager.disablePlugin(targetPlugin);
                // The state is read again after disabling; only a plugin that actually went
                // disabled is enabled again.
                if (targetPlugin.isEnabled()){
                    String msg = "Messages.ReloadFail";
                    String msg2 = "Messages.AlreadyDisabled";
                    messenger.messenger(msg, sender, target);
                    messenger.messenger(msg2, sender, target);
                } else {
                    // No jar is read here; enablePlugin runs on the object already in memory.
                    manager.enablePlugin(targetPlugin);
                    String msg = "Messages.ReloadSuccess";
                    messenger.messenger(msg, sender, target);
                }
            } 
        } else {
            String msg = "Messages.NotLoaded";
            messenger.messenger(msg, sender, target);
        }
    }
}
