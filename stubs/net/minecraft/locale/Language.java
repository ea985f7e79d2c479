// Stand-in for Minecraft's language table (util.Language): English strings from every assets/*/lang/en_us.json
// on the class path, plus the names the stand-in's registrations put in.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

/**
 * Keeps one static map of English strings. It is filled lazily on the first get or put from every
 * assets/<namespace>/lang/en_us.json on the class path, in directories or jars, and put adds
 * entries on top.
 */
public final class Language {
	private static final Map<String, String> TABLE = new ConcurrentHashMap<>();
	private static volatile boolean loaded;

	private Language() {
	}

	/** The English text for a key, or null when absent. */
	public static String get(String key) {
		if (!loaded) load();
		// A missing key gives null in this stub, whereas the game's Language falls back to
		// returning the key itself.
		return TABLE.get(key);
	}

	public static void put(String key, String value) {
		if (!loaded) load();
		TABLE.put(key, value);
	}

	/** "iron_sword" or "generic.max_health" gives "Iron Sword" or "Max Health" (last dotted part, title case). */
	public static String titleCase(String path) {
		String last = path.substring(Math.max(path.lastIndexOf('.'), path.lastIndexOf('/')) + 1);
		StringBuilder out = new StringBuilder();
		for (String word : last.split("_")) {
			if (word.isEmpty()) continue;
			if (out.length() > 0) out.append(' ');
			out.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
		}
		return out.toString();
	}

	private static synchronized void load() {
		if (loaded) return;
		loaded = true;
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader == null) loader = Language.class.getClassLoader();
		try {
			Enumeration<URL> roots = loader.getResources("assets");
			while (roots.hasMoreElements()) {
				URL root = roots.nextElement();
				if ("file".equals(root.getProtocol())) {
					try (Stream<Path> spaces = Files.list(Paths.get(root.toURI()))) {
						for (Path file : spaces.map(ns -> ns.resolve("lang/en_us.json")).filter(Files::isRegularFile).toList()) {
							try (InputStream in = Files.newInputStream(file)) {
								read(in, file.toString());
							}
						}
					}
				} else if (root.openConnection() instanceof JarURLConnection jar) {
					JarFile file = jar.getJarFile();
					for (JarEntry entry : file.stream().toList()) {
						if (entry.getName().matches("assets/[^/]+/lang/en_us\\.json")) {
							try (InputStream in = file.getInputStream(entry)) {
								read(in, entry.getName());
							}
						}
					}
				}
			}
		} catch (IOException | java.net.URISyntaxException e) {
			System.err.println("Language: could not list lang files: " + e);
		}
	}

	private static void read(InputStream in, String name) {
		try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
				if (e.getValue().isJsonPrimitive()) TABLE.put(e.getKey(), e.getValue().getAsString());
			}
		} catch (IOException | RuntimeException e) {
			System.err.println("Language: could not read " + name + ": " + e);
		}
	}
}
