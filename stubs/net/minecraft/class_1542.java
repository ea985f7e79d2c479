// Stand-in for Minecraft's ItemEntity (entity.ItemEntity): an item stack lying in the world.
package net.minecraft;

public class class_1542 extends class_1297 {
	private class_1799 stack = class_1799.field_8037;
	private int pickupDelay;

	public class_1542(class_1299<?> type, class_1937 world) {
		super(type, world);
	}

	public class_1542(class_1937 world, double x, double y, double z, class_1799 stack) {
		this(class_1299.ITEM, world);
		// The game's constructor also gives the item a random yaw and a small random velocity;
		// here it starts still.
		method_5808(x, y, z, 0.0F, 0.0F);
		this.stack = stack;
	}

	public class_1799 getStack() {
		return stack;
	}

	public void setStack(class_1799 stack) {
		this.stack = stack;
	}

	public void setPickupDelay(int pickupDelay) {
		this.pickupDelay = pickupDelay;
	}

	@Override
	public class_2561 getDisplayName() {
		return method_5797() != null ? method_5797() : stack.getName();
	}

	@Override
	public void method_5773() {
		super.method_5773();
		if (pickupDelay > 0) pickupDelay--;
		if (!world.field_9236 && field_6012 >= 6000) discard();
	}

	@Override
	protected void method_5652(class_2487 nbt) {
		nbt.method_10566("Item", stack.writeNbt(new class_2487()));
		nbt.method_10569("PickupDelay", pickupDelay);
	}

	@Override
	protected void method_5749(class_2487 nbt) {
		stack = class_1799.fromNbt(nbt.method_10562("Item"));
		pickupDelay = nbt.method_10550("PickupDelay");
	}
}
