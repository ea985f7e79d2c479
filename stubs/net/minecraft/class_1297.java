// Stand-in for Minecraft's Entity (entity.Entity): position, motion, air, name, riding, removal and NBT of any entity.
package net.minecraft;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.server.MinecraftServer;

public abstract class class_1297 {
	private static final AtomicInteger NEXT_ID = new AtomicInteger();

	private final class_1299<?> type;
	protected class_1937 world;
	protected final class_5819 random = class_5819.create();
	private final int id = NEXT_ID.incrementAndGet();
	private UUID uuid = UUID.randomUUID();
	private double x, y, z;
	private float yaw, pitch;
	private class_243 velocity = class_243.ZERO;
	/** age */
	public int field_6012;
	private int air;
	private class_2561 customName;
	private boolean customNameVisible, sneaking, invisible, removed;
	private class_1297 vehicle;
	private final List<class_1297> passengers = new ArrayList<>();

	protected class_1297(class_1299<?> type, class_1937 world) {
		this.type = type;
		this.world = world;
		this.air = method_5748();
	}

	/** getId */
	public int method_5628() {
		return id;
	}

	/** getUuid */
	public UUID method_5667() {
		return uuid;
	}

	public void setUuid(UUID uuid) {
		this.uuid = uuid;
	}

	/** getType */
	public class_1299<?> method_5864() {
		return type;
	}

	/** getWorld */
	public class_1937 method_37908() {
		return world;
	}

	/** getServer */
	public MinecraftServer method_5682() {
		return world instanceof class_3218 server ? server.method_8503() : null;
	}

	/** tick: the world has already counted the age; riders move with their vehicle. */
	public void method_5773() {
		if (vehicle != null) {
			if (vehicle.isRemoved()) {
				stopRiding();
			} else {
				setPosition(vehicle.x, vehicle.y + vehicle.getHeight() * 0.75, vehicle.z);
			}
		}
	}

	// --- position -----------------------------------------------------------------------------------------------

	public double method_23317() {
		return x;
	}

	public double method_23318() {
		return y;
	}

	public double method_23321() {
		return z;
	}

	/** getEyeY */
	public double method_23320() {
		return y + getStandingEyeHeight();
	}

	/** getBodyY */
	public double method_23323(double heightScale) {
		return y + getHeight() * heightScale;
	}

	/** getEyePos */
	public class_243 method_33571() {
		return new class_243(x, method_23320(), z);
	}

	public class_243 getPos() {
		return new class_243(x, y, z);
	}

	/** getBlockPos */
	public class_2338 method_24515() {
		return class_2338.method_49637(x, y, z);
	}

	public float method_36454() {
		return yaw;
	}

	public float method_36455() {
		return pitch;
	}

	/** getWidth */
	public float method_17681() {
		return type.getWidth();
	}

	public float getHeight() {
		return type.getHeight();
	}

	public float getStandingEyeHeight() {
		return getHeight() * 0.85F;
	}

	/** getBoundingBox */
	public class_238 method_5829() {
		double half = method_17681() / 2.0;
		return new class_238(x - half, y, z - half, x + half, y + getHeight(), z + half);
	}

