// Stand-in for Minecraft's PersistentStateManager (world.PersistentStateManager): one state per id, read from
// <directory>/<id>.dat when saved before, written back by the stand-in-only save().
package net.minecraft;

import java.io.IOException;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_26 {
	private final Path directory;
	private final Map<String, class_18> states = new LinkedHashMap<>();

	public class_26(Path directory) {
		this.directory = directory;
	}

	@SuppressWarnings("unchecked")
	public synchronized <T extends class_18> T method_17924(class_18.class_8645 type, String id) {
		class_18 state = states.get(id);
		if (state == null) {
			class_2487 saved = null;
			try {
				saved = class_2487.readFile(file(id));
			} catch (IOException e) {
				System.err.println("Could not read saved data " + id + ": " + e);
			}
			state = saved != null ? type.deserializer().apply(saved.method_10562("data")) : type.constructor().get();
			states.put(id, state);
		}
		return (T) state;
	}

	/** Writes every dirty state as {data: ...} and marks it clean. */
	public synchronized void save() {
		states.forEach((id, state) -> {
			if (!state.isDirty()) return;
			class_2487 nbt = new class_2487();
			nbt.method_10566("data", state.method_75(new class_2487()));
			try {
				nbt.writeFile(file(id));
				state.setDirty(false);
			} catch (IOException e) {
				System.err.println("Could not save data " + id + ": " + e);
			}
		});
	}

	private Path file(String id) {
		return directory.resolve(id + ".dat");
	}
}
