// Stand-in for Minecraft's TextRenderer (client.font.TextRenderer): fixed-width glyphs, 6 px (space 4, bold +1), lines of 9.
package net.minecraft;

import org.joml.Matrix4f;

public class class_327 {
	/** fontHeight */
	public final int field_2000 = 9;

	/** Stand-in only: the advance of one character. */
	public static int advance(char c) {
		return c == ' ' ? 4 : 6;
	}

	/** Stand-in only: the width of a string; 0 for "". */
	public static int width(String text) {
		int width = 0;
		for (int i = 0; i < text.length(); i++) {
			width += advance(text.charAt(i));
		}
		return width;
	}

	/** getWidth(String) */
	public int method_1727(String text) {
		return width(text);
	}

	/** Stand-in only: as in the game, a bold glyph advances one pixel more. */
	public static int width(String text, class_2583 style) {
		return width(text) + (style.isBold() ? text.length() : 0);
	}

	/** getWidth(StringVisitable) */
	public int method_27525(class_5348 text) {
		return text instanceof class_2561 t ? width(t.getString(), t.getStyle()) : width(String.valueOf(text));
	}

	/** draw: paints through a stand-in Canvas provider; returns the x after the text. */
	public int method_30882(class_2561 text, float x, float y, int color, boolean shadow, Matrix4f matrix, class_4597 vertexConsumers, class_6415 layerType, int backgroundColor, int light) {
		String string = text.getString();
		class_2583 style = text.getStyle();
		// As in the game, a colour without alpha bits is drawn opaque, and the text's own colour keeps that alpha.
		int argb = (color & 0xFC000000) == 0 ? color | 0xFF000000 : color;
		if (style.color() != null) {
			argb = argb & 0xFF000000 | style.color();
		}
		if (vertexConsumers instanceof class_4597.Canvas canvas) {
			canvas.text(matrix, string, x, y, argb, backgroundColor, shadow, style);
		}
		return (int) x + width(string, style) + (shadow ? 1 : 0);
	}

	/** TextRenderer.TextLayerType */
	public enum class_6415 {
		field_33993, // NORMAL
		field_33994 // SEE_THROUGH
	}
}
