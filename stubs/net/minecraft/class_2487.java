// Stand-in for Minecraft's NbtCompound (nbt.NbtCompound): typed values by key; absent or mistyped keys read as
// 0, false, "" or an empty compound. Stand-in-only binary form (type, key, value ... 0) for saves.
package net.minecraft;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class class_2487 implements class_2520 {
	/**
	 * Only these types exist here; Minecraft's NbtCompound also holds short, list and array
	 * entries, which NUMBER then covers or which read back as empty.
	 */
	public static final byte BYTE = 1, INT = 3, LONG = 4, FLOAT = 5, DOUBLE = 6, STRING = 8, COMPOUND = 10, NUMBER = 99;

	/** A number (1 to 6) or string (8) value. */
	private record Value(byte type, Object value) implements class_2520 {
		@Override
		public byte getType() {
			return type;
		}

		@Override
		public class_2520 copy() {
			return this;
		}

		@Override
		public String toString() {
			// Only double quotes are escaped; Minecraft's NbtString also escapes backslashes and
			// may quote with single quotes.
			return type == STRING ? '"' + ((String) value).replace("\"", "\\\"") + '"'
					: value + switch (type) { case BYTE -> "b"; case LONG -> "L"; case FLOAT -> "f"; case DOUBLE -> "d"; default -> ""; };
		}
	}

	/**
	 * Keeps keys in insertion order for toString and write; Minecraft's NbtCompound is backed by a
	 * HashMap, so its key order is not defined.
	 */
	private final Map<String, class_2520> entries = new LinkedHashMap<>();

	@Override
	public byte getType() {
		return COMPOUND;
	}

	@Override
	public class_2487 copy() {
		class_2487 copy = new class_2487();
		entries.forEach((k, v) -> copy.entries.put(k, v.copy()));
		return copy;
	}

	public void method_10582(String key, String value) {
		entries.put(key, new Value(STRING, java.util.Objects.requireNonNull(value)));
	}

	public void method_10556(String key, boolean value) {
		method_10567(key, (byte) (value ? 1 : 0));
	}

	public void method_10567(String key, byte value) {
		entries.put(key, new Value(BYTE, value));
	}

	public void method_10569(String key, int value) {
		entries.put(key, new Value(INT, value));
	}

	public void putLong(String key, long value) {
		entries.put(key, new Value(LONG, value));
	}

	public void method_10548(String key, float value) {
		entries.put(key, new Value(FLOAT, value));
	}

	public void method_10549(String key, double value) {
		entries.put(key, new Value(DOUBLE, value));
	}

	public class_2520 method_10566(String key, class_2520 element) {
		return entries.put(key, java.util.Objects.requireNonNull(element));
	}

	public class_2520 get(String key) {
		return entries.get(key);
	}

	/** The type id of a key, 0 when absent. */
	public byte getType(String key) {
		class_2520 e = entries.get(key);
		return e == null ? 0 : e.getType();
	}

	public boolean contains(String key) {
		return entries.containsKey(key);
	}

	public boolean method_10573(String key, int type) {
		byte actual = getType(key);
		return actual == type || type == NUMBER && actual >= BYTE && actual <= DOUBLE;
	}

	private Number number(String key) {
		return method_10573(key, NUMBER) ? (Number) ((Value) entries.get(key)).value : 0;
	}

	public byte getByte(String key) {
		return number(key).byteValue();
	}

	public boolean method_10577(String key) {
		return getByte(key) != 0;
	}

	public int method_10550(String key) {
		return number(key).intValue();
	}

	public long getLong(String key) {
		return number(key).longValue();
	}

	public float method_10583(String key) {
		return number(key).floatValue();
	}

	public double method_10574(String key) {
		return number(key).doubleValue();
	}

	public String method_10558(String key) {
		return method_10573(key, STRING) ? (String) ((Value) entries.get(key)).value : "";
	}

	/** The stored compound (live), or a new empty one that is not attached. */
	public class_2487 method_10562(String key) {
		return method_10573(key, COMPOUND) ? (class_2487) entries.get(key) : new class_2487();
	}

	public Set<String> method_10541() {
		return entries.keySet();
	}

	public void remove(String key) {
		entries.remove(key);
	}

	public int size() {
		return entries.size();
	}

	public boolean isEmpty() {
		return entries.isEmpty();
	}

	public void write(DataOutput out) throws IOException {
		for (Map.Entry<String, class_2520> e : entries.entrySet()) {
			byte type = e.getValue().getType();
			out.writeByte(type);
			out.writeUTF(e.getKey());
			if (type == COMPOUND) {
				((class_2487) e.getValue()).write(out);
				continue;
			}
			Object v = ((Value) e.getValue()).value;
			switch (type) {
				case BYTE -> out.writeByte((Byte) v);
				case INT -> out.writeInt((Integer) v);
				case LONG -> out.writeLong((Long) v);
				case FLOAT -> out.writeFloat((Float) v);
				case DOUBLE -> out.writeDouble((Double) v);
				default -> out.writeUTF((String) v);
			}
		}
		out.writeByte(0);
	}

	public static class_2487 read(DataInput in) throws IOException {
		class_2487 nbt = new class_2487();
		for (byte type = in.readByte(); type != 0; type = in.readByte()) {
			String key = in.readUTF();
			nbt.entries.put(key, switch (type) {
				case BYTE -> new Value(type, in.readByte());
				case INT -> new Value(type, in.readInt());
				case LONG -> new Value(type, in.readLong());
				case FLOAT -> new Value(type, in.readFloat());
				case DOUBLE -> new Value(type, in.readDouble());
				case STRING -> new Value(type, in.readUTF());
				case COMPOUND -> read(in);
				default -> throw new IOException("Unknown NBT type " + type);
			});
		}
		return nbt;
	}

	public byte[] toBytes() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			write(new DataOutputStream(bytes));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return bytes.toByteArray();
	}

	public static class_2487 fromBytes(byte[] bytes) throws IOException {
		return read(new DataInputStream(new ByteArrayInputStream(bytes)));
	}

	/** Writes to a temporary file next to the target, then moves it into place. */
	public void writeFile(Path file) throws IOException {
		if (file.getParent() != null) Files.createDirectories(file.getParent());
		Path tmp = file.resolveSibling(file.getFileName() + ".tmp");
		Files.write(tmp, toBytes());
		Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
	}

	/** The compound saved in a file, or null when the file does not exist. */
	public static class_2487 readFile(Path file) throws IOException {
		return Files.exists(file) ? fromBytes(Files.readAllBytes(file)) : null;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof class_2487 c && entries.equals(c.entries);
	}

	@Override
	public int hashCode() {
		return entries.hashCode();
	}

	@Override
	public String toString() {
		StringBuilder out = new StringBuilder("{");
		entries.forEach((k, v) -> out.append(out.length() > 1 ? "," : "").append(k).append(':').append(v));
		return out.append('}').toString();
	}
}
