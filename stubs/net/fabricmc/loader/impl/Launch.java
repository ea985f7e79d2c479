// Stand-in for Fabric Loader's launcher: reads fabric.mod.json, calls the mods' entrypoints, then starts the game.
package net.fabricmc.loader.impl;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;

public final class Launch {
	private static boolean initialized;
	private static Throwable failure;

	private Launch() {
	}

	public static void main(String[] args) throws Throwable {
		initMods();
		try {
			Class.forName("net.minecraft.client.main.Main").getMethod("main", String[].class).invoke(null, (Object) args);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}

	/** Calls every main entrypoint, then every client one; later calls do nothing (or repeat the first failure). */
	public static synchronized void initMods() {
		if (failure != null) throw new IllegalStateException("mod initialization failed", failure);
		if (initialized) return;
		if (!MixinAgent.active()) {
			throw new IllegalStateException("Mixins are not applied: run the JVM with -javaagent:target/entity-manager-1.0.0-agent.jar");
		}
		initialized = true;
		try {
			List<JsonObject> mods = mods();
			for (String name : entrypoints(mods, "main")) {
				((ModInitializer) instantiate(name)).onInitialize();
			}
			for (String name : entrypoints(mods, "client")) {
				((ClientModInitializer) instantiate(name)).onInitializeClient();
			}
		} catch (RuntimeException | Error e) {
			failure = e;
			throw e;
		}
	}

	/** The mixin configs of every mod for this (client) side, each with its mod id. */
	static Map<String, String> mixinConfigs() {
		Map<String, String> configs = new LinkedHashMap<>();
		for (JsonObject mod : mods()) {
			// Fabric Loader rejects a fabric.mod.json without an id, but this stub accepts it
			// under "(unknown)".
			String id = mod.has("id") ? mod.get("id").getAsString() : "(unknown)";
			for (JsonElement entry : array(mod, "mixins")) {
				if (entry.isJsonPrimitive()) {
					configs.put(entry.getAsString(), id);
				} else {
					JsonObject object = entry.getAsJsonObject();
					String environment = object.has("environment") ? object.get("environment").getAsString() : "*";
					if (environment.equals("*") || environment.equals("client")) configs.put(object.get("config").getAsString(), id);
				}
			}
		}
		return configs;
	}

	private static List<JsonObject> mods() {
		List<JsonObject> mods = new ArrayList<>();
		try {
			// Fabric Loader also scans the mods folder and nested jars, but this stub reads only
			// fabric.mod.json resources visible to its class loader.
			for (URL url : Collections.list(Launch.class.getClassLoader().getResources("fabric.mod.json"))) {
				try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
					mods.add(JsonParser.parseReader(reader).getAsJsonObject());
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException("cannot read fabric.mod.json", e);
		}
		return mods;
	}

	private static List<String> entrypoints(List<JsonObject> mods, String kind) {
		List<String> names = new ArrayList<>();
		for (JsonObject mod : mods) {
			JsonObject entrypoints = mod.has("entrypoints") ? mod.getAsJsonObject("entrypoints") : new JsonObject();
			for (JsonElement entry : array(entrypoints, kind)) {
				// The adapter key of an object entry is ignored here, unlike in Fabric Loader.
				names.add(entry.isJsonPrimitive() ? entry.getAsString() : entry.getAsJsonObject().get("value").getAsString());
			}
		}
		return names;
	}

	private static JsonArray array(JsonObject object, String key) {
		return object.has(key) ? object.getAsJsonArray(key) : new JsonArray();
	}

	private static Object instantiate(String name) {
		try {
			// Fabric Loader also resolves Class::member references through language adapters, but
			// this stub only calls a no-argument constructor of the named class.
			return Class.forName(name).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("cannot create entrypoint " + name, e);
		}
	}
}
