/*
 * Tests what RePlug does on its own: its start and stop messages, the commands that need no other
 * plugin, the refusals sent to a player without permissions, and Messenger's placeholder handling.
 * All of it is checked through the printed output of a fresh server.
 */
package com.tormevik.bukkit.replug;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.junit.jupiter.api.Test;

/** The jobs that need only RePlug itself. */
class RePlugTest extends ServerTest {

	@Test
	void startMakesFoldersAndRunsTheStartupPass() throws IOException {
		assertTrue(output().contains("[RePlug] *derps* Oh, hey!"));
		// Starting RePlug creates plugins/RePlugs next to its own data folder.
		assertTrue(Files.isDirectory(folder.resolve("plugins/RePlugs")));
		Path config = folder.resolve("plugins/RePlug/config.yml");
		// Turns off the startup pass in config.yml. The restart reads the file again, and the
		// message shows that the pass was skipped.
		Files.writeString(config, Files.readString(config).replace("Startup: true", "Startup: false"));
		restart();
		assertTrue(output().contains("§6Loading the startup list is disabled."));
		// Stopping disables RePlug, which prints the goodbye line.
		server.stop();
		assertTrue(output().contains("Goodbye, cruel world."));
	}

	@Test
	void replugShowsTheVersion() {
		// The server's dispatch strips the leading slash, so /replug and replug run the same
		// command.
		assertTrue(run("/replug").contains("Current version: §61.0\n"));
	}

	@Test
	void repinfoShowsRePlug() {
		String info = run("repinfo");
		assertTrue(info.contains("Filename: §3RePlug.jar\n"));
		assertTrue(info.contains("Datafolder path: §3" + folder.resolve("plugins/RePlug") + "\n"));
		assertTrue(info.contains("Plugin description: §3Manages plugins"));
		assertTrue(info.contains("Author(s): §3[ExampleDev]\n"));
		assertTrue(info.contains("Plugin version: §31.0\n"));
		assertTrue(info.contains("Status: §3true\n"));
		// repinfo with no name describes RePlug itself.
		assertEquals(info, run("repinfo RePlug"));
		assertEquals("§3Nope§c is not loaded.\n", run("repinfo Nope"));
		assertEquals(INVALID_SYNTAX, run("repinfo a b"));
	}

	@Test
	void repfilesListsTheJarsOfRePlugs() throws IOException {
		copyDemo("plugins/RePlugs");
		Files.writeString(folder.resolve("plugins/RePlugs/notes.txt"), "");
		// notes.txt is left out because only .jar files are listed.
		assertEquals("§6All available files in the 'RePlugs' subfolder:\n§3Demo.jar\n", run("repfiles"));
		assertEquals(INVALID_SYNTAX, run("repfiles x"));
	}

	@Test
	void replistOnlyRejectsArguments() {
		assertEquals("", run("replist"));
		assertEquals(INVALID_SYNTAX, run("replist x"));
	}

	@Test
	void repstartupAddsAndRemovesOnDisk() throws IOException {
		copyDemo("plugins/RePlugs");
		Path config = folder.resolve("plugins/RePlug/config.yml");
		assertEquals("§3Demo§a added to the startup list.\n", run("repstartup add Demo"));
		assertTrue(Files.readString(config).contains("- Demo"));
		// The task word is matched without regard to case, so ADD works like add.
		assertEquals("§3Demo§c is already on the startup list.\n", run("repstartup ADD Demo"));
		assertEquals("§3Nope§c is not a valid plugin jar.\n", run("repstartup add Nope"));
		// plugins/RePlug.jar exists, but outside plugins/RePlugs
		assertEquals("§3../RePlug§c is not a valid plugin jar.\n", run("repstartup add ../RePlug"));
		assertEquals("§3Demo§a removed from the startup list.\n", run("repstartup remove Demo"));
		// The change is written to config.yml on disk, not only kept in memory.
		assertFalse(Files.readString(config).contains("- Demo"));
		assertEquals("§3Demo§c is not on the startup list.\n", run("repstartup remove Demo"));
		assertEquals("§cUnknown task: use add or remove.\n", run("repstartup foo x"));
		assertEquals(INVALID_SYNTAX, run("repstartup"));
	}

	@Test
	void playersWithoutPermissionAreRefused() throws IOException {
		loadDemo();
		// Steve has no permissions on this server. represtart must be refused before it reaches
		// UnloadCommand, whose own check is skipped on restart.
		String[] commands = {"repinfo", "repfiles", "repstartup add Demo", "repstartup remove Demo", "repload Demo",
				"repdisable Demo", "repenable Demo", "repreload Demo", "repcommands Demo", "repunload Demo", "represtart Demo"};
		for (String command : commands) {
			// Only the first run prints Steve's join line, so it is removed. The command string is
			// passed as the failure message.
			assertEquals("[to Steve] §cYou do not have permission to do that.\n", run("@Steve " + command).replace("Steve joined the game\n", ""), command);
		}
	}

	@Test
	void messengerFillsPlaceholdersAndSkipsMissingKeys() {
		Bukkit.getPluginManager().getPlugin("RePlug").getConfig().set("Messages.Test", "{red}Hi {target}{reset}!");
		CommandSender console = Bukkit.getServer().getConsoleSender();
		Messenger messenger = new Messenger();
		// Clears the output left by server start, so only Messenger's lines are compared.
		out.reset();
		messenger.messenger("Messages.Test", console, "{bold}Foo");
		messenger.messenger("Messages.Test", console, null);
		messenger.messenger("Messages.Missing", console, "Foo");
		// {red}Hi {target}{reset}! with target {bold}Foo gives §cHi §lFoo§r!, so placeholders
		// inside the target are filled too. A null target leaves an empty gap, and a missing key
		// prints nothing.
		assertEquals("§cHi §lFoo§r!\n§cHi §r!\n", output());
	}
}
