/*
 * Main plugin class: on enable it creates the data folder and a sibling jar folder, writes the
 * default config if needed, works through the startup list, and then binds all thirteen commands
 * to one shared CommandHandler. The order matters, because readLists reads Lists.Startup from the
 * config and looks for jars in the sibling folder. Startup loading and the load command both go
 * through LoadCommand, and results are reported to the console through Messenger.
 */
package com.tormevik.bukkit.replug;

import com.tormevik.bukkit.replug.commands.LoadCommand;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class RePlug extends JavaPlugin {
	
	PluginManager manager = Bukkit.getPluginManager();
	/**
	 * A snapshot taken at construction; readLists reloads it for each startup entry so that
	 * plugins loaded by earlier entries are counted.
	 */
	Plugin[] plugins = manager.getPlugins();
	Messenger messenger = new Messenger();
	
	File mainFolder;
	File plugFolder;
	
	@Override
	public void onEnable() {
		// The same path as the data folder, kept as its own File so createFolders can create it.
		mainFolder = new File(manager.getPlugin("RePlug").getDataFolder().toString());
		// Sibling of the data folder with an "s" appended, holding jars for the startup list
		plugFolder = new File(manager.getPlugin("RePlug").getDataFolder() + "s");
		System.out.print("[RePlug] *derps* Oh, hey! I was not aware someone brought me back to life.");
		
		createFolders();
		createConfig();
		readLists();

		// One handler instance serves every command, so its cake cooldown set is shared across all
		// of them.
		CommandHandler commandHandler = new CommandHandler();
		getCommand("replug").setExecutor(commandHandler);
		getCommand("repdisable").setExecutor(commandHandler);
		getCommand("repenable").setExecutor(commandHandler);
		getCommand("repreload").setExecutor(commandHandler);
		getCommand("repload").setExecutor(commandHandler);
		getCommand("repunload").setExecutor(commandHandler);
		getCommand("represtart").setExecutor(commandHandler);
		getCommand("repinfo").setExecutor(commandHandler);
		getCommand("repcommands").setExecutor(commandHandler);
		getCommand("repfiles").setExecutor(commandHandler);
		getCommand("replist").setExecutor(commandHandler);
		getCommand("repstartup").setExecutor(commandHandler);
		getCommand("thecake").setExecutor(commandHandler);
		
	}
	
	@Override
	public void onDisable() {
		System.out.print("[RePlug] Noooo, you're killing me! Goodbye, cruel world.");
	}
	
	private void createFolders() {
		if (!plugFolder.exists()) {
			plugFolder.mkdir();
		}
		if (!mainFolder.exists()) {
			mainFolder.mkdir();
		}	
	}
	
	private void createConfig() {
		if (!new File(this.getDataFolder() + "config.yml").exists()) {
			this.saveDefaultConfig();
		}
	}
	
	@SuppressWarnings("unchecked")
	private void readLists() {
		List<String> startup;
		// The list is cast without checking its element types; an element that is not a string
		// fails when the loop reaches it.
		startup  = (List<String>) this.getConfig().getList("Lists.Startup");
		if (startup != null) {
			// A false or missing Lists.Enabled.Startup only tells the console
			// Messages.StartupIsDisabled and loads nothing.
			boolean useStartup = this.getConfig().getBoolean("Lists.Enabled.Startup");
			{
				ConsoleCommandSender sender = this.getServer().getConsoleSender();
				if (!useStartup) {
					String msg = "Messages.StartupIsDisabled";
					messenger.messenger(msg, sender, null);
				} else {
					for (String plugin : startup) {
						plugins = null;
						// Any entry containing "RePlug" is skipped, so the plugin never tries to
						// load itself.
						if (plugin.contains("RePlug")) {
							continue;
						}
						plugins = manager.getPlugins();
						// Skips entries that name a loaded plugin exactly.
						if (Arrays.asList(plugins).contains(manager.getPlugin(plugin))) {
							continue;
						}
						// An entry that is not registered is loaded from the jar folder; for
						// example "Foo" becomes ".../RePlugs/Foo.jar". If that file is missing,
						// Messages.StartupFailed is sent with the entry as {target}.
						Plugin targetPlugin = manager.getPlugin(plugin);
						if (targetPlugin == null) {
							String file = plugFolder + "/" + plugin + ".jar";
							File pluginFile = new File(file);
							if (pluginFile.isFile()) {
								LoadCommand loadCommand = new LoadCommand();
								loadCommand.loadPlugin(sender, plugin);
							} else {
								String msg = "Messages.StartupFailed";
								messenger.messenger(msg, sender, plugin);
							}
						}
					}
				}
			}
		} else {
			// Reached only when the Lists.Startup key holds no list; an empty list skips the loop
			// instead and prints nothing.
			System.out.print("Starup list is empty.");
		}
	}
	
}
