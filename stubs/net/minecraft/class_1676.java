// Stand-in for Minecraft's ProjectileEntity (entity.projectile.ProjectileEntity): an owned entity that flies by its
// velocity and hits the first living entity or solid block in its way.
package net.minecraft;

import java.util.List;
import java.util.UUID;

public abstract class class_1676 extends class_1297 {
	private UUID ownerUuid;
	private class_1297 owner;
	private boolean stopped;

	protected class_1676(class_1299<?> type, class_1937 world) {
		super(type, world);
	}

	/** setOwner */
	public void method_7432(class_1297 owner) {
		this.owner = owner;
		this.ownerUuid = owner == null ? null : owner.method_5667();
	}

	public class_1297 getOwner() {
		if (owner == null && ownerUuid != null && world instanceof class_3218 server) owner = server.getEntity(ownerUuid);
		return owner;
	}

	/** setVelocity: along (x, y, z) at the speed, spread by the divergence, facing where it flies. */
	public void method_7485(double x, double y, double z, float speed, float divergence) {
		class_243 direction = new class_243(x, y, z).method_1029().method_1031(random.method_43059() * 0.0075 * divergence,
				random.method_43059() * 0.0075 * divergence, random.method_43059() * 0.0075 * divergence).method_1021(speed);
		method_18799(direction);
		setRotation((float) Math.toDegrees(Math.atan2(direction.field_1352, direction.field_1350)),
				(float) Math.toDegrees(Math.atan2(direction.field_1351, direction.method_37267())));
	}

	/** Blocks per tick taken off the vertical speed. */
	protected double getGravity() {
		return 0.03;
	}

	protected double getDrag() {
		return 0.99;
	}

	@Override
	public void method_5773() {
		super.method_5773();
		if (world.field_9236 || isRemoved()) return;
		if (field_6012 > 1200) {
			discard();
			return;
		}
		if (stopped) return;
		class_243 velocity = getVelocity();
		class_238 path = method_5829().offset(velocity.field_1352, velocity.field_1351, velocity.field_1350).method_1014(0.3);
		class_1297 shooter = getOwner();
		List<class_1309> hit = world.method_8390(class_1309.class, path, e -> e != shooter && e.method_5805() && !e.method_7325());
		setPosition(method_23317() + velocity.field_1352, method_23318() + velocity.field_1351, method_23321() + velocity.field_1350);
		if (!hit.isEmpty()) {
			onEntityHit(hit.get(0));
		} else if (world.method_8320(method_24515()).isSolid()) {
			onBlockHit();
		} else {
			method_18799(velocity.method_1021(getDrag()).method_1031(0, -getGravity(), 0));
		}
	}

	/** Stops where it is (stuck in a block). */
	protected void stop() {
		stopped = true;
		method_18799(class_243.ZERO);
	}

	protected void onEntityHit(class_1309 target) {
		discard();
	}

	protected void onBlockHit() {
		discard();
	}

	@Override
	protected void method_5652(class_2487 nbt) {
		if (ownerUuid != null) nbt.method_10582("Owner", ownerUuid.toString());
		nbt.method_10556("Stopped", stopped);
	}

	@Override
	protected void method_5749(class_2487 nbt) {
		ownerUuid = nbt.method_10573("Owner", class_2487.STRING) ? UUID.fromString(nbt.method_10558("Owner")) : null;
		owner = null;
		stopped = nbt.method_10577("Stopped");
	}
}
