// Stand-in for Minecraft's Blocks (block.Blocks): the few blocks the stand-in world is built from.
package net.minecraft;

public final class class_2246 {
	public static final class_2248 AIR = new class_2248("air", false, class_3611.EMPTY);
	public static final class_2248 STONE = new class_2248("stone", true, class_3611.EMPTY);
	public static final class_2248 DIRT = new class_2248("dirt", true, class_3611.EMPTY);
	public static final class_2248 GRASS_BLOCK = new class_2248("grass_block", true, class_3611.EMPTY);
	public static final class_2248 WATER = new class_2248("water", false, class_3611.WATER);
	public static final class_2248 field_10422 = new class_2248("bubble_column", false, class_3611.WATER);

	private class_2246() {
	}
}
