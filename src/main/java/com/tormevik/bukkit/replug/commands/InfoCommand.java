/*
 * Prints facts about one loaded plugin to the sender: its jar file name, data folder, description
 * text, authors, website, version and enabled state. pluginInfos passes the same gates as the
 * command lister: permission, a non-null target, a non-null plugin snapshot taken at construction,
 * and membership in that snapshot. The first gate that fails sends its Messenger key. Optional
 * description fields are printed only when they are non-null.
 */
package com.tormevik.bukkit.replug.commands;

import com.tormevik.bukkit.replug.Messenger;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

public class InfoCommand {
    
    PluginManager manager = Bukkit.getPluginManager();
    Plugin plugins[] = manager.getPlugins();
    Messenger messenger = new Messenger();
    ChatColor gold = ChatColor.GOLD;
    ChatColor darkaqua = ChatColor.DARK_AQUA;
    ChatColor gray = ChatColor.GRAY;
    
    public void pluginInfos(CommandSender sender, String target){
        if (!sender.hasPermission("replug.info") && !sender.hasPermission("replug.*")){
            String msg = "Messages.InsufficientPermissions";
            messenger.messenger(msg, sender, null);
        } 
        else {
            if (target != null){
                if (plugins != null){
                    List<Plugin> loadedPlugins = Arrays.asList(plugins);
                        // getPlugin returns null for an unknown name, so the membership test fails
                        // and the NotLoaded key is sent.
                        if (loadedPlugins.contains(manager.getPlugin(target))){
                            Plugin targetPlugin = manager.getPlugin(target);
                            sender.sendMessage(gold + "Listing info about [" + darkaqua 
                                    + target + gold + "]:");
                            // The jar location is read from the code source URL of the protection
                            // domain of the plugin's main class.
                            String filePath = targetPlugin.getClass().getProtectionDomain().getCodeSource().getLocation().getFile();
                            // The regex "\\ " matches one space, so only the text before the first
                            // space is kept. For "/srv/plugins/Foo.jar", path[0] is the whole
                            // string and getName gives "Foo.jar".
                            String[] path = filePath.split("\\ ");
                            File file = new File(path[0]);
                            String fileName = file.getName();
                            sender.sendMessage(gold + "Filename: " + darkaqua + fileName);
                            if (targetPlugin.getDataFolder() != null){
                                sender.sendMessage(gold + "Datafolder path: " + darkaqua + targetPlugin.getDataFolder());
                            } 
                            if (targetPlugin.getDescription().getDescription() != null){
                                sender.sendMessage(gold + "Plugin description: " + darkaqua + targetPlugin.getDescription().getDescription());
                            }
                            if (targetPlugin.getDescription().getAuthors() != null){
                                // getAuthors is a list, so it prints in the list's bracketed
                                // toString form, such as [A, B].
                                sender.sendMessage(gold + "Author(s): " + darkaqua + targetPlugin.getDescription().getAuthors());
                            }
                            if (targetPlugin.getDescription().getWebsite() != null){
                                sender.sendMessage(gold + "Plugin website: " + darkaqua + targetPlugin.getDescription().getWebsite());
                            }
                            if (targetPlugin.getDescription().getVersion() != null){
                                sender.sendMessage(gold + "Plugin version: " + darkaqua + targetPlugin.getDescription().getVersion());
                            }
                            // Exactly one of the two status lines is sent, showing true or false.
                            if (targetPlugin.isEnabled()){
                                sender.sendMessage(gold + "Status: " + darkaqua + true);
                            }
                            if (!targetPlugin.isEnabled()){
                                sender.sendMessage(gold + "Status: " + darkaqua + false);
                            }
                            sender.sendMessage(gray + "For commands of this plugin, use /commands PluginName or /help PluginName");
            } else {
                String msg = "Messages.NotLoaded";
                messenger.messenger(msg, sender, target);
            }
            }
            else {
                String msg = "Messages.NoneLoaded";
                messenger.messenger(msg, sender, null);
            }
            }
            else {
                // Reached when target is null.
                String msg = "Messages.mehh";
                messenger.messenger(msg, sender, target);
            }
                }
        }
    }
