// Stand-in for Minecraft's NbtElement (nbt.NbtElement): a typed NBT value (1 byte, 3 int, 4 long, 5 float,
// 6 double, 8 string, 10 compound).
package net.minecraft;

public interface class_2520 {
	byte getType();

	class_2520 copy();
}
