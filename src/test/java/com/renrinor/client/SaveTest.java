package com.renrinor.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import com.google.gson.JsonParser;
import com.renrinor.TestGame;
import com.renrinor.client.screen.EntityManagerScreen;
import com.renrinor.client.ui.Group;
import com.renrinor.client.ui.NumberInput;
import com.renrinor.client.ui.Popup;
import com.renrinor.client.ui.TextInput;
import com.renrinor.client.ui.VirtualList;
import com.renrinor.client.ui.Widget;
import com.renrinor.client.ui.Widgets;
import com.renrinor.config.ConfigJson;
import com.renrinor.config.ConfigManager;
import com.renrinor.config.EntityManagerConfig;

import net.minecraft.class_1299;
import net.minecraft.class_304;
import net.minecraft.class_332;
import net.minecraft.class_370;
import net.minecraft.class_3675;
import net.minecraft.class_3730;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Save, Revert and closing with unsaved changes, driven through the editor as the client passes input. */
class SaveTest {
	static final String BASE = "{\"entities\":{\"minecraft:creeper\":{\"spawn_rate\":0.5}}}";
	static final String ZOMBIE = "minecraft:zombie";

	@Test
	void ctrlSPublishesAtOnceAndWritesTheFile() throws IOException {
		TestGame game = TestGame.start();
		game.config(BASE);
		assertTrue(naturalZombieSpawns(game), "an unconfigured zombie spawns");
		Editor editor = new Editor(game);
		editor.zombieRate("0");
		editor.ctrl(GLFW.GLFW_KEY_S);
		assertEquals(0.0, ConfigManager.active().entities.get(ZOMBIE).spawnRate, "published before the write");
		assertFalse(naturalZombieSpawns(game), "the running world uses the saved rate without a reload");
		class_370 toast = editor.toast();
		assertEquals("Config saved", toast.title().getString());
		assertEquals("Changes apply to the running world.", toast.description().getString());
		EntityManagerConfig saved = onDisk();
		assertEquals(0.0, saved.entities.get(ZOMBIE).spawnRate);
		assertEquals(0.5, saved.entities.get("minecraft:creeper").spawnRate);
		assertFalse(editor.dirty());
		game.stop();
	}

