// Stand-in for Fabric API's KeyBindingHelper: registers a mod key binding with the client.
package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.class_304;

public final class KeyBindingHelper {
	private static final List<class_304> REGISTERED = new CopyOnWriteArrayList<>();

	private KeyBindingHelper() {
	}

	public static class_304 registerKeyBinding(class_304 binding) {
		if (!REGISTERED.contains(binding)) {
			REGISTERED.add(binding);
		}
		return binding;
	}

	/** Stand-in only: the bindings registered so far. */
	public static List<class_304> registered() {
		return List.copyOf(REGISTERED);
	}
}
