// Stand-in for Minecraft's Fluid (fluid.Fluid) with the stand-in's fluids (the game's Fluids holder).
package net.minecraft;

public class class_3611 {
	public static final class_3611 EMPTY = new class_3611("empty", null);
	public static final class_3611 WATER = new class_3611("water", class_3486.field_15517);
	public static final class_3611 LAVA = new class_3611("lava", class_3486.LAVA);

	private final String name;
	private final class_6862<class_3611> tag;

	public class_3611(String name, class_6862<class_3611> tag) {
		this.name = name;
		this.tag = tag;
	}

	public boolean isIn(class_6862<class_3611> tag) {
		return tag.equals(this.tag);
	}

	@Override
	public String toString() {
		return name;
	}
}
