/*
 * Checks the reload command in two ways. One is game.config, which writes the file and returns 1
 * for a clean load or 0 when problems were found; the other is running the command from sources
 * with different permission levels. After each reload the test reads the mob ids in
 * ConfigManager.active(), and for console messages consoleOf swaps System.out for a buffer while
 * the action runs. A fresh game is started before each test and stopped after it.
 */
package com.renrinor.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Set;

import com.renrinor.TestGame;
import com.renrinor.config.ConfigManager;

import net.minecraft.class_2168;
import net.minecraft.class_3222;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** {@code /entitymanager reload} typed as a command and run by the stand-in server's dispatcher. */
class ReloadCommandTest {
	private TestGame game;

	@BeforeEach
	void start() {
		game = TestGame.start();
	}

	@AfterEach
	void stop() {
		game.stop();
	}

	@Test
	void reloadPublishesTheFileAndTellsTheConsole() {
		// A clean file returns 1, and the console line gives the count of configured mobs.
		String out = consoleOf(() -> assertEquals(1, game.config(mobs("minecraft:zombie", "minecraft:skeleton"))));
		assertEquals(Set.of("minecraft:zombie", "minecraft:skeleton"), ConfigManager.active().entities.keySet());
		assertTrue(out.contains("Entity Manager config reloaded: 2 configured mobs."), out);

		// The unknown key bogus is one problem, so the result is 0. The zombie is still published,
		// and the console echoes the first entry of lastProblems.
		out = consoleOf(() -> assertEquals(0, game.config("{\"entities\":{\"minecraft:zombie\":{}},\"bogus\":1}")));
		assertEquals(Set.of("minecraft:zombie"), ConfigManager.active().entities.keySet());
		assertTrue(out.contains("Entity Manager config reloaded with 1 problems, see the server log. First: "
				+ ConfigManager.lastProblems().get(0)), out);
	}

	@Test
	void onlyPermissionLevelTwoMayReload() throws IOException {
		assertEquals(1, game.config(mobs("minecraft:zombie")));
		// The file now differs from the active config, so any reload that succeeds would show the
		// creeper.
		Files.writeString(ConfigManager.file(), mobs("minecraft:creeper"));
		class_3222 player = game.server.getPlayer();
		// The player's own source loses operator status and is tried alongside a level-1 source
		// named Helper.
		player.setOperator(false);
		for (class_2168 source : new class_2168[] {player.getCommandSource(), new class_2168(game.server, "Helper", 1, null)}) {
			// Each refused source gets 0 back and exactly one error, and nothing is reloaded.
			assertEquals(0, game.server.getCommandManager().execute(source, "entitymanager reload"));
			assertEquals(1, source.errors().size(), source.getName() + " is told the command is unknown");
			assertEquals(Set.of("minecraft:zombie"), ConfigManager.active().entities.keySet(), "not reloaded");
		}
		class_2168 level2 = new class_2168(game.server, "Moderator", 2, null);
		// Level 2 returns 1 and publishes the creeper from the file.
		assertEquals(1, game.server.getCommandManager().execute(level2, "entitymanager reload"));
		assertEquals(Set.of("minecraft:creeper"), ConfigManager.active().entities.keySet());
	}

	private static String mobs(String... ids) {
		StringBuilder json = new StringBuilder("{\"entities\":{");
		// The opening {"entities":{ is 13 characters, so any longer builder already holds an entry
		// and needs a comma first. Two ids give {"entities":{"a":{},"b":{}}}.
		for (String id : ids) json.append(json.length() > 13 ? "," : "").append('"').append(id).append("\":{}");
		return json.append("}}").toString();
	}

	private static String consoleOf(Runnable action) {
		PrintStream original = System.out;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		// The PrintStream autoflushes in UTF-8 so the buffer holds every line. The finally
		// restores System.out even when an assertion inside throws.
		System.setOut(new PrintStream(captured, true, StandardCharsets.UTF_8));
		try {
			action.run();
		} finally {
			System.setOut(original);
		}
		return captured.toString(StandardCharsets.UTF_8);
	}
}
