/*
 * Routes every RePlug command to a helper object from the commands package, creating a fresh
 * helper on each call after checking how many arguments were given. A wrong argument count sends a
 * message key through the shared Messenger, which looks up the text in RePlug's config. The checks
 * are separate if statements rather than an else-if chain, so each one is tested against the
 * command name in turn. The cake command keeps player names in a set that a delayed scheduler task
 * clears again. The method always returns true, so Bukkit never prints the command's usage text.
 */
package com.tormevik.bukkit.replug;

import com.tormevik.bukkit.replug.commands.CommandsCmd;
import com.tormevik.bukkit.replug.commands.DisableCommand;
import com.tormevik.bukkit.replug.commands.EnableCommand;
import com.tormevik.bukkit.replug.commands.FilesCommand;
import com.tormevik.bukkit.replug.commands.InfoCommand;
import com.tormevik.bukkit.replug.commands.LoadCommand;
import com.tormevik.bukkit.replug.commands.ReloadCommand;
import com.tormevik.bukkit.replug.commands.RestartCommand;
import com.tormevik.bukkit.replug.commands.StartupCommand;
import com.tormevik.bukkit.replug.commands.UnloadCommand;

import java.util.HashSet;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;

public class CommandHandler implements CommandExecutor {
	
	/**
	 * Shared by all branches; each call passes a config key and uses "NoTarget" as the {target}
	 * text.
	 */
	Messenger messenger = new Messenger();
	/**
	 * Players currently on cake cooldown, keyed by name; it lives only in memory, so all cooldowns
	 * are lost when this handler is created again.
	 */
	private final HashSet<String> cooledPlayers = new HashSet<String>();
	/**
	 * Looked up once when the handler is constructed; it is the owner plugin for the cooldown
	 * tasks scheduled below.
	 */
	Plugin plugin = Bukkit.getPluginManager().getPlugin("RePlug");
	
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if (command.getName().equalsIgnoreCase("replug") && args.length != 10) {
			sender.sendMessage(ChatColor.GOLD + "Thank you for choosing the " + ChatColor.DARK_AQUA + "RePlug" + ChatColor.GOLD + " plugin-manager!");
			// The version is read from RePlug's plugin description each time the banner is shown.
			sender.sendMessage("Current version: " + ChatColor.GOLD + Bukkit.getPluginManager().getPlugin("RePlug").getDescription().getVersion());
			sender.sendMessage(ChatColor.GOLD + "Made by: " + ChatColor.DARK_AQUA + "ExampleDev");
			sender.sendMessage("Further credits: " + ChatColor.GOLD + "ExampleContributor" + ChatColor.RESET + " for his plugin-unloading method.");
			sender.sendMessage(ChatColor.RED + "For plugin commands type /commands RePlug or /help RePlug");
		}
		
		if (command.getName().equalsIgnoreCase("repdisable")) {
			// Exactly one argument, the target plugin name, is passed on; any other count sends
			// Messages.InvalidSyntax instead.
			if (args.length == 1) {
				String target = args[0];
				DisableCommand disableCommand = new DisableCommand();
				disableCommand.disablePlugin(sender, target);
			} else {
				String msg = "Messages.InvalidSyntax";
				messenger.messenger(msg, sender, "NoTarget");
			}
		}
		
		if (command.getName().equalsIgnoreCase("repenable")) {
			if (args.length == 1) {
				String target = args[0];
				EnableCommand enableCommand = new EnableCommand();
				enableCommand.enablePlugin(sender, target);
			} else {
				String msg = "Messages.InvalidSyntax";
				messenger.messenger(msg, sender, "NoTarget");
			}
		}
		
		if (command.getName().equalsIgnoreCase("repreload")) {
			if (args.length == 1) {
				String target = args[0];
				ReloadCommand reloadCommand = new ReloadCommand();
				reloadCommand.reloadPlugin(sender, target);
			} else {
				String msg = "Messages.InvalidSyntax";
				messenger.messenger(msg, sender, "NoTarget");
			}
		}
		
		if (command.getName().equalsIgnoreCase("repload")) {
			if (args.length == 1) {
				String target = args[0];
				LoadCommand loadCommand = new LoadCommand();
				loadCommand.loadPlugin(sender, target);
			} else {
				String msg = "Messages.InvalidSyntax";
				messenger.messenger(msg, sender, "NoTarget");
			}	
		}
		
		if (command.getName().equalsIgnoreCase("repunload")) {
			if (args.length == 1) {
				String target = args[0];
				UnloadCommand unloadCommand = new UnloadCommand();
				unloadCommand.unloadPlugin(sender, target, false, null);
			} else {
				String msg = "Messages.InvalidSyntax";
				messenger.messenger(msg, sender, "NoTarget");
			}
		}
		
		if (command.getName().equalsIgnoreCase("represtart")) {
			if (args.length == 1) {
				String target = args[0];
				RestartCommand restartCommand = new RestartCommand();
				restartCommand.restartPlugin(sender, target);
			} else {
				String msg = "Messages.InvalidSyntax";
				messenger.messenger(msg, sender, "NoTarget");
			}
		}
		
