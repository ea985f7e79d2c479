// Stand-in for Minecraft's MathHelper (util.math.MathHelper).
package net.minecraft;

public final class class_3532 {
	private class_3532() {
	}

	public static double method_15349(double y, double x) {
		return Math.atan2(y, x);
	}

	/** HSV in 0..1 to 0xRRGGBB. */
	public static int method_15369(float hue, float saturation, float value) {
		float h = hue * 6.0F;
		// Hue wraps through floorMod here, so a negative hue still picks a sector; the game takes
		// (int)(hue * 6) % 6 and throws on the negative result.
		int sector = Math.floorMod((int) Math.floor(h), 6);
		float f = h - (float) Math.floor(h);
		float p = value * (1.0F - saturation);
		float q = value * (1.0F - f * saturation);
		float t = value * (1.0F - (1.0F - f) * saturation);
		float[] rgb = switch (sector) {
			case 0 -> new float[] {value, t, p};
			case 1 -> new float[] {q, value, p};
			case 2 -> new float[] {p, value, t};
			case 3 -> new float[] {p, q, value};
			case 4 -> new float[] {t, p, value};
			default -> new float[] {value, p, q};
		};
		int color = 0;
		for (float c : rgb) color = color << 8 | clamp((int) (c * 255.0F), 0, 255);
		return color;
	}

	public static int floor(double value) {
		return (int) Math.floor(value);
	}

	public static int clamp(int value, int min, int max) {
		return Math.max(min, Math.min(max, value));
	}

	public static double clamp(double value, double min, double max) {
		return value < min ? min : Math.min(value, max);
	}
}
