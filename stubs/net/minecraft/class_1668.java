// Stand-in for Minecraft's ExplosiveProjectileEntity (entity.projectile.ExplosiveProjectileEntity): fireballs and
// skulls, steered by a power vector added every tick; plain ones burn what they hit for 5.
package net.minecraft;

public abstract class class_1668 extends class_1676 {
	/** powerX, powerY, powerZ */
	public double field_7601, field_7600, field_7599;

	protected class_1668(class_1299<?> type, class_1937 world) {
		super(type, world);
	}

	@Override
	public void method_5773() {
		if (!world.field_9236 && !isRemoved()) {
			method_18799(getVelocity().method_1031(field_7601, field_7600, field_7599));
		}
		super.method_5773();
	}

	@Override
	protected double getGravity() {
		return 0.0;
	}

	@Override
	protected double getDrag() {
		return 0.95;
	}

	@Override
	protected void onEntityHit(class_1309 target) {
		// Only damages 5 here; the game's small fireball also sets the target on fire.
		target.method_5643(method_48923().mobProjectile(this, getOwner()), 5.0F);
		discard();
	}

	@Override
	protected void method_5652(class_2487 nbt) {
		super.method_5652(nbt);
		// The game stores power as a list of three doubles, not a compound.
		class_2487 power = new class_2487();
		power.method_10549("X", field_7601);
		power.method_10549("Y", field_7600);
		power.method_10549("Z", field_7599);
		nbt.method_10566("power", power);
	}

	@Override
	protected void method_5749(class_2487 nbt) {
		super.method_5749(nbt);
		class_2487 power = nbt.method_10562("power");
		field_7601 = power.method_10574("X");
		field_7600 = power.method_10574("Y");
		field_7599 = power.method_10574("Z");
	}
}
