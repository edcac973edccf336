/*
 * Turns a config key into a chat message: it reads the string stored under that key in RePlug's
 * configuration, fills in the {target} placeholder and the color placeholders, and sends the
 * result to the given sender. Each ChatColor field supplies the code for one placeholder, such as
 * {gold} or {line} for underline. If the key holds no value, nothing is sent.
 */
package com.tormevik.bukkit.replug;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.PluginManager;

public class Messenger {

	/**
	 * Captured at construction; RePlug is looked up by name on every call, so RePlug must be
	 * registered whenever a message is sent.
	 */
	PluginManager manager = Bukkit.getPluginManager();
	ChatColor aqua = ChatColor.AQUA;
	ChatColor black = ChatColor.BLACK;
	ChatColor blue = ChatColor.BLUE;
	ChatColor bold = ChatColor.BOLD;
	ChatColor darkaqua = ChatColor.DARK_AQUA;
	ChatColor darkblue = ChatColor.DARK_BLUE;
	ChatColor darkgray = ChatColor.DARK_GRAY;
	ChatColor darkgreen = ChatColor.DARK_GREEN;
	ChatColor darkpurple = ChatColor.DARK_PURPLE;
	ChatColor darkred = ChatColor.DARK_RED;
	ChatColor gold = ChatColor.GOLD;
	ChatColor gray = ChatColor.GRAY;
	ChatColor green = ChatColor.GREEN;
	ChatColor italic = ChatColor.ITALIC;
	ChatColor lightpurple = ChatColor.LIGHT_PURPLE;
	ChatColor magic = ChatColor.MAGIC;
	ChatColor red = ChatColor.RED;
	ChatColor reset = ChatColor.RESET;
	ChatColor strike = ChatColor.STRIKETHROUGH;
	ChatColor line = ChatColor.UNDERLINE;
	ChatColor white = ChatColor.WHITE;
	ChatColor yellow = ChatColor.YELLOW;
	
	// Looks up the configured message and replaces the {target} and color placeholders
	public void messenger(String msg, CommandSender sender, String target) {
		// The cast expects a string at the key; any other value type there throws a
		// ClassCastException.
		String replaceMsg = (String) manager.getPlugin("RePlug").getConfig().get(msg);
		if (replaceMsg != null) {
			// A null target becomes empty text. Because {target} is replaced first, placeholders
			// inside the target text are also turned into colors. For example, "{red}Unknown
			// {target}" with target "Foo" becomes the red code followed by "Unknown Foo".
			String message = replaceMsg.replace("{target}", target != null ? target : "")
				.replace("{aqua}", aqua.toString()).replace("{black}", black.toString()).replace("{blue}", blue.toString())
				.replace("{bold}", bold.toString()).replace("{darkaqua}", darkaqua.toString()).replace("{darkblue}", darkblue.toString())
				.replace("{darkgray}", darkgray.toString()).replace("{darkgreen}", darkgreen.toString())
				.replace("{darkpurple}", darkpurple.toString()).replace("{darkred}", darkred.toString()).replace("{gold}", gold.toString())
				.replace("{gray}", gray.toString()).replace("{green}", green.toString()).replace("{italic}", italic.toString())
				.replace("{lightpurple}", lightpurple.toString()).replace("{magic}", magic.toString()).replace("{red}", red.toString())
				.replace("{reset}", reset.toString()).replace("{strike}", strike.toString()).replace("{line}", line.toString())
				.replace("{white}", white.toString()).replace("{yellow}", yellow.toString());
			sender.sendMessage(message);			
		}
	}
	
}
