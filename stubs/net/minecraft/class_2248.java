// Stand-in for Minecraft's Block (block.Block): solid or not, possibly holding a fluid, with one state.
package net.minecraft;

public class class_2248 {
	private final String name;
	private final boolean solid;
	private final class_3611 fluid;
	private final class_2680 defaultState = new class_2680(this);

	public class_2248(String name, boolean solid, class_3611 fluid) {
		this.name = name;
		this.solid = solid;
		this.fluid = fluid;
	}

	public class_2680 getDefaultState() {
		return defaultState;
	}

	public boolean isSolid() {
		return solid;
	}

	public class_3611 getFluid() {
		return fluid;
	}

	@Override
	public String toString() {
		return "minecraft:" + name;
	}
}
