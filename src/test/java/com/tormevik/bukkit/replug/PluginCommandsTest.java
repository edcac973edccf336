/*
 * Checks RePlug's commands against Demo, a plugin compiled by ServerTest, by comparing what the
 * test server prints for each typed line, section-sign colour codes included. Each test gets its
 * own server folder, so a jar copied or a config edited in one test never reaches another.
 */
package com.tormevik.bukkit.replug;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.plugin.Plugin;
import org.junit.jupiter.api.Test;

/** RePlug's commands on another plugin, Demo, and /thecake. */
class PluginCommandsTest extends ServerTest {

	@Test
	void reploadLoadsAndEnablesAJarOfRePlugs() throws IOException {
		// Demo.jar goes into plugins/RePlugs, a subfolder the server does not scan at start, so
		// only repload can load it.
		copyDemo("plugins/RePlugs");
		// RePlug's loaded line comes first, then the server's enabling line and Demo's own
		// onEnable print, then RePlug's enabled line.
		assertEquals("§3Demo§a loaded.\n[Demo] Enabling Demo v2.5\nDemo onEnable\n§3Demo§a enabled.\n", run("repload Demo"));
		assertEquals("Demo answers demo1\n", run("demo1"));
		assertEquals("§3Demo§c is already loaded.\n", run("repload Demo"));
		assertEquals("§3Nope§c is not a valid plugin jar.\n", run("repload Nope"));
		// plugins/RePlug.jar exists, but outside plugins/RePlugs
		assertEquals("§3../RePlug§c is not a valid plugin jar.\n", run("repload ../RePlug"));
		assertEquals(INVALID_SYNTAX, run("repload"));
		// The unload frees the name Demo, which Plug.jar's plugin.yml also declares. repload takes
		// the file name, Plug, not the plugin name.
		run("repunload Demo");
		Files.copy(jars.resolve("Demo.jar"), folder.resolve("plugins/RePlugs/Plug.jar"));
		assertTrue(run("repload Plug").startsWith("§3Plug§a loaded.\n"));
	}

	@Test
	void startupListLoadsJarsAtServerStart() throws IOException {
		Files.copy(jars.resolve("Demo.jar"), folder.resolve("plugins/RePlugs/Plug.jar"));
		Path config = folder.resolve("plugins/RePlug/config.yml");
		// The literal text Startup: [] must be in the default config, or replace changes nothing
		// and Demo stays unloaded after the restart.
		Files.writeString(config, Files.readString(config).replace("Startup: []", "Startup: [Plug, Gone]"));
		restart();
		assertTrue(Bukkit.getPluginManager().getPlugin("Demo").isEnabled());
		// Gone has no jar, so it is reported and skipped while Plug still loads.
		assertTrue(output().contains("§cStartup: no §3Gone.jar§c in plugins/RePlugs.\n"));
	}

	@Test
	void repdisableDisablesAPlugin() throws IOException {
		loadDemo();
		assertEquals("[Demo] Disabling Demo v2.5\nDemo onDisable\n§3Demo§a disabled.\n", run("repdisable Demo"));
		// This refusal comes from the server's PluginCommand, which checks isEnabled before Demo's
		// executor runs.
		assertEquals("Plugin Demo v2.5 is disabled: /demo1 refused.\n", run("demo1"));
		assertEquals("§3Demo§c is already disabled.\n", run("repdisable Demo"));
		assertEquals("§3Nope§c is not loaded.\n", run("repdisable Nope"));
		// Dem, a prefix of Demo, matches nothing, because names are looked up whole.
		assertEquals("§3Dem§c is not loaded.\n", run("repdisable Dem"));
	}

	@Test
	void repenableEnablesAPluginAgain() throws IOException {
		loadDemo();
		run("repdisable Demo");
		assertEquals("[Demo] Enabling Demo v2.5\nDemo onEnable\n§3Demo§a enabled.\n", run("repenable Demo"));
		assertEquals("§3Demo§c is already enabled.\n", run("repenable Demo"));
		assertEquals("§3Dem§c is not loaded.\n", run("repenable Dem"));
	}

