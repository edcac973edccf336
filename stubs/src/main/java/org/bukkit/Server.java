// Stand-in for the Bukkit server, written for running and testing RePlug here: not the real
// server. It loads plugins/*.jar from its folder, runs command lines as the console or as a
// player, and ticks 20 times a second.
package org.bukkit;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.entity.Player;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.SimplePluginManager;

public class Server {
    private static final long TICK_NANOS = 50_000_000L;

    private final File pluginsFolder;
    private final SimpleCommandMap commandMap = new SimpleCommandMap();
    private final SimplePluginManager pluginManager;
    private final Map<String, Player> players = new HashMap<>();
    private final TreeMap<Long, List<Runnable>> tasks = new TreeMap<>();
    private long currentTick;

    /** Holds every permission and prints what it is sent. */
    private final ConsoleCommandSender console = new ConsoleCommandSender() {
        @Override
        public void sendMessage(String message) {
            System.out.println(message);
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }
    };

    public Server(File folder) {
        pluginsFolder = new File(folder, "plugins");
        pluginManager = new SimplePluginManager(this, commandMap, pluginsFolder);
        Bukkit.setServer(this);
    }

    /** Serves the current folder: reads command lines from standard input until stop or its end. */
    public static void main(String[] args) throws InterruptedException {
        Server server = new Server(new File("."));
        server.start();
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            Scanner in = new Scanner(System.in);
            while (in.hasNextLine()) {
                lines.add(in.nextLine());
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        long nextTick = System.nanoTime() + TICK_NANOS;
        while (true) {
            String line = lines.poll(Math.max(0, nextTick - System.nanoTime()), TimeUnit.NANOSECONDS);
            if (line == null) {
                server.tick();
                nextTick += TICK_NANOS;
            } else if (line.trim().equals("stop")) {
                break;
            } else {
                server.dispatch(line);
            }
        }
        server.stop();
    }

    /** Loads every plugins/*.jar, then enables them. */
    public void start() {
        pluginsFolder.mkdirs();
        File[] jars = pluginsFolder.listFiles((dir, name) -> name.endsWith(".jar"));
        // Jars load in file-name order. Bukkit's server instead orders loading by each
        // plugin.yml's depend and softdepend entries.
        Arrays.sort(jars);
        for (File jar : jars) {
            try {
                pluginManager.loadPlugin(jar);
            } catch (Exception e) {
                System.out.println("Could not load " + jar + ": " + e);
            }
        }
        for (Plugin plugin : pluginManager.getPlugins()) {
            pluginManager.enablePlugin(plugin);
        }
    }

    public void stop() {
        // Plugins are disabled in the order getPlugins gives. Bukkit's plugin manager disables
        // them in the reverse of that order.
        for (Plugin plugin : pluginManager.getPlugins()) {
            pluginManager.disablePlugin(plugin);
        }
    }

    /** Runs a command line, with or without its leading /; "@name line" runs it as that player. */
    public void dispatch(String line) {
        CommandSender sender = console;
        line = line.trim();
        if (line.startsWith("@")) {
            String[] split = line.substring(1).split(" ", 2);
            sender = players.computeIfAbsent(split[0], this::join);
            line = split.length > 1 ? split[1].trim() : "";
        }
        if (line.startsWith("/")) {
            line = line.substring(1);
        }
        if (line.isEmpty()) {
            return;
        }
        String[] words = line.split(" +");
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command: /" + words[0]);
        } else {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    /** A player with no permissions; what it is sent is printed with its name. */
    private Player join(String name) {
        System.out.println(name + " joined the game");
        PlayerInventory inventory = new PlayerInventory(name);
        return new Player() {
            @Override
            public void sendMessage(String message) {
                System.out.println("[to " + name + "] " + message);
            }

            @Override
            public boolean hasPermission(String permission) {
                // Every check fails here, whereas in Bukkit a player holds any permission whose
                // default is true.
                return false;
            }

            @Override
            public String getName() {
                return name;
            }

            @Override
            public PlayerInventory getInventory() {
                return inventory;
            }
        };
    }

    /** Advances one tick and runs the tasks scheduled for it. */
    public void tick() {
        List<Runnable> due = tasks.remove(++currentTick);
        if (due != null) {
            due.forEach(Runnable::run);
        }
    }

    public void scheduleTask(Runnable task, long delay) {
        tasks.computeIfAbsent(currentTick + Math.max(1, delay), tick -> new ArrayList<>()).add(task);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public Player getPlayer(String name) {
        return players.get(name);
    }

    public PluginCommand getPluginCommand(String name) {
        Command command = commandMap.getCommand(name);
        return command instanceof PluginCommand ? (PluginCommand) command : null;
    }
}
