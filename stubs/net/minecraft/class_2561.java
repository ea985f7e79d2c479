// Stand-in for Minecraft's Text (text.Text): a styled literal or translatable text.
package net.minecraft;

import com.mojang.brigadier.Message;

/**
 * Factories build a class_5250 with null in the unused text, key or fallback slots.
 */
public interface class_2561 extends Message, class_5348 {
	@Override
	String getString();

	class_2583 getStyle();

	class_5250 method_27661();

	static class_5250 method_43470(String text) {
		return new class_5250(text, null, null, new Object[0]);
	}

	static class_5250 method_43471(String key) {
		return new class_5250(null, key, null, new Object[0]);
	}

	static class_5250 method_43469(String key, Object... args) {
		return new class_5250(null, key, null, args);
	}

	static class_5250 method_48322(String key, String fallback, Object... args) {
		return new class_5250(null, key, fallback, args);
	}
}
