// Stand-in for Minecraft's KeyBinding (client.option.KeyBinding): a named key that counts its presses.
package net.minecraft;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class class_304 {
	private static final List<class_304> ALL = new CopyOnWriteArrayList<>();

	private final String translationKey;
	private final String category;
	private final int code;
	private int timesPressed;

	public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
		this.translationKey = translationKey;
		this.category = category;
		this.code = code;
		ALL.add(this);
	}

	/** wasPressed: consumes one queued press. */
	public synchronized boolean method_1436() {
		if (timesPressed == 0) {
			return false;
		}
		timesPressed--;
		return true;
	}

	/** Stand-in only: queues one press on every binding bound to this GLFW key code, as a key press with no screen open does. */
	public static void press(int glfwKey) {
		for (class_304 binding : ALL) {
			if (binding.code == glfwKey) {
				synchronized (binding) {
					binding.timesPressed++;
				}
			}
		}
	}

	/** Stand-in only. */
	public String name() {
		return translationKey;
	}

	/** Stand-in only. */
	public String category() {
		return category;
	}

	/** Stand-in only: the bound GLFW key code. */
	public int code() {
		return code;
	}
}
