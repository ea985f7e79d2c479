// Stand-in for Minecraft's PlayerAdvancementTracker (advancement.PlayerAdvancementTracker): which advancements a
// player has; grant() and the NBT form {id: true} are stand-in only.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_2985 {
	private final Map<class_2960, class_167> progress = new HashMap<>();

	public synchronized class_167 method_12882(class_8779 advancement) {
		return progress.computeIfAbsent(advancement.id(), id -> new class_167());
	}

	/** Completes the advancement; false when it was already done. */
	public synchronized boolean grant(class_8779 advancement) {
		class_167 p = method_12882(advancement);
		if (p.method_740()) return false;
		p.setDone(true);
		return true;
	}

	public synchronized class_2487 writeNbt(class_2487 nbt) {
		progress.forEach((id, p) -> {
			if (p.method_740()) nbt.method_10556(id.toString(), true);
		});
		return nbt;
	}

	public synchronized void readNbt(class_2487 nbt) {
		for (String key : nbt.method_10541()) {
			class_2960 id = class_2960.method_12829(key);
			if (id != null) progress.computeIfAbsent(id, k -> new class_167()).setDone(nbt.method_10577(key));
		}
	}
}
