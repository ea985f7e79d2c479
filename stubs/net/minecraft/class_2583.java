// Stand-in for Minecraft's Style (text.Style): immutable text styling, compared by value; null means "not set".
package net.minecraft;

/**
 * Holds only a color, five flags and a font; Minecraft's Style also carries click and hover events
 * and insertion text, and keeps its color as a TextColor.
 */
public record class_2583(Integer color, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough,
		Boolean obfuscated, class_2960 font) {
	public static final class_2583 field_24360 = new class_2583(null, null, null, null, null, null, null);
	public static final class_2960 field_24359 = new class_2960("minecraft", "default");

	public class_2583 method_36139(int rgb) {
		return new class_2583(rgb & 0xFFFFFF, bold, italic, underlined, strikethrough, obfuscated, font);
	}

	public class_2583 method_10982(Boolean bold) {
		return new class_2583(color, bold, italic, underlined, strikethrough, obfuscated, font);
	}

	public class_2583 method_10978(Boolean italic) {
		return new class_2583(color, bold, italic, underlined, strikethrough, obfuscated, font);
	}

	public class_2583 method_30938(Boolean underlined) {
		return new class_2583(color, bold, italic, underlined, strikethrough, obfuscated, font);
	}

	public class_2583 method_36140(Boolean strikethrough) {
		return new class_2583(color, bold, italic, underlined, strikethrough, obfuscated, font);
	}

	public class_2583 method_36141(Boolean obfuscated) {
		return new class_2583(color, bold, italic, underlined, strikethrough, obfuscated, font);
	}

	public class_2583 method_27704(class_2960 font) {
		return new class_2583(color, bold, italic, underlined, strikethrough, obfuscated, font);
	}

	public boolean isBold() {
		return Boolean.TRUE.equals(bold);
	}

	public boolean isItalic() {
		return Boolean.TRUE.equals(italic);
	}

	public boolean isUnderlined() {
		return Boolean.TRUE.equals(underlined);
	}

	public boolean isStrikethrough() {
		return Boolean.TRUE.equals(strikethrough);
	}

	public boolean isObfuscated() {
		return Boolean.TRUE.equals(obfuscated);
	}

	/** The font id, the default font when unset. */
	public class_2960 getFont() {
		return font != null ? font : field_24359;
	}

	void write(class_2540 buf) {
		buf.method_52964(color != null);
		if (color != null) buf.writeInt(color);
		for (Boolean flag : new Boolean[] {bold, italic, underlined, strikethrough, obfuscated}) {
			buf.writeByte(flag == null ? 0 : flag ? 2 : 1);
		}
		buf.method_52964(font != null);
		if (font != null) buf.writeString(font.toString());
	}

	static class_2583 read(class_2540 buf) {
		Integer color = buf.readBoolean() ? buf.readInt() : null;
		Boolean[] flags = new Boolean[5];
		for (int i = 0; i < flags.length; i++) {
			byte b = buf.readByte();
			flags[i] = b == 0 ? null : b == 2;
		}
		class_2960 font = buf.readBoolean() ? new class_2960(buf.readString()) : null;
		return new class_2583(color, flags[0], flags[1], flags[2], flags[3], flags[4], font);
	}
}