	@Test
	void revertClearsDirtyAndAFailedWriteKeepsIt() throws IOException {
		TestGame game = TestGame.start();
		game.config(BASE);
		Editor editor = new Editor(game);
		editor.zombieRate("0");
		editor.until("dirty", editor::dirty);
		editor.click(editor.button("Discard unsaved"));
		assertFalse(editor.dirty(), "revert clears dirty");
		assertEquals("100", editor.rate().text(), "the form is back to the live config");
		assertNull(ConfigManager.active().entities.get(ZOMBIE));

		// A directory where the write puts its temp file makes the write fail.
		Path blocker = ConfigManager.file().resolveSibling("entity-manager.json.tmp");
		Files.createDirectories(blocker);
		try {
			editor.zombieRate("0");
			editor.until("dirty", editor::dirty);
			editor.click(editor.button("Save the config"));
			assertFalse(editor.dirty(), "clean while the write runs");
			assertEquals("Could not save the config", editor.toast().title().getString());
			editor.until("dirty again after the failed write", editor::dirty);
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
		Editor editor = new Editor(game);
		editor.zombieRate("0");
		editor.key(GLFW.GLFW_KEY_ESCAPE);
		editor.click(editor.button("Cancel"));
		assertSame(editor.screen, game.client.field_1755, "cancel keeps the screen");
		assertTrue(editor.dirty(), "and the edit");

		editor.key(GLFW.GLFW_KEY_ESCAPE);
		editor.click(editor.button("Discard"));
		assertNull(game.client.field_1755, "discard closes");
		assertNull(ConfigManager.active().entities.get(ZOMBIE), "nothing published");
		assertEquals(BASE, Files.readString(ConfigManager.file()), "nothing written");

		editor.open();
		assertFalse(editor.dirty(), "reopened from the live config");
		editor.zombieRate("0");
		editor.click(editor.button("Close"));
		editor.click(editor.button("Save"));
		editor.until("closed after the write", () -> game.client.field_1755 == null);
		assertEquals(0.0, ConfigManager.active().entities.get(ZOMBIE).spawnRate);
		assertEquals(0.0, onDisk().entities.get(ZOMBIE).spawnRate);
		game.stop();
	}

	static boolean naturalZombieSpawns(TestGame game) {
		return game.server.world().getEntities().contains(
				game.server.world().spawnMob(class_1299.ZOMBIE, 30.5, 64, 30.5, class_3730.field_16459));
	}

	static EntityManagerConfig onDisk() throws IOException {
		return ConfigJson.read(JsonParser.parseString(Files.readString(ConfigManager.file()))).config;
	}

	/** The editor opened with K, driven with clicks, keys and characters as the client passes them. */
	static final class Editor {
		final TestGame game;
		EntityManagerScreen screen;

		Editor(TestGame game) {
			this.game = game;
			open();
		}

		void open() {
			class_304.press(GLFW.GLFW_KEY_K);
			game.ticks(1);
			screen = (EntityManagerScreen) game.client.field_1755;
			assertNotNull(screen, "K opens the editor");
			render();
		}

		void render() {
			screen.method_25394(new class_332(), -1, -1, 0f);
		}

		/** The widgets at the top of the open popup, or of the screen. */
		@SuppressWarnings("unchecked")
		List<Widget> widgets() {
			Object popup = field(screen, EntityManagerScreen.class, "popup");
			Object root = popup != null ? field(popup, Popup.class, "root") : field(screen, EntityManagerScreen.class, "root");
			return (List<Widget>) field(root, Group.class, "children");
		}

		Widget find(String what, Predicate<Widget> test) {
			render();
			return widgets().stream().filter(test).findFirst().orElseThrow(() -> new AssertionError("no " + what));
		}

		/** A button by its label, or by the start of its tooltip. */
		Widget button(String text) {
			return find(text, w -> w instanceof Widgets.Button && (text.equals(field(w, Widgets.Button.class, "label"))
					|| w.tooltip != null && w.tooltip.getString().startsWith(text)));
		}

		NumberInput rate() {
			return (NumberInput) find("spawn rate", w -> w instanceof NumberInput);
		}

		boolean dirty() {
			return button("Save the config").enabled();
		}

		void click(Widget widget) {
			double x = widget.x + widget.w / 2.0, y = widget.y + widget.h / 2.0;
			screen.method_25402(x, y, 0);
			screen.method_25406(x, y, 0);
			render();
		}

		void key(int key) {
			screen.method_25404(key, 0, 0);
			render();
		}

		void ctrl(int key) {
			class_3675.setKeyDown(GLFW.GLFW_KEY_LEFT_CONTROL, true);
			try {
				screen.method_25404(key, 0, GLFW.GLFW_MOD_CONTROL);
			} finally {
				class_3675.setKeyDown(GLFW.GLFW_KEY_LEFT_CONTROL, false);
			}
			render();
		}

		void type(String text) {
			for (char c : text.toCharArray()) {
				screen.method_25400(c, 0);
			}
			render();
		}

		/** Finds the zombie through the search box, selects it and types its spawn rate in percent. */
		void zombieRate(String percent) {
			click(find("search", w -> w instanceof TextInput && !(w instanceof NumberInput)));
			type("zombie");
			Widget list = find("entity list", w -> w instanceof VirtualList);
			screen.method_25402(list.x + 20, list.y + 12, 0);
			screen.method_25406(list.x + 20, list.y + 12, 0);
			click(rate());
			type(percent);
			key(GLFW.GLFW_KEY_ENTER);
		}

		/** Waits for a toast, then clears them so the next call waits for a new one. */
		class_370 toast() {
			until("a toast", () -> !game.client.method_1566().visible().isEmpty());
			class_370 toast = game.client.method_1566().visible().get(0);
			game.client.method_1566().clear();
			return toast;
		}

		/** Ticks the game (running the client's queued tasks) until the condition holds. */
		void until(String what, BooleanSupplier condition) {
			long end = System.currentTimeMillis() + 5000;
			while (!condition.getAsBoolean()) {
				if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
				game.ticks(1);
				render();
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
			}
		}
	}

	static Object field(Object owner, Class<?> type, String name) {
		try {
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
