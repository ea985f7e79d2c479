// Stand-in for Minecraft's ExperienceOrbEntity (entity.ExperienceOrbEntity): an orb worth some experience.
package net.minecraft;

public class class_1303 extends class_1297 {
	private int amount;

	public class_1303(class_1299<?> type, class_1937 world) {
		super(type, world);
	}

	public class_1303(class_1937 world, double x, double y, double z, int amount) {
		this(class_1299.EXPERIENCE_ORB, world);
		method_5808(x, y, z, 0.0F, 0.0F);
		this.amount = amount;
	}

	/** spawn: one orb carrying the whole amount; none for 0. */
	public static void method_31493(class_3218 world, class_243 pos, int amount) {
		// Always one orb, unlike Minecraft, which splits the amount into orbs of standard sizes.
		if (amount > 0) world.method_8649(new class_1303(world, pos.field_1352, pos.field_1351, pos.field_1350, amount));
	}

	public int getExperienceAmount() {
		return amount;
	}

	@Override
	public void method_5773() {
		super.method_5773();
		if (!world.field_9236 && field_6012 >= 6000) discard();
	}

	@Override
	protected void method_5652(class_2487 nbt) {
		nbt.method_10569("Value", amount);
	}

	@Override
	protected void method_5749(class_2487 nbt) {
		amount = nbt.method_10550("Value");
	}
}