	@Test
	void repreloadDisablesAndEnablesTheSameInstance() throws IOException {
		loadDemo();
		Plugin demo = Bukkit.getPluginManager().getPlugin("Demo");
		assertTrue(run("repreload Demo").endsWith("Demo onDisable\n[Demo] Enabling Demo v2.5\nDemo onEnable\n§3Demo§a reloaded.\n"));
		// repreload keeps the same Demo object, while represtart, tested in UnloadCommandTest,
		// builds a new one.
		assertSame(demo, Bukkit.getPluginManager().getPlugin("Demo"));
		run("repdisable Demo");
		// A disabled plugin fails to reload, and the reason follows on a second line.
		assertEquals("§cCould not reload §3Demo§c.\n§3Demo§c is already disabled.\n", run("repreload Demo"));
		assertEquals("§3Dem§c is not loaded.\n", run("repreload Dem"));
	}

	@Test
	void repcommandsPagesAndDumps() throws IOException {
		loadDemo();
		String first = run("repcommands Demo");
		assertTrue(first.startsWith("§6All §3Demo§6 commands:\n§6demo1§7 - Demo command 1\n"));
		// 17 commands at 8 a page make 3 pages: demo1 to demo8, demo9 to demo16, then demo17
		// alone.
		assertTrue(first.endsWith("§6demo8§7 - Demo command 8\n§cShowing page 1 of 3\n"));
		assertEquals(first, run("commands Demo"));
		String second = run("repcommands Demo 2");
		assertTrue(second.contains("§6demo9§7") && second.contains("§6demo16§7") && !second.contains("§6demo17§7"));
		assertTrue(second.endsWith("Showing page 2 of 3\n"));
		// dump writes all 17 commands to Demo-commands.txt in RePlug's data folder, with no colour
		// codes, no page line and CRLF line ends.
		run("repcommands Demo dump");
		String dump = Files.readString(folder.resolve("plugins/RePlug/Demo-commands.txt"));
		assertTrue(dump.startsWith("All Demo commands:\r\ndemo1 - Demo command 1\r\n"));
		assertTrue(dump.endsWith("demo17 - Demo command 17\r\n"));
		assertEquals("§cThe page must be a number.\n", run("repcommands Demo x"));
		assertEquals(INVALID_SYNTAX, run("repcommands"));
		assertEquals("§3Dem§c is not loaded.\n", run("repcommands Dem"));
	}

	@Test
	void repinfoShowsAnotherPlugin() throws IOException {
		loadDemo();
		String info = run("repinfo Demo");
		assertTrue(info.contains("Filename: §3Demo.jar\n§6Datafolder path: §3" + folder.resolve("plugins/Demo") + "\n"));
		assertTrue(info.contains("Plugin description: §3A demo plugin\n§6Author(s): §3[Tester]\n"));
		assertTrue(info.contains("Plugin website: §3example.org\n§6Plugin version: §32.5\n§6Status: §3true\n"));
		run("repdisable Demo");
		assertTrue(run("repinfo Demo").contains("Status: §3false\n"));
		assertEquals("§3Dem§c is not loaded.\n", run("repinfo Dem"));
	}

	@Test
	void thecakeGivesOneCakeEvery12000Ticks() {
		// The console is refused. The first @Steve line also makes Steve join, which prints the
		// joined line.
		assertEquals("Sorry, in-game only!\n", run("thecake"));
		assertEquals("Steve joined the game\nSteve received 1 CAKE\n", run("@Steve thecake"));
		// Ticks 1 to 11999 pass, leaving one tick of the wait, so the next try is refused. One
		// more tick makes 12000, and the third try gives a second cake.
		for (int tick = 1; tick < 12000; tick++) {
			server.tick();
		}
		assertEquals("[to Steve] Please wait before running this command again\n", run("@Steve thecake"));
		server.tick();
		assertEquals("Steve received 1 CAKE\n", run("@Steve thecake"));
		assertEquals(2, Arrays.stream(Bukkit.getPlayer("Steve").getInventory().getContents())
				.filter(item -> item.getType() == Material.CAKE).count());
	}
}
