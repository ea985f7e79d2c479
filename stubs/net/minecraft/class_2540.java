// Stand-in for Minecraft's PacketByteBuf (network.PacketByteBuf): a growable byte buffer with a read position.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class class_2540 {
	private byte[] data;
	private int writeIndex;
	private int readIndex;

	public class_2540() {
		data = new byte[64];
	}

	/** Stand-in: a buffer holding a copy of the given bytes, ready to read. */
	public class_2540(byte[] bytes) {
		data = bytes.clone();
		writeIndex = bytes.length;
	}

	public class_2540 writeByte(int value) {
		if (writeIndex == data.length) data = Arrays.copyOf(data, data.length * 2);
		data[writeIndex++] = (byte) value;
		return this;
	}

	public byte readByte() {
		if (readIndex >= writeIndex) throw new IndexOutOfBoundsException("read past the end of the buffer");
		return data[readIndex++];
	}

	public class_2540 method_10804(int value) {
		while ((value & ~0x7F) != 0) {
			writeByte(value & 0x7F | 0x80);
			value >>>= 7;
		}
		return writeByte(value);
	}

	public int method_10816() {
		int value = 0;
		for (int shift = 0; ; shift += 7) {
			if (shift >= 35) throw new IllegalStateException("VarInt too big");
			byte b = readByte();
			value |= (b & 0x7F) << shift;
			if ((b & 0x80) == 0) return value;
		}
	}

	public class_2540 method_52964(boolean value) {
		return writeByte(value ? 1 : 0);
	}

	public boolean readBoolean() {
		return readByte() != 0;
	}

	public class_2540 writeInt(int value) {
		for (int shift = 24; shift >= 0; shift -= 8) writeByte(value >>> shift);
		return this;
	}

	public int readInt() {
		int value = 0;
		for (int i = 0; i < 4; i++) value = value << 8 | readByte() & 0xFF;
		return value;
	}

	/**
	 * Writes a string of any length; Minecraft's PacketByteBuf rejects strings over 32767
	 * characters by default.
	 */
	public class_2540 writeString(String value) {
		byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
		method_10804(bytes.length);
		for (byte b : bytes) writeByte(b);
		return this;
	}

	/**
	 * Reads a string of any length that fits in the buffer; Minecraft's PacketByteBuf rejects one
	 * over 32767 characters by default.
	 */
	public String readString() {
		int length = method_10816();
		if (length < 0 || length > readableBytes()) throw new IndexOutOfBoundsException("bad string length " + length);
		String s = new String(data, readIndex, length, StandardCharsets.UTF_8);
		readIndex += length;
		return s;
	}

	public class_2540 method_10805(class_2561 text) {
		(text instanceof class_5250 mutable ? mutable : text.method_27661()).write(this);
		return this;
	}

	public class_2561 method_10808() {
		return class_5250.read(this);
	}

	public int readableBytes() {
		return writeIndex - readIndex;
	}

	/** Stand-in: the unread bytes. */
	public byte[] toByteArray() {
		return Arrays.copyOfRange(data, readIndex, writeIndex);
	}

	/** Stand-in: an independent buffer with the unread bytes. */
	public class_2540 copy() {
		return new class_2540(toByteArray());
	}
}
