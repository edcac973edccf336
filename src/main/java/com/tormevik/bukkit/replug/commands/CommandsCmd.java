/*
 * Lists the commands a loaded plugin declares, either as one chat page for the sender or written
 * in full to a text file in RePlug's data folder. Fields set up when the object is built hold the
 * plugin manager, a snapshot of the loaded plugins, the output folder and the chat colors.
 * pluginCommands checks, in order, permission, a non-null target, a non-null snapshot and the
 * target's membership in it. Only then does it parse the commands declared in the target's
 * description. Each refusal is reported by passing a message key to Messenger.
 */
package com.tormevik.bukkit.replug.commands;

import com.tormevik.bukkit.replug.Messenger;
import com.tormevik.bukkit.replug.RePlug;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommandYamlParser;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

public class CommandsCmd {
    
    PluginManager manager = Bukkit.getPluginManager();
    /**
     * Taken once when the object is constructed, so later membership checks see the plugins that
     * were loaded at that moment.
     */
    Plugin plugins[] = manager.getPlugins();
    Messenger messenger = new Messenger();
    /**
     * Resolved from RePlug's own data folder; the dump file is written into this folder.
     */
    File mainFolder = new File(manager.getPlugin("RePlug").getDataFolder().toString());
    ChatColor gold = ChatColor.GOLD;
    ChatColor darkaqua = ChatColor.DARK_AQUA;
    ChatColor gray = ChatColor.GRAY;
    ChatColor red = ChatColor.RED;
    
    /**
     * page is 1-based: page 1 starts at index 0. When dump is true, nothing is listed in chat,
     * every command is written to the file and page is ignored.
     */
    public void pluginCommands(CommandSender sender, String target, boolean dump, int page){
        if (!sender.hasPermission("replug.commands") && !sender.hasPermission("replug.*")){
            String msg = "Messages.InsufficientPermissions";
            messenger.messenger(msg, sender, null);
        } 
        else {
            if (target != null){
                if (plugins != null){
                    List<Plugin> loadedPlugins = Arrays.asList(plugins);
                        // getPlugin returns null for a name that is not loaded, and the snapshot
                        // holds no null, so contains is false and control falls to the NotLoaded
                        // branch.
                        if (loadedPlugins.contains(manager.getPlugin(target))){
                            try {
                            Plugin targetPlugin = manager.getPlugin(target);
                            List<Command> cmdList = PluginCommandYamlParser.parse(targetPlugin);
                            if (!dump) {
                                sender.sendMessage(gold + "All " + darkaqua 
                                        + target + gold + " commands:");
                                // At most 8 entries per page. A plugin with fewer commands uses
                                // its own count, so with 5 commands entriesPerPage is 5 and page 1
                                // shows indices 0 to 4. With no commands it is 0 and the loop
                                // lists nothing.
                                int entriesPerPage;
                                if (cmdList.size() < 8){
                                    entriesPerPage = cmdList.size();
                                } else {
                                    entriesPerPage = 8;
                                }
                                // Equals (page - 1) * entriesPerPage: with 17 commands and page 3,
                                // startIndex is 16, and the size bound stops the loop after index
                                // 16.
                                int startIndex = (page * entriesPerPage) - entriesPerPage;
                                for (int i = startIndex; i < startIndex + entriesPerPage && i < cmdList.size(); i++){
                                    Command commandEntry = cmdList.get(i);
                                    // strip the class name prefix, keeping the command name
                                    String cmd = commandEntry.toString().substring(33);
                                    // The command name is the text before the first comma of the
                                    // stripped string.
                                    String[] split = cmd.split(",");
                                    String command = split[0];
                                    // The description comes from the server's registered command
                                    // of that name, not from the parsed entry.
                                    String desc = Bukkit.getServer().getPluginCommand(command).getDescription();
                                    if (desc == null){
                                        sender.sendMessage(gold + command + gray + " - no description available");
                                    } else {
                                        sender.sendMessage(gold + command + gray + " - " + desc);
                                    }
                                }    
                                // Full pages before the last one: with 17 commands, 16 / 8 = 2 and
                                // round(2.5) = 3 pages; with 16 commands, 15 / 8 = 1 and round(1.5) = 2.
                                int size = (cmdList.size() - 1) / 8;
                                // Adding 0.5 to a whole number makes Math.round round up, so total
                                // is size + 1. With zero commands, (0 - 1) / 8 truncates to 0 and
                                // total is 1.
                                int total = (int) Math.round(size + 0.5);
                                sender.sendMessage(red + "Showing page " + page + " of " + total);
                            } else if (dump){
                                // try-with-resources closes the writer even when a write throws.
                                // FileWriter without an append flag overwrites an existing file of
                                // the same name.
                                try (FileWriter writer = new FileWriter(mainFolder + "/" + target + "-commands.txt")) {
                                writer.write("All " + target + " commands:");
                                // Each line ends with CRLF whatever the host system is.
                                writer.write("\r\n");
                                for (Command commandEntry: cmdList){
                                    String cmd = commandEntry.toString().substring(33);
                                    String[] split = cmd.split(",");
                                    String command = split[0];
                                    String desc = Bukkit.getServer().getPluginCommand(command).getDescription();
                                    if (desc == null){
                                        writer.write(command + " - no description available");
                                        writer.write("\r\n");
                                    } else {
                                        writer.write(command + " - " + desc);
                                        writer.write("\r\n");
                                    }
                                }    
                                }
                            }
                            } catch (IOException ex) {
                                // A failure to open or write the dump file is only logged at
                                // SEVERE under RePlug's logger name; the sender gets no message.
                                Logger.getLogger(RePlug.class.getName()).log(Level.SEVERE, null, ex);
                            }    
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
                // Reached when target is null; the literal "NoTarget" is passed in place of a
                // plugin name.
                String msg = "Messages.mehh";
                messenger.messenger(msg, sender, "NoTarget");
            }
                }
    }
}
