// Stand-in for Minecraft's ThrownEntity (entity.projectile.thrown.ThrownEntity): snowballs, eggs and the like.
package net.minecraft;

public abstract class class_1682 extends class_1676 {
	protected class_1682(class_1299<?> type, class_1937 world) {
		super(type, world);
	}

	/** A plain throw hurts nothing but counts as a hit. */
	@Override
	protected void onEntityHit(class_1309 target) {
		target.method_5643(method_48923().mobProjectile(this, getOwner()), 0.0F);
		discard();
	}
}
