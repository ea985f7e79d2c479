// Stand-in for Minecraft's FluidTags (registry.tag.FluidTags).
package net.minecraft;

public final class class_3486 {
	public static final class_6862<class_3611> field_15517 = new class_6862<>("fluid", new class_2960("minecraft", "water"));
	public static final class_6862<class_3611> LAVA = new class_6862<>("fluid", new class_2960("minecraft", "lava"));

	private class_3486() {
	}
}
