/*
 * Tests /repunload and /represtart through the server output. assertRestarts checks that a restart
 * swaps in a new, working Demo object.
 */
package com.tormevik.bukkit.replug;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.junit.jupiter.api.Test;

/** /repunload and /represtart. */
class UnloadCommandTest extends ServerTest {

	@Test
	void repunloadForgetsThePlugin() throws IOException {
		loadDemo();
		// Demo is disabled before it is removed, so its onDisable line comes first.
		assertEquals("[Demo] Disabling Demo v2.5\nDemo onDisable\n§3Demo§a unloaded.\n", run("repunload Demo"));
		assertEquals("§3Demo§c is not loaded.\n", run("repinfo Demo"));
		// The unload removed demo1 from the command map.
		assertEquals("Unknown command: /demo1\n", run("demo1"));
		assertTrue(run("repload Demo").contains("§3Demo§a loaded."));
		assertEquals("§3Nope§c is not loaded.\n", run("repunload Nope"));
		assertEquals(INVALID_SYNTAX, run("repunload"));
	}

	@Test
	void represtartLoadsANewInstanceFromEitherFolder() throws IOException {
		// Demo.jar in plugins itself, loaded by the restarted server, tests the first folder
		// represtart tries.
		copyDemo("plugins");
		restart();
		assertRestarts();
		run("repunload Demo");
		// Once moved to plugins/RePlugs, the jar can only be found through represtart's fallback
		// folder.
		Files.move(folder.resolve("plugins/Demo.jar"), folder.resolve("plugins/RePlugs/Demo.jar"));
		run("repload Demo");
		assertRestarts();
		Files.delete(folder.resolve("plugins/RePlugs/Demo.jar"));
		// Without a jar the unload still completes, and only the reload fails.
		assertTrue(run("represtart Demo").endsWith("§3Demo§a unloaded.\n§3Demo§c is not a valid plugin jar.\n"));
		assertEquals("§3Nope§c is not loaded.\n", run("represtart Nope"));
	}

	private void assertRestarts() {
		Plugin old = Bukkit.getPluginManager().getPlugin("Demo");
		assertEquals("§6Restarting §3Demo§6...\n[Demo] Disabling Demo v2.5\nDemo onDisable\n§3Demo§a unloaded.\n"
				+ "[Demo] Enabling Demo v2.5\nDemo onEnable\n§3Demo§a restarted.\n", run("represtart Demo"));
		assertNotSame(old, Bukkit.getPluginManager().getPlugin("Demo"));
		assertEquals("Demo answers demo1\n", run("demo1"));
	}
}
