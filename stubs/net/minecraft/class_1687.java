// Stand-in for Minecraft's WitherSkullEntity (entity.projectile.WitherSkullEntity): withers what it hits, then explodes.
package net.minecraft;

public class class_1687 extends class_1668 {
	private boolean charged;

	public class_1687(class_1299<?> type, class_1937 world) {
		super(type, world);
	}

	/** setCharged */
	public void method_7502(boolean charged) {
		this.charged = charged;
	}

	public boolean isCharged() {
		return charged;
	}

	@Override
	protected double getDrag() {
		return charged ? 0.73 : 0.95;
	}

	@Override
	protected void onEntityHit(class_1309 target) {
		if (target.method_5643(method_48923().mobProjectile(this, getOwner()), 8.0F) && target.method_5805()) {
			// Fixed at 200 ticks; the game scales it by difficulty, with none on easy and 800 on
			// hard.
			target.method_37222(new class_1293(class_1294.WITHER, 200, 1), getOwner());
		}
		onBlockHit();
	}

	@Override
	protected void onBlockHit() {
		world.createExplosion(this, method_23317(), method_23318(), method_23321(), 1.0F);
		discard();
	}

	@Override
	protected void method_5652(class_2487 nbt) {
		super.method_5652(nbt);
		nbt.method_10556("dangerous", charged);
	}

	@Override
	protected void method_5749(class_2487 nbt) {
		super.method_5749(nbt);
		charged = nbt.method_10577("dangerous");
	}
}
