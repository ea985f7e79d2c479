// Stand-in for Minecraft's World (world.World): entities and blocks (flat ground below y 64) and the queries on them.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public abstract class class_1937 {
	public static final int GROUND_Y = 64;

	/** isClient */
	public final boolean field_9236;
	protected final class_5819 random = class_5819.create();
	private final class_8109 damageSources = new class_8109();

	protected class_1937(boolean isClient) {
		this.field_9236 = isClient;
	}

	/** Every entity in the world, in the order they were added. */
	public abstract List<class_1297> getEntities();

	/** getPlayers */
	public abstract List<? extends class_1657> method_18456();

	/** getBlockState */
	public abstract class_2680 method_8320(class_2338 pos);

	/** Ticks since the world was created. */
	public abstract long getTime();

	/** spawnEntity */
	public abstract boolean method_8649(class_1297 entity);

	/** getRandom */
	public class_5819 method_8409() {
		return random;
	}

	public class_8109 getDamageSources() {
		return damageSources;
	}

	/** getClosestPlayer: spectators never count, creative players only when not ignored; maxDistance < 0 is any. */
	public class_1657 method_18459(double x, double y, double z, double maxDistance, boolean ignoreCreative) {
		class_1657 closest = null;
		double best = -1.0;
		for (class_1657 player : method_18456()) {
			if (player.method_7325() || ignoreCreative && player.method_7337() || player.isRemoved()) continue;
			double dx = player.method_23317() - x, dy = player.method_23318() - y, dz = player.method_23321() - z;
			double distance = dx * dx + dy * dy + dz * dz;
			if ((maxDistance < 0.0 || distance < maxDistance * maxDistance) && (best < 0.0 || distance < best)) {
				closest = player;
				best = distance;
			}
		}
		return closest;
	}

	/** getEntitiesByClass: entities of the class whose box meets the box. */
	public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) {
		List<T> found = new ArrayList<>();
		for (class_1297 entity : getEntities()) {
			if (!entity.isRemoved() && type.isInstance(entity) && entity.method_5829().intersects(box) && predicate.test(type.cast(entity))) {
				found.add(type.cast(entity));
			}
		}
		return found;
	}

	/** getEntitiesByType */
	public <T extends class_1297> List<T> method_18023(class_5575<class_1297, T> filter, class_238 box, Predicate<? super T> predicate) {
		List<T> found = new ArrayList<>();
		for (class_1297 entity : getEntities()) {
			T cast = entity.isRemoved() ? null : filter.downcast(entity);
			if (cast != null && entity.method_5829().intersects(box) && predicate.test(cast)) found.add(cast);
		}
		return found;
	}

	/** isSpaceEmpty: no solid block inside the entity's box. */
	public boolean method_17892(class_1297 entity) {
		class_238 box = entity.method_5829();
		for (int x = (int) Math.floor(box.minX); x < box.maxX; x++) {
			for (int y = (int) Math.floor(box.minY); y < box.maxY; y++) {
				for (int z = (int) Math.floor(box.minZ); z < box.maxZ; z++) {
					if (method_8320(new class_2338(x, y, z)).isSolid()) return false;
				}
			}
		}
		return true;
	}

	public class_1297 getEntityById(int id) {
		for (class_1297 entity : getEntities()) {
			if (entity.method_5628() == id) return entity;
		}
		return null;
	}

	/** An explosion hurting living entities within twice its power, less further out; breaks no blocks. */
	public void createExplosion(class_1297 source, double x, double y, double z, float power) {
		if (field_9236 || power <= 0.0F) return;
		class_1297 attacker = source instanceof class_1676 projectile ? projectile.getOwner() : null;
		double reach = power * 2.0;
		class_238 box = new class_238(x - reach - 1, y - reach - 1, z - reach - 1, x + reach + 1, y + reach + 1, z + reach + 1);
		for (class_1309 entity : method_8390(class_1309.class, box, class_1309::method_5805)) {
			double dx = entity.method_23317() - x, dy = entity.method_23318() - y, dz = entity.method_23321() - z;
			double impact = 1.0 - Math.sqrt(dx * dx + dy * dy + dz * dz) / reach;
			if (impact > 0.0) {
				entity.method_5643(damageSources.explosion(source, attacker), (float) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0));
			}
		}
	}
}
