// Stand-in for the Bukkit API, written for running and testing RePlug here: not the real Bukkit.
package org.bukkit.command;

import org.bukkit.plugin.Plugin;

/** A command from a plugin's plugin.yml; the plugin itself runs it until another executor is set. */
public final class PluginCommand extends Command {
    private final Plugin owningPlugin;
    private CommandExecutor executor;

    public PluginCommand(String name, Plugin owner) {
        super(name);
        owningPlugin = owner;
        executor = owner;
    }

    public Plugin getPlugin() {
        return owningPlugin;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    /** Refuses while the plugin is disabled; an executor that answers false gets the usage sent. */
    public void execute(CommandSender sender, String label, String[] args) {
        if (!owningPlugin.isEnabled()) {
            sender.sendMessage("Plugin " + owningPlugin.getDescription().getFullName() + " is disabled: /" + label + " refused.");
            return;
        }
        try {
            if (!executor.onCommand(sender, this, label, args) && getUsage() != null) {
                sender.sendMessage(getUsage().replace("<command>", label));
            }
        } catch (RuntimeException | LinkageError e) {
            e.printStackTrace();
            sender.sendMessage("An internal error occurred while running /" + label + ".");
        }
    }

    @Override
    public String toString() {
        return getClass().getName() + "(" + getName() + ", " + owningPlugin.getDescription().getFullName() + ")";
    }
}
