// Stand-in for Minecraft's ServerPlayerEntity (server.network.ServerPlayerEntity): the server's player with stats,
// advancements, operator status and the channels its client announced.
package net.minecraft;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
	private final MinecraftServer server;
	private final class_3442 stats = new class_3442();
	private final class_2985 advancements = new class_2985();
	public class_3244 networkHandler;
	private volatile Set<class_2960> clientChannels = Set.of();
	/**
	 * A plain flag that starts true, unlike the game, where operator status comes from the
	 * server's operator list.
	 */
	private boolean operator = true;
	private double lastX = Double.NaN, lastZ;

	public class_3222(MinecraftServer server, class_3218 world, String name) {
		super(world, name);
		this.server = server;
		setUuid(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(java.nio.charset.StandardCharsets.UTF_8)));
	}

	/** getStatHandler */
	public class_3442 method_14248() {
		return stats;
	}

	/** getAdvancementTracker */
	public class_2985 method_14236() {
		return advancements;
	}

	/** getServerWorld */
	public class_3218 method_51469() {
		return (class_3218) world;
	}

	public MinecraftServer getServer() {
		return server;
	}

	public void increaseStat(class_2960 customStat, int amount) {
		stats.increase(class_3468.field_15419.method_14956(customStat), amount);
	}

	/** Play time every tick; distance walked (or swum) when the player moved. */
	@Override
	public void method_5773() {
		super.method_5773();
		increaseStat(class_3468.field_15417, 1);
		if (!Double.isNaN(lastX)) {
			double dx = method_23317() - lastX, dz = method_23321() - lastZ;
			int cm = (int) Math.round(Math.sqrt(dx * dx + dz * dz) * 100.0);
			// Only swim, crouch and walk distance count here; the game also counts sprinting,
			// climbing, flying and riding.
			if (cm > 0) increaseStat(method_5777(class_3486.field_15517) ? class_3468.field_15423 : method_21751() ? class_3468.field_15376 : class_3468.field_15377, cm);
		}
		lastX = method_23317();
		lastZ = method_23321();
	}

	/** A kill counts in the stats and completes the kill advancements. */
	public void onKilledOther(class_1309 killed) {
		if (killed instanceof class_1657) return;
		increaseStat(class_3468.field_15414, 1);
		grant("adventure/kill_a_mob");
		if (killed instanceof class_1510) grant("end/kill_dragon");
	}

	public boolean grant(String advancement) {
		class_8779 entry = server.method_3851().method_12896(new class_2960("minecraft", advancement));
		return entry != null && advancements.grant(entry);
	}

	/** The player's melee attack with its attack damage. */
	public boolean attack(class_1297 target) {
		if (target == this || !target.method_5805() || method_7325()) return false;
		return target.method_5643(method_48923().playerAttack(this), (float) getAttributeValue(class_5134.ATTACK_DAMAGE));
	}

	public boolean isOperator() {
		return operator;
	}

	public void setOperator(boolean operator) {
		this.operator = operator;
	}

	/** Commands typed by this player run with this source. */
	public class_2168 getCommandSource() {
		return new class_2168(server, getName(), operator ? 4 : 0, this);
	}

	public Set<class_2960> clientChannels() {
		return clientChannels;
	}

	public void setClientChannels(List<class_2960> channels) {
		this.clientChannels = Set.copyOf(channels);
	}

	@Override
	protected void method_5652(class_2487 nbt) {
		super.method_5652(nbt);
		// Saved inside the player's NBT here; the game keeps stats and advancements in separate
		// per-player files.
		nbt.method_10566("Stats", stats.writeNbt(new class_2487()));
		nbt.method_10566("Advancements", advancements.writeNbt(new class_2487()));
	}

	@Override
	protected void method_5749(class_2487 nbt) {
		super.method_5749(nbt);
		stats.readNbt(nbt.method_10562("Stats"));
		advancements.readNbt(nbt.method_10562("Advancements"));
		lastX = Double.NaN;
	}
}