		if (command.getName().equalsIgnoreCase("repinfo")) {
			String target;
			InfoCommand infoCommand;
			// With no argument the info is shown for RePlug itself, so "repinfo" alone equals
			// "repinfo RePlug".
			if (args.length == 0) {
				target = "RePlug";
				infoCommand = new InfoCommand();
				infoCommand.pluginInfos(sender, target);
			} else if (args.length == 1) {
				target = args[0];
				infoCommand = new InfoCommand();
				infoCommand.pluginInfos(sender, target);
			} else {
				String msg = "Messages.InvalidSyntax";
				messenger.messenger(msg, sender, "NoTarget");
			}
		}

		if (command.getName().equalsIgnoreCase("repcommands")) {
			CommandsCmd commandsCmd = new CommandsCmd();
			if (args.length == 1) {
				String target = args[0];
				// A single argument lists page 1 without dumping.
				commandsCmd.pluginCommands(sender, target, false, 1);
			} else if (args.length == 2) {
				String target = args[0];
				// The second argument is either "dump" in any case, which sets the dump flag at
				// page 1, or a page number: "X 3" shows page 3 of X, while "X abc" sends
				// Messages.NotInt.
				if (args[1].equalsIgnoreCase("dump")) {
					commandsCmd.pluginCommands(sender, target, true, 1);
				} else {
					try {
						int page = Integer.parseInt(args[1]);
						commandsCmd.pluginCommands(sender, target, false, page);
					} catch (NumberFormatException e) {
						String msg = "Messages.NotInt";
						messenger.messenger(msg, sender, "NoTarget");
					}			
				}
			}  else {
				String msg = "Messages.InvalidSyntax";
				messenger.messenger(msg, sender, "NoTarget");
			}
		}
		
		if (command.getName().equalsIgnoreCase("repfiles")) {
			int page;
			FilesCommand filesCommand = new FilesCommand();
			// With no argument page 1 is listed; a non-numeric page sends InvalidSyntax here, not
			// the NotInt key that repcommands uses.
			if (args.length == 0) {
				filesCommand.listFiles(sender, 1);
			} else if (args.length == 1) {
				try {
					page = Integer.parseInt(args[0]);
					filesCommand.listFiles(sender, page);
				} catch (NumberFormatException e) {
					String msg = "Messages.InvalidSyntax";
					messenger.messenger(msg, sender, "NoTarget");
				}	
			} else {
				String msg = "Messages.InvalidSyntax";
				messenger.messenger(msg, sender, "NoTarget");
			}
				
		}
		
		// This handler only rejects arguments for replist; with none it sends nothing itself.
		if (command.getName().equalsIgnoreCase("replist") && args.length != 0) {
			String msg = "Messages.InvalidSyntax";
			messenger.messenger(msg, sender, "NoTarget");
		}
		
		if (command.getName().equalsIgnoreCase("repstartup")) {
			if (args.length == 2) {
				StartupCommand startupCommand = new StartupCommand();
				String target;
				target = args[1];
				// The action word is matched case-insensitively and the plugin name comes second,
				// as in "add Foo"; an unknown action sends Messages.InvalidTask.
				switch (args[0].toLowerCase()) {
				case "add":
					startupCommand.addStartup(sender, target);
					break;
				case "remove":
					startupCommand.removeStartup(sender, target);
					break;
				default:
					String msg = "Messages.InvalidTask";
					messenger.messenger(msg, sender, "NoTarget");
				}
			} else {
				String msg = "Messages.InvalidSyntax";
				messenger.messenger(msg, sender, "NoTarget");
			}
		}
		
		if (command.getName().equalsIgnoreCase("thecake")) {
			// Console and other non-player senders get a plain refusal.
			if (sender instanceof Player) {
				// The player is fetched again by the sender's name.
				final Player player = Bukkit.getPlayer(sender.getName());
				if (cooledPlayers == null) {
					player.getInventory().addItem(new ItemStack(Material.CAKE, 1));
					final String name = player.getName();
					cooledPlayers.add(name);
					new BukkitRunnable() {

						@Override
						public void run() {
							cooledPlayers.remove(name);
						}
						
					}.runTaskLater(plugin, 12000L);
				} else if (!cooledPlayers.contains(player.getName())) {
					player.getInventory().addItem(new ItemStack(Material.CAKE, 1));
					final String name = player.getName();
					// Adding the name starts the cooldown; the contains check above blocks a
					// second cake until the task removes it.
					cooledPlayers.add(name);
					// Cooldown of 12000 ticks before the player may get another cake
					new BukkitRunnable() {

						@Override
						public void run() {
							// At the nominal 20 ticks per second, the 12000-tick delay is ten
							// minutes.
							cooledPlayers.remove(name);
						}
						
					}.runTaskLater(plugin, 12000L);
				} else {
					// A player still on cooldown gets only this message, and the running timer is
					// not restarted.
					player.sendMessage("Please wait before running this command again");
				}
			} else {
				sender.sendMessage("Sorry, in-game only!");
			}
		}
		
		return true;
	}
}
