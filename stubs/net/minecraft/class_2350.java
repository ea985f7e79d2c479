// Stand-in for Minecraft's Direction (util.math.Direction) and its Axis.
package net.minecraft;

public enum class_2350 {
	DOWN(class_2351.field_11052), UP(class_2351.field_11052), NORTH(class_2351.Z), SOUTH(class_2351.Z),
	WEST(class_2351.X), EAST(class_2351.X);

	private final class_2351 axis;

	class_2350(class_2351 axis) {
		this.axis = axis;
	}

	public class_2351 getAxis() {
		return axis;
	}

	/** Axis; field_11052 is Y. */
	public enum class_2351 {
		X, field_11052, Z
	}
}
