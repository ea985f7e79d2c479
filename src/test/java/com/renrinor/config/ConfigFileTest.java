/*
 * Exercises how the config file is loaded. One test launches a separate JVM through the Fabric
 * launcher against a temporary game dir and reads its log. The others start a TestGame and reload
 * through the command or game.config, then inspect ConfigManager.active(), lastProblems() and the
 * files. Because those tests write fallback candidates into the mod's directory and the Fabric
 * config root, and the loader leaves backups there, start and stop both clear the two exports, the
 * root's entity-manager.json and every backup.
 */
package com.renrinor.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import com.renrinor.TestGame;

import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The config file read at start, and the rules of loading it (reached through {@code /entitymanager reload}). */
class ConfigFileTest {
	/**
	 * Stays null in the subprocess test, which never calls start.
	 */
	private TestGame game;

	/** A started game, with no fallback candidates or backups left by another test. */
	private void start() throws IOException {
		game = TestGame.start();
		cleanUp();
	}

	@AfterEach
	void stop() throws IOException {
		// Nothing was started, so there is nothing to clean up or stop.
		if (game == null) return;
		cleanUp();
		game.stop();
	}

	/** The program as the start script runs it: a file already in the game dir is what the mod loads at start. */
	@Test
	void startLoadsTheConfigFile(@TempDir Path dir) throws Exception {
		Path file = dir.resolve("config/entity-manager/entity-manager.json");
		Files.createDirectories(file.getParent());
		String json = zombie(0.5);
		Files.writeString(file, json);
		// The class path is the compiled classes plus the dependency list from
		// target/classpath.txt, stripped of its trailing newline.
		String classPath = "target/classes" + File.pathSeparator + Files.readString(Path.of("target/classpath.txt")).strip();
		// Uses the same java binary as the running test, with the mod's agent jar, headless AWT
		// and the temp dir as the game dir; stderr is merged into stdout.
		Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-javaagent:target/entity-manager-1.0.0-agent.jar", "-Djava.awt.headless=true", "-Dfabric.gameDir=" + dir,
				"-cp", classPath, "net.fabricmc.loader.impl.Launch").redirectErrorStream(true).start();
		// Closing stdin gives the child end of input at once.
		process.getOutputStream().close();
		// readAllBytes blocks until the child closes its output, draining the merged stream so the
		// child cannot stall on a full pipe. The waitFor limit then covers only its exit.
		String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(process.waitFor(60, TimeUnit.SECONDS), out);
		assertEquals(0, process.exitValue(), out);
		// The log line carries both the count and the file's path, proving the file in the temp
		// game dir was the one loaded.
		assertTrue(out.contains("[main] INFO Entity Manager - Loaded 1 configured entity from " + file), out);
		assertFalse(out.contains("Problems in config"), out);
		assertEquals(json, Files.readString(file), "a clean file is left as it was");
	}

	@Test
	void missingOrEmptyFileAdoptsTheFirstFallbackThatConfiguresSomething() throws IOException {
		start();
		// Each of the three fallback candidates configures a different mob, so the resulting id
		// shows which one was adopted.
		Path modExport = ConfigManager.directory().resolve(ConfigManager.EXPORT_NAME);
		Path rootExport = root().resolve(ConfigManager.EXPORT_NAME);
		Path rootFile = root().resolve("entity-manager.json");
		Files.writeString(modExport, entity("minecraft:zombie"));
		Files.writeString(rootExport, entity("minecraft:skeleton"));
		Files.writeString(rootFile, entity("minecraft:spider"));
		Files.deleteIfExists(ConfigManager.file());
		// reload(null) writes nothing, so the deleted file stays missing.
		assertEquals(List.of("minecraft:zombie"), reload(null), "missing file: the export in the mod's folder");
		Files.writeString(modExport, "{\"entities\":{}}");
		// An entities object with no entries, in both the file and the mod's export, configures
		// nothing, so the search moves on to the root's export.
		assertEquals(List.of("minecraft:skeleton"), reload("{\"entities\":{}}"), "entity-less export skipped");
		Files.delete(rootExport);
		// {} configures nothing either. With the root export gone, the root's entity-manager.json
		// is next, and its text is copied into the file.
		assertEquals(List.of("minecraft:spider"), reload("{}"), "then the config root's file");
		assertEquals(entity("minecraft:spider"), Files.readString(ConfigManager.file()), "copied over the file");
		// A file that configures a mob is used as is, without consulting the fallbacks.
		assertEquals(List.of("minecraft:creeper"), reload(entity("minecraft:creeper")), "a configuring file is kept");
		String broken = "{\"entities\":{\"minecraft:zombie\":";
		// An unparsable file is treated like a missing one: the spider file, still in the root, is
		// adopted again.
		assertEquals(List.of("minecraft:spider"), reload(broken), "an unparsable file is replaced");
		List<Path> kept = backups();
		// Backup names sort by their timestamp, so the last in the list is the newest.
		assertEquals(broken, Files.readString(kept.get(kept.size() - 1)), "after a backup");
	}

	@Test
	void brokenFileKeepsDefaultsWhereBrokenAndLogsItsProblems() throws IOException {
		start();
		String json = "{\"entities\":{\"minecraft:zombie\":{\"spawn_rate\":\"fast\",\"spawn_rate_affects_spawners\":true}},"
				+ "\"progression\":{\"curve\":\"steep\",\"playtime_hours\":5}}";
		// Two bad values make two problems and a result of 0. stderr is captured to check that
		// each problem is logged.
		String log = stderrOf(() -> assertEquals(0, game.config(json)));
		List<String> problems = ConfigManager.lastProblems();
		assertEquals(2, problems.size(), problems::toString);
		EntityConfig zombie = ConfigManager.active().entities.get("minecraft:zombie");
		// The bad spawn_rate falls back to 1.0 while the valid spawners flag beside it is kept.
		// Likewise the bad curve gives 1.3 while playtime_hours 5 is read.
		assertEquals(1.0, zombie.spawnRate);
		assertTrue(zombie.spawnRateAffectsSpawners);
		assertEquals(1.3, ConfigManager.active().progression.curve);
		assertEquals(5.0, ConfigManager.active().progression.playtimeHours);
		assertTrue(log.contains("Problems in config " + ConfigManager.file()), log);
		problems.forEach(problem -> assertTrue(log.contains(problem), log));

		// Unparsable JSON yields no entities at all, and the first problem says so.
		assertEquals(0, game.config("{\"entities\":{\"minecraft:zombie\":"));
		assertTrue(ConfigManager.active().entities.isEmpty(), "unparsable file: built-in defaults");
		assertTrue(ConfigManager.lastProblems().get(0).startsWith("file is not valid json"));
	}

	@Test
	void problemsBackUpTheFileKeepingTheNewestFive() throws IOException {
		start();
		// Six backups whose old stamps sort before any new one.
		for (int i = 0; i < 6; i++) Files.writeString(backup("20000101-000000-00" + i), "old " + i);
		assertEquals(1, game.config(zombie(0.5)));
		assertEquals(6, backups().size(), "a clean file is not backed up");
		String broken = zombie(-1);
		// spawn_rate -1 is a problem, so this load adds a seventh backup and prunes to five: 000
		// and 001 go, and 002 to 005 remain beside the new copy.
		assertEquals(0, game.config(broken));
		List<Path> kept = backups();
		assertEquals(5, kept.size());
		assertEquals(List.of(backup("20000101-000000-002"), backup("20000101-000000-003"), backup("20000101-000000-004"),
				backup("20000101-000000-005")), kept.subList(0, 4), "the two oldest are pruned");
		assertEquals(broken, Files.readString(kept.get(4)), "the newest is a copy of the file with problems");
		assertEquals(broken, Files.readString(ConfigManager.file()), "the file itself is left alone");
	}

	/** Writes the file (deleting it for null), reloads as the console, returns the configured ids. */
	private List<String> reload(String json) throws IOException {
		if (json != null) Files.writeString(ConfigManager.file(), json);
		game.server.runCommand("entitymanager reload");
		// copyOf snapshots the ids in the active map's iteration order.
		return List.copyOf(ConfigManager.active().entities.keySet());
	}

	private String stderrOf(Runnable action) {
		PrintStream original = System.err;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		// Same capture as System.out elsewhere; the finally restores System.err even if the action
		// throws.
		System.setErr(new PrintStream(captured, true, StandardCharsets.UTF_8));
		try {
			action.run();
		} finally {
			System.setErr(original);
		}
		return captured.toString(StandardCharsets.UTF_8);
	}

	private static String entity(String id) {
		return "{\"entities\":{\"" + id + "\":{}}}";
	}

	private static String zombie(double rate) {
		return "{\"entities\":{\"minecraft:zombie\":{\"spawn_rate\":" + rate + "}}}";
	}

	private static Path root() {
		return FabricLoader.getInstance().getConfigDir();
	}

	private static Path backup(String stamp) {
		return ConfigManager.directory().resolve("entity-manager.backup-" + stamp + ".json");
	}

	private static List<Path> backups() throws IOException {
		// Files.list must be closed, hence try-with-resources. The names sort by their timestamp.
		try (Stream<Path> files = Files.list(ConfigManager.directory())) {
			return files.filter(f -> f.getFileName().toString().startsWith("entity-manager.backup-")).sorted().toList();
		}
	}

	/** Fallback candidates and backups from a test must not reach another. */
	private static void cleanUp() throws IOException {
		Files.deleteIfExists(ConfigManager.directory().resolve(ConfigManager.EXPORT_NAME));
		Files.deleteIfExists(root().resolve(ConfigManager.EXPORT_NAME));
		Files.deleteIfExists(root().resolve("entity-manager.json"));
		for (Path backup : backups()) Files.delete(backup);
	}
}
