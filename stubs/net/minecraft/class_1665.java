// Stand-in for Minecraft's PersistentProjectileEntity (entity.projectile.PersistentProjectileEntity): arrows and the
// like, dealing damage scaled by speed and sticking in blocks.
package net.minecraft;

public abstract class class_1665 extends class_1676 {
	private double damage = 2.0;
	/** pickupType */
	public class_1666 field_7572 = class_1666.field_7592;

	protected class_1665(class_1299<?> type, class_1937 world) {
		super(type, world);
	}

	/** setDamage */
	public void method_7438(double damage) {
		this.damage = damage;
	}

	public double getDamage() {
		return damage;
	}

	@Override
	protected double getGravity() {
		return 0.05;
	}

	@Override
	protected void onEntityHit(class_1309 target) {
		int amount = (int) Math.ceil(Math.max(0.0, Math.min(getVelocity().method_1033() * damage, Integer.MAX_VALUE)));
		if (target.method_5643(method_48923().mobProjectile(this, getOwner()), amount)) onHit(target);
		discard();
	}

	/** What the projectile does to an entity it hurt (tipped arrows apply their effects). */
	protected void onHit(class_1309 target) {
	}

	@Override
	protected void onBlockHit() {
		stop();
	}

	@Override
	protected void method_5652(class_2487 nbt) {
		super.method_5652(nbt);
		nbt.method_10549("damage", damage);
		nbt.method_10567("pickup", (byte) field_7572.ordinal());
	}

	@Override
	protected void method_5749(class_2487 nbt) {
		super.method_5749(nbt);
		if (nbt.method_10573("damage", class_2487.NUMBER)) damage = nbt.method_10574("damage");
		field_7572 = class_1666.values()[Math.max(0, Math.min(2, nbt.method_10550("pickup")))];
	}

	/** PickupPermission */
	public enum class_1666 {
		/** DISALLOWED */
		field_7592,
		ALLOWED,
		CREATIVE_ONLY
	}
}
