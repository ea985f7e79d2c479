// Stand-in for Minecraft's ShulkerBulletEntity (entity.projectile.ShulkerBulletEntity): homes in on its target.
package net.minecraft;

public class class_1678 extends class_1676 {
	private class_1297 target;
	private class_2350.class_2351 axis = class_2350.class_2351.field_11052;

	public class_1678(class_1299<?> type, class_1937 world) {
		super(type, world);
	}

	/** Shot by owner at target, starting on the owner's block, first moving along the axis. */
	public class_1678(class_1937 world, class_1309 owner, class_1297 target, class_2350.class_2351 axis) {
		this(class_1299.field_6100, world);
		method_7432(owner);
		class_2338 pos = owner.method_24515();
		method_5808(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, owner.method_36454(), owner.method_36455());
		this.target = target;
		this.axis = axis;
		method_18799(new class_243(axis == class_2350.class_2351.X ? 0.15 : 0, axis == class_2350.class_2351.field_11052 ? 0.15 : 0,
				axis == class_2350.class_2351.Z ? 0.15 : 0));
	}

	public class_1297 getTarget() {
		return target;
	}

	@Override
	public void method_5773() {
		if (!world.field_9236 && target != null && target.method_5805() && field_6012 > 5) {
			class_243 to = new class_243(target.method_23317(), target.method_23323(0.5), target.method_23321()).method_1020(getPos());
			if (to.method_1027() > 1.0E-6) method_18799(to.method_1029().method_1021(0.15));
		}
		super.method_5773();
	}

	@Override
	protected double getGravity() {
		return 0.0;
	}

	@Override
	protected double getDrag() {
		return 1.0;
	}

	@Override
	protected void onEntityHit(class_1309 target) {
		// Deals 4 only; the game's bullet also gives the target Levitation for 200 ticks.
		target.method_5643(method_48923().mobProjectile(this, getOwner()), 4.0F);
		discard();
	}
}
