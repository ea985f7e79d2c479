// Stand-in for Minecraft's SharedConstants: which characters may be typed into text fields.
package net.minecraft;

public final class class_155 {
	private class_155() {
	}

	public static boolean method_643(char c) {
		return c != '\u00a7' && c >= ' ' && c != 127;
	}

	public static String method_644(String s) {
		StringBuilder out = new StringBuilder();
		for (char c : s.toCharArray()) {
			if (method_643(c)) out.append(c);
		}
		return out.toString();
	}
}
