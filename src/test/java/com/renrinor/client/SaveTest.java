/*
 * Drives the config editor through a Driver wrapped around a started TestGame: K opens it, the
 * zombie is picked and its spawn rate typed, then the test checks what Ctrl+S, the Save and Revert
 * buttons, and Escape or Close do to the active config, the file on disk and the editor's dirty
 * state. Dirty is read from whether the header's Save button is enabled, so every dirty check
 * relies on Save being enabled only for unsaved edits. Each test starts its own game, loads BASE,
 * and stops the game at the end.
 */
package com.renrinor.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import com.google.gson.JsonParser;
import com.renrinor.TestGame;
import com.renrinor.client.ui.NumberInput;
import com.renrinor.client.ui.TextInput;
import com.renrinor.client.ui.Widgets.Button;
import com.renrinor.config.ConfigJson;
import com.renrinor.config.ConfigManager;
import com.renrinor.config.EntityManagerConfig;

import net.minecraft.class_1299;
import net.minecraft.class_370;
import net.minecraft.class_3730;
import net.minecraft.class_437;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Save, Revert and closing with unsaved changes, driven through the editor as the client passes input. */
class SaveTest {
	/**
	 * Only the creeper is configured, so the zombie has no entry until an edit adds one. Tests
	 * compare the file's text with this exact string to prove nothing was written.
	 */
	static final String BASE = "{\"entities\":{\"minecraft:creeper\":{\"spawn_rate\":0.5}}}";
	static final String ZOMBIE = "minecraft:zombie";

	@Test
	void ctrlSPublishesAtOnceAndWritesTheFile() throws IOException {
		TestGame game = TestGame.start();
		game.config(BASE);
		// Baseline: with no zombie entry the spawn attempt succeeds, so the later false result can
		// only come from the saved rate.
		assertTrue(naturalZombieSpawns(game), "an unconfigured zombie spawns");
		Driver d = open(new Driver(game));
		// The form works in percent: typing 0 becomes spawnRate 0.0, and the unconfigured zombie
		// reads back as "100" after Revert.
		zombieRate(d, "0");
		// Saving by keyboard with no click; the active config is read right after this call, so
		// publishing must finish before it returns.
		d.ctrl(GLFW.GLFW_KEY_S);
		assertEquals(0.0, ConfigManager.active().entities.get(ZOMBIE).spawnRate, "published before the write");
		assertFalse(naturalZombieSpawns(game), "the running world uses the saved rate without a reload");
		class_370 toast = d.toast();
		assertEquals("Config saved", toast.title().getString());
		assertEquals("Changes apply to the running world.", toast.description().getString());
		// The file is parsed back through ConfigJson so values are compared rather than
		// formatting. The creeper's 0.5 surviving shows the save writes the whole config, not just
		// the edited mob.
		EntityManagerConfig saved = onDisk();
		assertEquals(0.0, saved.entities.get(ZOMBIE).spawnRate);
		assertEquals(0.5, saved.entities.get("minecraft:creeper").spawnRate);
		assertFalse(dirty(d));
		game.stop();
	}

	@Test
	void revertClearsDirtyAndAFailedWriteKeepsIt() throws IOException {
		TestGame game = TestGame.start();
		game.config(BASE);
		Driver d = open(new Driver(game));
		zombieRate(d, "0");
		// until polls the condition, so the click happens only after the edit has registered as
		// dirty.
		d.until("dirty", () -> dirty(d));
		d.click(d.find(Button.class, "Revert"));
		assertFalse(dirty(d), "revert clears dirty");
		assertEquals("100", rate(d), "the form is back to the live config");
		// Revert changed only the form: the live config still has no zombie entry.
		assertNull(ConfigManager.active().entities.get(ZOMBIE));

		// A directory where the write puts its temp file makes the write fail.
		Path blocker = ConfigManager.file().resolveSibling("entity-manager.json.tmp");
		Files.createDirectories(blocker);
		// The finally deletes the blocking directory even if an assertion fails, so later writes
		// to that path are not blocked.
		try {
			zombieRate(d, "0");
			d.until("dirty", () -> dirty(d));
			d.click(d.find(Button.class, "Save"));
			// Save clears dirty at once and the write happens afterwards. The only sign of the
			// failure in the form is dirty coming back, which until waits for.
			assertFalse(dirty(d), "clean while the write runs");
			assertEquals("Could not save the config", d.toast().title().getString());
			d.until("dirty again after the failed write", () -> dirty(d));
			assertEquals(BASE, Files.readString(ConfigManager.file()), "the file is untouched");
		} finally {
			Files.delete(blocker);
		}
		game.stop();
	}

