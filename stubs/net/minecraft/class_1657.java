// Stand-in for Minecraft's PlayerEntity (entity.player.PlayerEntity): game mode flags, abilities and respawning.
package net.minecraft;

public abstract class class_1657 extends class_1309 {
	private final class_1656 abilities = new class_1656();
	private final String name;
	private boolean creative, spectator;

	protected class_1657(class_1937 world, String name) {
		super(class_1299.field_6097, world);
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public class_2561 getDisplayName() {
		return class_2561.method_43470(name);
	}

	/** isCreative */
	public boolean method_7337() {
		return creative;
	}

	/** isSpectator */
	@Override
	public boolean method_7325() {
		return spectator;
	}

	/** getAbilities */
	public class_1656 method_31549() {
		return abilities;
	}

	/** Survival by default; creative and spectator players are invulnerable and fly. */
	public void setGameMode(boolean creative, boolean spectator) {
		this.creative = creative;
		this.spectator = spectator;
		abilities.creativeMode = creative;
		abilities.field_7480 = creative || spectator;
		abilities.allowFlying = creative || spectator;
		abilities.flying = spectator || abilities.flying && creative;
	}

	@Override
	public float getStandingEyeHeight() {
		return 1.62F;
	}

	@Override
	protected boolean isInvulnerableTo(class_1282 source) {
		return abilities.field_7480 && !"outOfWorld".equals(source.getName());
	}

	/** A dead player respawns at once where the world spawns players, healed, effects cleared. */
	@Override
	public void onDeath(class_1282 source) {
		if (world.field_9236) return;
		clearStatusEffects();
		method_6033(method_6063());
		method_5855(method_5748());
		// The game drops the inventory and waits for the client's respawn request, then builds a
		// new player entity; this stub keeps the same entity and moves it.
		method_5808(0.5, class_1937.GROUND_Y, 0.5, 0.0F, 0.0F);
		System.out.println(name + " died (" + source.getName() + ") and respawned");
	}

	@Override
	protected void method_5652(class_2487 nbt) {
		super.method_5652(nbt);
		// The game saves the mode as the int playerGameType, not as these booleans.
		nbt.method_10556("Creative", creative);
		nbt.method_10556("Spectator", spectator);
	}

	@Override
	protected void method_5749(class_2487 nbt) {
		super.method_5749(nbt);
		setGameMode(nbt.method_10577("Creative"), nbt.method_10577("Spectator"));
	}
}
