// Stand-in for Minecraft's BlockState (block.BlockState): a block's state (one per block here).
package net.minecraft;

public class class_2680 {
	private final class_2248 block;

	public class_2680(class_2248 block) {
		this.block = block;
	}

	public boolean method_27852(class_2248 block) {
		return this.block == block;
	}

	public class_2248 getBlock() {
		return block;
	}

	public boolean isSolid() {
		return block.isSolid();
	}

	public boolean isAir() {
		return block == class_2246.AIR;
	}

	public class_3611 getFluid() {
		return block.getFluid();
	}

	@Override
	public String toString() {
		return block.toString();
	}
}
