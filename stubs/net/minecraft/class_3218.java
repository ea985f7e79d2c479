// Stand-in for Minecraft's ServerWorld (server.world.ServerWorld): the server's one world; adds, ticks and removes
// entities, spawns mobs naturally, at creation and from spawners, and keeps which players track which entity.
package net.minecraft;

import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientEntityEvents;
import net.fabricmc.fabric.api.networking.v1.EntityTrackingEvents;
import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 implements class_5425 {
	/** Players track entities within this horizontal distance. */
	public static final double TRACKING_RANGE = 128.0;
	private static final float[] MOON_SIZES = {1.0F, 0.75F, 0.5F, 0.25F, 0.0F, 0.25F, 0.5F, 0.75F};

	/** One particle burst sent to players, as the world view shows it. */
	public record Particles(class_2394 type, double x, double y, double z, int count) {
	}

	private final MinecraftServer server;
	private final class_26 persistentStateManager;
	private final List<class_1297> entities = new CopyOnWriteArrayList<>();
	private final List<class_3222> players = new CopyOnWriteArrayList<>();
	private final Map<class_1297, Set<class_3222>> trackers = new ConcurrentHashMap<>();
	private final Map<class_2338, class_2680> blocks = new ConcurrentHashMap<>();
	private final Deque<Particles> particles = new ArrayDeque<>();
	private final List<Spawner> spawners = new CopyOnWriteArrayList<>();
	private volatile long time;

	public class_3218(MinecraftServer server, Path directory) {
		super(false);
		this.server = server;
		this.persistentStateManager = new class_26(directory.resolve("data"));
	}

	/** getServer */
	public MinecraftServer method_8503() {
		return server;
	}

	/** getPersistentStateManager */
	public class_26 method_17983() {
		return persistentStateManager;
	}

	/** toServerWorld */
	@Override
	public class_3218 method_8410() {
		return this;
	}

	@Override
	public List<class_1297> getEntities() {
		return entities;
	}

	/** getPlayers */
	@Override
	public List<class_3222> method_18456() {
		return players;
	}

	public class_1297 getEntity(UUID uuid) {
		for (class_1297 entity : entities) {
			if (entity.method_5667().equals(uuid)) return entity;
		}
		return null;
	}

	@Override
	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	/** getLocalDifficulty: grows with the world's age and the moon. */
	@Override
	public class_1266 method_8404(class_2338 pos) {
		return new class_1266(time, MOON_SIZES[(int) (time / 24000L % 8L)]);
	}

	// --- blocks -------------------------------------------------------------------------------------------------

	/** getBlockState: what was set there, else grass at y 63, stone below and air above. */
	@Override
	public class_2680 method_8320(class_2338 pos) {
		class_2680 state = blocks.get(pos);
		if (state != null) return state;
		int y = pos.getY();
		return (y >= GROUND_Y ? class_2246.AIR : y == GROUND_Y - 1 ? class_2246.GRASS_BLOCK : class_2246.STONE).getDefaultState();
	}

	public void setBlockState(class_2338 pos, class_2680 state) {
		blocks.put(pos, state);
	}

	// --- adding and removing ------------------------------------------------------------------------------------

	/** spawnEntity: through addEntity, like every add from game code. */
	@Override
	public boolean method_8649(class_1297 entity) {
		return method_14175(entity);
	}

	/** addEntity: refuses removed entities and a second entity with the same UUID. */
	private boolean method_14175(class_1297 entity) {
		if (entity.isRemoved()) return false;
		for (class_1297 other : entities) {
			if (other == entity || other.method_5667().equals(entity.method_5667())) return false;
		}
		loadEntity(entity);
		return true;
	}

	/** Puts an entity in the world without the add checks: loaded from a save, generated, or a joining player. */
	public void loadEntity(class_1297 entity) {
		entity.world = this;
		entities.add(entity);
		if (entity instanceof class_3222 player && !players.contains(player)) {
			players.add(player);
			for (class_1297 other : entities) updateTracking(other);
		} else {
			updateTracking(entity);
		}
	}

	/** Called by discard: tracking ends and the client unloads the entity. */
	void onEntityRemoved(class_1297 entity) {
		entities.remove(entity);
		Set<class_3222> watching = trackers.remove(entity);
		if (watching != null) {
			for (class_3222 player : watching) EntityTrackingEvents.STOP_TRACKING.invoker().onStopTracking(entity, player);
		}
		if (entity instanceof class_3222 player) {
			players.remove(player);
			trackers.values().forEach(set -> set.remove(player));
		}
		class_310 client = class_310.method_1551();
		if (client != null) client.execute(() -> ClientEntityEvents.ENTITY_UNLOAD.invoker().onUnload(entity, client.field_1687));
	}

	// --- ticking ------------------------------------------------------------------------------------------------

	/** One world tick: every entity ages and ticks, then tracking follows the new positions. */
	public void tick() {
		time++;
		for (class_1297 entity : entities) {
			if (entity.isRemoved()) continue;
			entity.field_6012++;
			entity.method_5773();
		}
		for (class_1297 entity : entities) updateTracking(entity);
		for (Spawner spawner : spawners) spawner.tick();
	}

	private void updateTracking(class_1297 entity) {
		if (entity.isRemoved()) return;
		Set<class_3222> watching = trackers.computeIfAbsent(entity, e -> ConcurrentHashMap.newKeySet());
		for (class_3222 player : players) {
			if (player == entity) continue;
			double dx = player.method_23317() - entity.method_23317(), dz = player.method_23321() - entity.method_23321();
			boolean inRange = !player.isRemoved() && dx * dx + dz * dz <= TRACKING_RANGE * TRACKING_RANGE;
			if (inRange && watching.add(player)) {
				EntityTrackingEvents.START_TRACKING.invoker().onStartTracking(entity, player);
			} else if (!inRange && watching.remove(player)) {
				EntityTrackingEvents.STOP_TRACKING.invoker().onStopTracking(entity, player);
			}
		}
	}

	/** The players tracking the entity now. */
	public Set<class_3222> trackingPlayers(class_1297 entity) {
		Set<class_3222> watching = trackers.get(entity);
		return watching == null ? Set.of() : Set.copyOf(watching);
	}

	/** spawnParticles: sent to players within 32 blocks; returns how many got it. */
	public int method_14199(class_2394 particle, double x, double y, double z, int count, double deltaX, double deltaY, double deltaZ, double speed) {
		synchronized (particles) {
			particles.addLast(new Particles(particle, x, y, z, count));
			if (particles.size() > 256) particles.removeFirst();
		}
		int sent = 0;
		for (class_3222 player : players) {
			double dx = player.method_23317() - x, dy = player.method_23318() - y, dz = player.method_23321() - z;
			if (dx * dx + dy * dy + dz * dz < 32.0 * 32.0) sent++;
		}
		return sent;
	}

	/** The latest particle bursts, oldest first. */
	public List<Particles> recentParticles() {
		synchronized (particles) {
			return List.copyOf(particles);
		}
	}

	// --- spawning -----------------------------------------------------------------------------------------------

	public <T extends class_1297> T spawnMob(class_1299<T> type, double x, double y, double z, class_3730 reason) {
		return spawnMob(type, x, y, z, reason, this);
	}

	/** Creates a mob the way the game's spawners do: placed, initialized with the reason, then spawned with riders. */
	public <T extends class_1297> T spawnMob(class_1299<T> type, double x, double y, double z, class_3730 reason, class_5425 into) {
		T entity = type.method_5883(this);
		if (entity == null) return null;
		entity.method_5808(x, y, z, random.method_43057() * 360.0F, 0.0F);
		if (entity instanceof class_1308 mob) mob.method_5943(into, into.method_8404(entity.method_24515()), reason, null, null);
		if (type == class_1299.SPIDER && (reason == class_3730.field_16472 || random.method_43048(100) == 0)) {
			class_1588 rider = class_1299.SKELETON.method_5883(this);
			rider.method_5808(x, y, z, entity.method_36454(), 0.0F);
			rider.method_5943(into, into.method_8404(entity.method_24515()), reason, null, null);
			rider.startRiding(entity);
		}
		into.method_30771(entity);
		return entity;
	}

	/** World creation: a few mobs placed through a chunk region, a spider jockey among them. */
	public void populate() {
		class_3233 region = new class_3233(this);
		spawnMob(class_1299.ZOMBIE, 20.5, GROUND_Y, 8.5, class_3730.field_16472, region);
		spawnMob(class_1299.SKELETON, -18.5, GROUND_Y, 14.5, class_3730.field_16472, region);
		spawnMob(class_1299.CREEPER, 10.5, GROUND_Y, -22.5, class_3730.field_16472, region);
		spawnMob(class_1299.CAVE_SPIDER, -12.5, GROUND_Y, -16.5, class_3730.field_16472, region);
		spawnMob(class_1299.SPIDER, 24.5, GROUND_Y, -6.5, class_3730.field_16472, region);
	}

	/** Places a mob spawner (not saved); it first fires after 20 ticks. */
	public void addSpawner(class_2338 pos, class_1299<?> type) {
		spawners.add(new Spawner(pos, type));
	}

	/** A mob spawner: with a player within 16 blocks, every 200 to 800 ticks up to four of its mob around it, six at most near. */
	private final class Spawner {
		private final class_2338 pos;
		private final class_1299<?> type;
		private int delay = 20;

		Spawner(class_2338 pos, class_1299<?> type) {
			this.pos = pos;
			this.type = type;
		}

		void tick() {
			double x = pos.getX() + 0.5, y = pos.getY(), z = pos.getZ() + 0.5;
			if (method_18459(x, y, z, 16.0, false) == null || --delay > 0) return;
			delay = 200 + random.method_43048(600);
			class_238 near = new class_238(x - 4.5, y - 1.0, z - 4.5, x + 4.5, y + 3.0, z + 4.5);
			for (int i = 0; i < 4 && method_8390(class_1297.class, near, e -> e.method_5864() == type).size() < 6; i++) {
				spawnMob(type, x + (random.method_43058() - random.method_43058()) * 4.0, y,
						z + (random.method_43058() - random.method_43058()) * 4.0, class_3730.field_16469);
			}
		}
	}

	/** Natural spawning: near each survival player a monster now and then, up to a cap. */
	public void tickSpawning() {
		for (class_3222 player : players) {
			if (player.method_7325()) continue;
			class_238 around = player.method_5829().method_1009(TRACKING_RANGE, 64.0, TRACKING_RANGE);
			if (method_8390(class_1308.class, around, mob -> mob.method_5864().isHostile()).size() >= 16) continue;
			int pick = random.method_43048(15);
			class_1299<?> type = pick < 4 ? class_1299.ZOMBIE : pick < 8 ? class_1299.SKELETON : pick < 11 ? class_1299.SPIDER
					: pick < 14 ? class_1299.CREEPER : class_1299.CAVE_SPIDER;
			double angle = random.method_43058() * Math.PI * 2.0, distance = 24.0 + random.method_43058() * 24.0;
			spawnMob(type, Math.floor(player.method_23317() + Math.cos(angle) * distance) + 0.5, GROUND_Y,
					Math.floor(player.method_23321() + Math.sin(angle) * distance) + 0.5, class_3730.field_16459, this);
		}
	}
}
