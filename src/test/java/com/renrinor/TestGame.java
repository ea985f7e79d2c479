package com.renrinor;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import com.renrinor.config.ConfigManager;

import net.fabricmc.loader.impl.Launch;
import net.minecraft.class_310;
import net.minecraft.client.main.Main;
import net.minecraft.server.MinecraftServer;

/**
 * The stand-in game as tests run it: the mods initialised once per JVM by the loader in a temporary game dir, then a
 * server and its connected client ticked on the test thread.
 */
public final class TestGame {
	public static final Path GAME_DIR;

	static {
		try {
			GAME_DIR = Files.createTempDirectory("entity-manager-test");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		System.setProperty("fabric.gameDir", GAME_DIR.toString());
		Launch.initMods();
	}

	public final MinecraftServer server;
	public final class_310 client;

	private TestGame(boolean freshWorld) {
		if (freshWorld) delete(GAME_DIR.resolve("world"));
		server = new MinecraftServer(GAME_DIR);
		server.setNaturalSpawning(false);
		server.startWithoutThread();
		client = Main.connect(server);
	}

	/** A new world with no natural spawning; the mobs of world generation are there. */
	public static TestGame start() {
		return new TestGame(true);
	}

	/** The world saved by the last {@link #stop()}, loaded again. */
	public static TestGame restart() {
		return new TestGame(false);
	}

	public void ticks(int count) {
		for (int i = 0; i < count; i++) {
			server.tickOnce();
			client.tickOnce();
		}
	}

	/** Stops the server, saving the world. */
	public void stop() {
		server.stop();
	}

	/** Writes the config file and reloads it as an operator would, returning the command's result. */
	public int config(String json) {
		try {
			Files.createDirectories(ConfigManager.file().getParent());
			Files.writeString(ConfigManager.file(), json);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return server.runCommand("entitymanager reload");
	}

	public static void delete(Path path) {
		if (!Files.exists(path)) return;
		try (Stream<Path> files = Files.walk(path)) {
			files.sorted(Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
