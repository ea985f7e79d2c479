// Stand-in for Minecraft's MutableText (text.MutableText): the one Text implementation, literal or translatable,
// with a mutable style. Translations come from Language, formatted with %s / %d / %1$s arguments.
package net.minecraft;

import java.util.Arrays;
import java.util.Objects;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.locale.Language;

public final class class_5250 implements class_2561 {
	/**
	 * This also accepts %d, substituted like %s, whereas Minecraft's translatable text supports
	 * only %s and %%.
	 */
	private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([sd%])");

	private final String literal;
	private final String key;
	private final String fallback;
	private final Object[] args;
	private class_2583 style = class_2583.field_24360;

	class_5250(String literal, String key, String fallback, Object[] args) {
		this.literal = literal;
		this.key = key;
		this.fallback = fallback;
		this.args = args == null ? new Object[0] : args;
	}

	public class_5250 method_10862(class_2583 style) {
		this.style = style == null ? class_2583.field_24360 : style;
		return this;
	}

	public class_5250 method_27694(UnaryOperator<class_2583> op) {
		return method_10862(op.apply(style));
	}

	@Override
	public class_2583 getStyle() {
		return style;
	}

	@Override
	public class_5250 method_27661() {
		return new class_5250(literal, key, fallback, args.clone()).method_10862(style);
	}

	/** Stand-in: the translation key, or null for a literal. */
	public String getKey() {
		return key;
	}

	@Override
	public String getString() {
		if (literal != null) return literal;
		String pattern = Language.get(key);
		if (pattern == null) pattern = fallback != null ? fallback : key;
		StringBuilder out = new StringBuilder();
		Matcher m = ARG.matcher(pattern);
		int next = 0;
		int end = 0;
		while (m.find()) {
			out.append(pattern, end, m.start());
			end = m.end();
			if (m.group(2).equals("%")) {
				out.append('%');
				continue;
			}
			int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
			// An index past args leaves the placeholder as written, so "%3$s" with two args stays
			// "%3$s". Minecraft reports such an index as a translation error instead.
			out.append(index >= 0 && index < args.length ? argString(args[index]) : m.group());
		}
		return out.append(pattern.substring(end)).toString();
	}

	private static String argString(Object arg) {
		return arg instanceof class_2561 text ? text.getString() : String.valueOf(arg);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof class_5250 t && Objects.equals(literal, t.literal) && Objects.equals(key, t.key)
				&& Objects.equals(fallback, t.fallback) && Arrays.equals(args, t.args) && style.equals(t.style);
	}

	@Override
	public int hashCode() {
		return Objects.hash(literal, key, fallback, Arrays.hashCode(args), style);
	}

	@Override
	public String toString() {
		return getString();
	}

	/**
	 * This is a binary layout of the stub's own, not the game's text serialization.
	 */
	void write(class_2540 buf) {
		buf.method_52964(literal != null);
		if (literal != null) {
			buf.writeString(literal);
		} else {
			buf.writeString(key);
			buf.method_52964(fallback != null);
			if (fallback != null) buf.writeString(fallback);
			buf.method_10804(args.length);
			for (Object arg : args) {
				if (arg instanceof class_2561 text) {
					buf.writeByte(0);
					buf.method_10805(text);
				} else if (arg instanceof Integer i) {
					buf.writeByte(1);
					buf.writeInt(i);
				} else {
					buf.writeByte(2);
					buf.writeString(String.valueOf(arg));
				}
			}
		}
		style.write(buf);
	}

	static class_5250 read(class_2540 buf) {
		class_5250 text;
		if (buf.readBoolean()) {
			text = class_2561.method_43470(buf.readString());
		} else {
			String key = buf.readString();
			String fallback = buf.readBoolean() ? buf.readString() : null;
			Object[] args = new Object[buf.method_10816()];
			for (int i = 0; i < args.length; i++) {
				byte kind = buf.readByte();
				args[i] = kind == 0 ? buf.method_10808() : kind == 1 ? (Object) buf.readInt() : buf.readString();
			}
			text = new class_5250(null, key, fallback, args);
		}
		return text.method_10862(class_2583.read(buf));
	}
}
