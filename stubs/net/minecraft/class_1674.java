// Stand-in for Minecraft's FireballEntity (entity.projectile.FireballEntity): a ghast fireball that explodes with its
// "ExplosionPower" (saved in its NBT).
package net.minecraft;

public class class_1674 extends class_1668 {
	private int explosionPower = 1;

	public class_1674(class_1299<?> type, class_1937 world) {
		super(type, world);
	}

	public int getExplosionPower() {
		return explosionPower;
	}

	@Override
	protected void onEntityHit(class_1309 target) {
		target.method_5643(method_48923().mobProjectile(this, getOwner()), 6.0F);
		onBlockHit();
	}

	@Override
	protected void onBlockHit() {
		// The game's blast also lights fires when mob griefing is on; this call takes no fire
		// flag.
		world.createExplosion(this, method_23317(), method_23318(), method_23321(), explosionPower);
		discard();
	}

	@Override
	protected void method_5652(class_2487 nbt) {
		super.method_5652(nbt);
		nbt.method_10567("ExplosionPower", (byte) explosionPower);
	}

	@Override
	protected void method_5749(class_2487 nbt) {
		super.method_5749(nbt);
		if (nbt.method_10573("ExplosionPower", class_2487.NUMBER)) explosionPower = nbt.getByte("ExplosionPower");
	}
}
