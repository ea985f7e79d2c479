// Stand-in for Minecraft's InputUtil (client.util.InputUtil): key types, and which keys are held down.
package net.minecraft;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class class_3675 {
	private static final Set<Integer> HELD = ConcurrentHashMap.newKeySet();

	/** Stand-in only: the window (or a test) records GLFW key codes going down and up. */
	public static void setKeyDown(int glfwKey, boolean down) {
		if (down) {
			HELD.add(glfwKey);
		} else {
			HELD.remove(glfwKey);
		}
	}

	/** Stand-in only: every key up, e.g. when the window loses focus. */
	public static void releaseAll() {
		HELD.clear();
	}

	/** Stand-in only. */
	public static boolean isKeyDown(int glfwKey) {
		return HELD.contains(glfwKey);
	}

	/** InputUtil.Type. */
	public enum class_307 {
		field_1668 // KEYSYM
	}
}
