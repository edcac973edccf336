/*
 * Shows the sender each regular file whose path contains ".jar" in the RePlugs folder, which is
 * the path of RePlug's data folder with "s" appended; the sender needs replug.list or replug.*.
 */
package com.tormevik.bukkit.replug.commands;

import com.tormevik.bukkit.replug.Messenger;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.PluginManager;

public class FilesCommand {
    
    PluginManager manager = Bukkit.getPluginManager();
    /**
     * Appending "s" to the data folder path names a sibling folder, so plugins/RePlug becomes
     * plugins/RePlugs.
     */
    File plugFolder = new File(manager.getPlugin("RePlug").getDataFolder() + "s");
    Messenger messenger = new Messenger();
    
        public void listFiles(CommandSender sender, int page){
       if (!sender.hasPermission("replug.list") && !sender.hasPermission("replug.*")){
            String msg = "Messages.InsufficientPermissions";
            messenger.messenger(msg, sender, null);
        } else {
            // listFiles gives no guaranteed order, so the files are shown in whatever order it
            // returns.
            File[] files = plugFolder.listFiles();
            sender.sendMessage(ChatColor.GOLD + "All available files in the 'RePlugs' subfolder:");
            for (int i = 0; i < files.length; i++){
                if (files[i] != null){
                        // Directories are skipped. The .jar test is a substring match on the whole
                        // path, not an extension check.
                        if (files[i].isFile() && files[i].toString().contains(".jar")){
                            String file = files[i].getName();       
                            sender.sendMessage(ChatColor.DARK_AQUA + file);
                        } 
                    }
                }
        }
    }
}