	@Test
	void closingWhileDirtyAsksToCancelDiscardOrSave() throws IOException {
		TestGame game = TestGame.start();
		game.config(BASE);
		Driver d = open(new Driver(game));
		zombieRate(d, "0");
		class_437 screen = d.screen();
		d.key(GLFW.GLFW_KEY_ESCAPE);
		d.click(d.find(Button.class, "Cancel"));
		// Cancel leaves the very same screen object in the client's field_1755.
		assertSame(screen, game.client.field_1755, "cancel keeps the screen");
		assertTrue(dirty(d), "and the edit");

		d.key(GLFW.GLFW_KEY_ESCAPE);
		d.click(d.find(Button.class, "Discard"));
		assertNull(game.client.field_1755, "discard closes");
		assertNull(ConfigManager.active().entities.get(ZOMBIE), "nothing published");
		assertEquals(BASE, Files.readString(ConfigManager.file()), "nothing written");

		// Opening again with K on the same Driver rebuilds the form from the active config.
		open(d);
		assertFalse(dirty(d), "reopened from the live config");
		zombieRate(d, "0");
		// Close goes through the same unsaved-changes prompt as Escape. The prompt's Save both
		// writes and closes, so the screen is checked only once the write has finished.
		d.click(d.find(Button.class, "Close"));
		d.click(d.find(Button.class, "Save", 1)); // the prompt's, after the header's
		d.until("closed after the write", () -> game.client.field_1755 == null);
		assertEquals(0.0, ConfigManager.active().entities.get(ZOMBIE).spawnRate);
		assertEquals(0.0, onDisk().entities.get(ZOMBIE).spawnRate);
		game.stop();
	}

	/**
	 * Spawns one zombie at (30.5, 64, 30.5) with reason field_16459 and reports whether it joined
	 * the world's entities; a spawn rate of 0 makes this false.
	 */
	static boolean naturalZombieSpawns(TestGame game) {
		return game.server.world().getEntities().contains(
				game.server.world().spawnMob(class_1299.ZOMBIE, 30.5, 64, 30.5, class_3730.field_16459));
	}

	static EntityManagerConfig onDisk() throws IOException {
		// Reads the file the way the loader does and keeps only the parsed config, dropping
		// whatever else read returns.
		return ConfigJson.read(JsonParser.parseString(Files.readString(ConfigManager.file()))).config;
	}

	/** K opens the editor. */
	static Driver open(Driver d) {
		assertNotNull(d.pressK(), "K opens the editor");
		return d;
	}

	/** Selects the zombie through the search box and types its spawn rate in percent. */
	static void zombieRate(Driver d, String percent) {
		d.select(ZOMBIE);
		d.fill(d.find(NumberInput.class, "Spawn rate"), percent);
		d.key(GLFW.GLFW_KEY_ENTER);
	}

	static String rate(Driver d) {
		// The NumberInput's widget is cast to TextInput to get its raw text, e.g. "100".
		return ((TextInput) d.find(NumberInput.class, "Spawn rate").w()).text();
	}

	static boolean dirty(Driver d) {
		// find without an index returns the first Save, which is the header's; the prompt's Save
		// needs index 1.
		return d.find(Button.class, "Save").w().enabled();
	}
}