	public void setPosition(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/** refreshPositionAndAngles */
	public void method_5808(double x, double y, double z, float yaw, float pitch) {
		setPosition(x, y, z);
		this.yaw = yaw % 360.0F;
		this.pitch = Math.max(-90.0F, Math.min(90.0F, pitch % 360.0F));
	}

	public void setRotation(float yaw, float pitch) {
		method_5808(x, y, z, yaw, pitch);
	}

	/** squaredDistanceTo */
	public double method_5858(class_1297 other) {
		double dx = x - other.x, dy = y - other.y, dz = z - other.z;
		return dx * dx + dy * dy + dz * dz;
	}

	public class_243 getVelocity() {
		return velocity;
	}

	/** setVelocity */
	public void method_18799(class_243 velocity) {
		this.velocity = velocity;
	}

	// --- state --------------------------------------------------------------------------------------------------

	/** isAlive */
	public boolean method_5805() {
		return !removed;
	}

	public boolean isRemoved() {
		return removed;
	}

	/** Removes the entity from its world (killed, despawned or used up). */
	public void discard() {
		if (removed) return;
		removed = true;
		for (class_1297 passenger : List.copyOf(passengers)) passenger.stopRiding();
		stopRiding();
		if (world instanceof class_3218 server) server.onEntityRemoved(this);
	}

	/** isSpectator */
	public boolean method_7325() {
		return false;
	}

	/** isSneaky */
	public boolean method_21751() {
		return sneaking;
	}

	public void setSneaking(boolean sneaking) {
		this.sneaking = sneaking;
	}

	public boolean isInvisible() {
		return invisible;
	}

	public void setInvisible(boolean invisible) {
		this.invisible = invisible;
	}

	/** isInvisibleTo: spectators see everything. */
	public boolean method_5756(class_1657 player) {
		// Minecraft also lets a player see invisible teammates when their team shows friendly
		// invisibles; this stub ignores teams.
		return !player.method_7325() && isInvisible();
	}

	/** getNameLabelHeight */
	public float method_51152() {
		return getHeight() + 0.5F;
	}

	// --- air and damage -----------------------------------------------------------------------------------------

	/** getAir */
	public int method_5669() {
		return air;
	}

	/** setAir */
	public void method_5855(int air) {
		this.air = air;
	}

	/** getMaxAir */
	public int method_5748() {
		return 300;
	}

	/** damage: plain entities take none. */
	public boolean method_5643(class_1282 source, float amount) {
		return false;
	}

	/** getDamageSources */
	public class_8109 method_48923() {
		return world.getDamageSources();
	}

	/** isSubmergedIn: the fluid at eye height. */
	public boolean method_5777(class_6862<class_3611> fluidTag) {
		// Minecraft caches the submerged fluid tags each tick and counts a fluid only when its
		// surface is above the eye point; this stub reads the fluid in that block live, whatever
		// its height.
		return world.method_8320(class_2338.method_49637(x, method_23320() - 0.11111, z)).getFluid().isIn(fluidTag);
	}

	// --- names --------------------------------------------------------------------------------------------------

	/** getCustomName */
	public class_2561 method_5797() {
		return customName;
	}

	/** setCustomName */
	public void method_5665(class_2561 name) {
		this.customName = name;
	}

	/** setCustomNameVisible */
	public void method_5880(boolean visible) {
		this.customNameVisible = visible;
	}

	public boolean isCustomNameVisible() {
		return customNameVisible;
	}

	/** The custom name, else the type's name. */
	public class_2561 getDisplayName() {
		// Minecraft also decorates the name with the scoreboard team and adds a hover event and
		// the UUID as insertion; this stub returns the bare name.
		return customName != null ? customName : type.method_5897();
	}

	// --- riding -------------------------------------------------------------------------------------------------

	/** getVehicle */
	public class_1297 method_5854() {
		return vehicle;
	}

	public List<class_1297> getPassengers() {
		return List.copyOf(passengers);
	}

	public boolean startRiding(class_1297 vehicle) {
		// Minecraft also refuses when already riding that vehicle, when the ride would form a
		// loop, or when either entity declines; this stub rejects only itself and null.
		if (vehicle == this || vehicle == null) return false;
		stopRiding();
		this.vehicle = vehicle;
		vehicle.passengers.add(this);
		setPosition(vehicle.x, vehicle.y + vehicle.getHeight() * 0.75, vehicle.z);
		return true;
	}

	public void stopRiding() {
		if (vehicle != null) {
			vehicle.passengers.remove(this);
			vehicle = null;
		}
	}

	// --- items --------------------------------------------------------------------------------------------------

	/** equipStack: plain entities hold nothing. */
	public void method_5673(class_1304 slot, class_1799 stack) {
	}

	/** dropStack: spawns the stack as an item entity where the entity stands. */
	public class_1542 method_5775(class_1799 stack) {
		if (stack.method_7960() || world.field_9236) return null;
		class_1542 item = new class_1542(world, x, y, z, stack);
		item.setPickupDelay(10);
		world.method_8649(item);
		return item;
	}

	// --- NBT ----------------------------------------------------------------------------------------------------

	/** writeNbt: everything but the type id and passengers. */
	public class_2487 method_5647(class_2487 nbt) {
		// Minecraft stores Pos and Motion as lists of doubles, yaw and pitch as a Rotation list,
		// the UUID as an int array and the custom name as JSON; this stub uses its own layout.
		nbt.method_10566("Pos", vector(x, y, z));
		nbt.method_10566("Motion", vector(velocity.field_1352, velocity.field_1351, velocity.field_1350));
		nbt.method_10548("Yaw", yaw);
		nbt.method_10548("Pitch", pitch);
		nbt.method_10569("Air", air);
		nbt.method_10582("UUID", uuid.toString());
		if (customName != null) nbt.method_10582("CustomName", textToString(customName));
		nbt.method_10556("CustomNameVisible", customNameVisible);
		nbt.method_10556("Invisible", invisible);
		method_5652(nbt);
		return nbt;
	}

	/** readNbt */
	public void method_5651(class_2487 nbt) {
		class_2487 pos = nbt.method_10562("Pos");
		class_2487 motion = nbt.method_10562("Motion");
		method_5808(pos.method_10574("X"), pos.method_10574("Y"), pos.method_10574("Z"), nbt.method_10583("Yaw"), nbt.method_10583("Pitch"));
		velocity = new class_243(motion.method_10574("X"), motion.method_10574("Y"), motion.method_10574("Z"));
		if (nbt.method_10573("Air", class_2487.NUMBER)) air = nbt.method_10550("Air");
		if (nbt.method_10573("UUID", class_2487.STRING)) uuid = UUID.fromString(nbt.method_10558("UUID"));
		customName = nbt.method_10573("CustomName", class_2487.STRING) ? textFromString(nbt.method_10558("CustomName")) : null;
		customNameVisible = nbt.method_10577("CustomNameVisible");
		invisible = nbt.method_10577("Invisible");
		method_5749(nbt);
	}

	/** writeCustomDataToNbt: the subclass's own data. */
	protected void method_5652(class_2487 nbt) {
	}

	/** readCustomDataFromNbt */
	protected void method_5749(class_2487 nbt) {
	}

	/** The full save: type id, data, and passengers under "Passengers" {0: ..., 1: ...}. */
	public class_2487 saveWithPassengers() {
		class_2487 nbt = new class_2487();
		nbt.method_10582("id", class_1299.method_5890(type).toString());
		method_5647(nbt);
		if (!passengers.isEmpty()) {
			class_2487 list = new class_2487();
			// Minecraft saves passengers as a list, not as a compound keyed by index.
			for (int i = 0; i < passengers.size(); i++) list.method_10566(Integer.toString(i), passengers.get(i).saveWithPassengers());
			nbt.method_10566("Passengers", list);
		}
		return nbt;
	}

	private static class_2487 vector(double x, double y, double z) {
		class_2487 nbt = new class_2487();
		nbt.method_10549("X", x);
		nbt.method_10549("Y", y);
		nbt.method_10549("Z", z);
		return nbt;
	}

	/** A text with its style as a string (the packet form, Base64). */
	protected static String textToString(class_2561 text) {
		return Base64.getEncoder().encodeToString(new class_2540().method_10805(text).toByteArray());
	}

	protected static class_2561 textFromString(String saved) {
		try {
			return new class_2540(Base64.getDecoder().decode(saved)).method_10808();
		} catch (RuntimeException e) {
			return class_2561.method_43470(saved);
		}
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "['" + getDisplayName().getString() + "'/" + id + ", " + String.format("%.1f, %.1f, %.1f", x, y, z) + "]";
	}
}
