/*
 * Unloads a running plugin in a fixed order: a permission check (skipped on restart), an exact
 * name lookup, disabling it if it is enabled, then removing it by reflection and closing its class
 * loader. Each outcome is reported through Messenger with a message key. With restart set, a jar
 * is then loaded and enabled. Both folder fields read the data folder of a plugin named RePlug
 * when an UnloadCommand is built, so that plugin must be loaded by then.
 */
package com.tormevik.bukkit.replug.commands;

import com.tormevik.bukkit.replug.Messenger;
import com.tormevik.bukkit.replug.RePlug;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URLClassLoader;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.plugin.InvalidDescriptionException;
import org.bukkit.plugin.InvalidPluginException;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.UnknownDependencyException;

/**
 * Unloads a plugin: disables it, takes it out of the plugin manager and the command map, and lets
 * its jar go. With restart set, the jar named jarName is loaded and enabled again.
 */
public class UnloadCommand {

    PluginManager manager = Bukkit.getPluginManager();
    Messenger messenger = new Messenger();
    File mainFolder = new File(manager.getPlugin("RePlug").getDataFolder().toString());
    /**
     * Appends s to the data folder's path, so plugins/RePlug gives plugins/RePlugs, the folder
     * that restarts fall back to.
     */
    File plugFolder = new File(manager.getPlugin("RePlug").getDataFolder() + "s");

    public void unloadPlugin(CommandSender sender, String target, boolean restart, String jarName) {
        // A restart was already allowed by RestartCommand's own node.
        if (!restart && !sender.hasPermission("replug.unload") && !sender.hasPermission("replug.*")) {
            String msg = "Messages.InsufficientPermissions";
            messenger.messenger(msg, sender, null);
        } else if (manager.getPlugin(target) == null) {
            String msg = "Messages.NotLoaded";
            messenger.messenger(msg, sender, target);
        } else {
            Plugin plugin = manager.getPlugin(target);
            // A plugin that is already disabled is removed without another disablePlugin call.
            if (plugin.isEnabled()) {
                manager.disablePlugin(plugin);
            }
            try {
                removePlugin(plugin);
            } catch (ReflectiveOperationException | IOException ex) {
                Logger.getLogger(RePlug.class.getName()).log(Level.SEVERE, null, ex);
                String msg = "Messages.mehh";
                messenger.messenger(msg, sender, target);
                return;
            }
            String msg = "Messages.UnloadSuccess";
            messenger.messenger(msg, sender, target);
            if (restart) {
                // The server's plugins folder is the parent of RePlug's data folder.
                File file = new File(mainFolder.getParentFile(), jarName + ".jar");
                // For jarName Demo, plugins/Demo.jar is tried first and then
                // plugins/RePlugs/Demo.jar. If neither exists, the second path is still the one
                // passed to loadPlugin.
                if (!file.isFile()) {
                    file = new File(plugFolder, jarName + ".jar");
                }
                try {
                    manager.enablePlugin(manager.loadPlugin(file));
                    String msg2 = "Messages.RestartSuccess";
                    messenger.messenger(msg2, sender, target);
                } catch (InvalidPluginException | InvalidDescriptionException | UnknownDependencyException ex) {
                    String msg2 = "Messages.InvalidFile";
                    messenger.messenger(msg2, sender, jarName);
                }
            }
        }
    }

    /**
     * The PluginManager has no unload call, so the plugin is taken out of the private fields of
     * SimplePluginManager (plugins, lookupNames, commandMap) and of SimpleCommandMap
     * (knownCommands).
     */
    @SuppressWarnings("unchecked")
    private void removePlugin(Plugin plugin) throws ReflectiveOperationException, IOException {
        ((List<Plugin>) field(manager.getClass(), manager, "plugins")).remove(plugin);
        ((Map<String, Plugin>) field(manager.getClass(), manager, "lookupNames")).values().removeIf(plugin::equals);
        // plugins, lookupNames and commandMap must be declared by the manager's runtime class
        // itself, since field looks only at the class it is given. knownCommands is looked up on
        // SimpleCommandMap, so a subclass of it used as the command map still works.
        Object commandMap = field(manager.getClass(), manager, "commandMap");
        Map<String, Command> knownCommands = (Map<String, Command>) field(SimpleCommandMap.class, commandMap, "knownCommands");
        // Compares owners by identity and drops every label, aliases included, whose command is a
        // PluginCommand of this plugin.
        knownCommands.values().removeIf(command -> command instanceof PluginCommand && ((PluginCommand) command).getPlugin() == plugin);
        // Closing the loader lets the jar file go, and the plugin's classes can load no more
        // classes through it afterwards.
        if (plugin.getClass().getClassLoader() instanceof URLClassLoader) {
            ((URLClassLoader) plugin.getClass().getClassLoader()).close();
        }
    }

    private Object field(Class<?> type, Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField finds only fields declared by type itself. A field it cannot find
        // throws NoSuchFieldException, which unloadPlugin catches as a
        // ReflectiveOperationException.
        Field field = type.getDeclaredField(name);
        // Makes the private field readable. The value returned is the object held in the field, so
        // removing entries from it changes the manager itself.
        field.setAccessible(true);
        return field.get(owner);
    }
}
