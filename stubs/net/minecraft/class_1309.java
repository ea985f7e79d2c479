// Stand-in for Minecraft's LivingEntity (entity.LivingEntity): health, attributes, status effects, equipment, air,
// damage and death with loot and experience.
package net.minecraft;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class class_1309 extends class_1297 {
	/** Damage kinds that armor does not reduce. */
	private static final Set<String> BYPASSES_ARMOR = Set.of("drown", "magic", "indirectMagic", "wither", "outOfWorld");

	private final Map<class_1320, class_1324> attributes = new LinkedHashMap<>();
	/** activeStatusEffects */
	private final Map<class_1291, class_1293> field_6280 = new HashMap<>();
	private final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);
	private float health;
	private boolean dead;
	protected int playerHitTimer;
	protected class_1657 attackingPlayer;
	private class_1309 attacker;

	protected class_1309(class_1299<?> type, class_1937 world) {
		super(type, world);
		if (class_5135.method_26875(type)) {
			class_5132 defaults = class_5135.method_26873(type);
			for (class_1320 attribute : defaults.attributes()) attributes.put(attribute, defaults.createInstance(attribute, null));
		}
		health = method_6063();
	}

	/** tick: air, status effects and movement, on the server. */
	@Override
	public void method_5773() {
		super.method_5773();
		if (!world.field_9236 && method_5805()) {
			tickAir();
			tickStatusEffects();
			if (playerHitTimer > 0 && --playerHitTimer == 0) attackingPlayer = null;
			if (method_5805()) tickMovement();
		}
	}

	/** Mobs move and pick targets here. */
	protected void tickMovement() {
	}

	private void tickAir() {
		boolean invulnerable = this instanceof class_1657 player && player.method_31549().field_7480;
		if (method_5777(class_3486.field_15517)
				&& !world.method_8320(class_2338.method_49637(method_23317(), method_23320(), method_23321())).method_27852(class_2246.field_10422)) {
			if (!method_6094() && !class_1292.method_5574(this) && !invulnerable) {
				int respiration = class_1890.method_8211(this);
				if (respiration <= 0 || random.method_43048(respiration + 1) == 0) method_5855(method_5669() - 1);
				if (method_5669() <= -20) {
					method_5855(0);
					method_5643(method_48923().method_48824(), 2.0F);
				}
			}
		} else if (method_5669() < method_5748()) {
			method_5855(Math.min(method_5669() + 4, method_5748()));
		}
	}

	// --- health and attributes ----------------------------------------------------------------------------------

	/** getAttributeInstance */
	public class_1324 method_5996(class_1320 attribute) {
		return attributes.get(attribute);
	}

	/** The attribute's current value, 0 when the entity does not have it. */
	public double getAttributeValue(class_1320 attribute) {
		// Minecraft's attribute container throws for an attribute the entity lacks, instead of
		// giving 0.
		class_1324 instance = attributes.get(attribute);
		return instance == null ? 0.0 : instance.getValue();
	}

	/** getMaxHealth */
	public float method_6063() {
		class_1324 instance = attributes.get(class_5134.MAX_HEALTH);
		return instance == null ? 20.0F : (float) instance.getValue();
	}

	/** getHealth */
	public float method_6032() {
		return health;
	}

	/** setHealth: kept within 0 and the max health. */
	public void method_6033(float health) {
		this.health = Math.max(0.0F, Math.min(method_6063(), health));
	}

	public void heal(float amount) {
		if (health > 0.0F) method_6033(health + amount);
	}

	public boolean isDead() {
		return health <= 0.0F;
	}

	@Override
	public boolean method_5805() {
		return super.method_5805() && health > 0.0F;
	}

	/** getRandom */
	public class_5819 method_6051() {
		return random;
	}

	/** canBreatheInWater: the undead can. */
	public boolean method_6094() {
		return method_5864().isUndead();
	}

	/** canSee: no solid block on the line between the eyes, within 128 blocks. */
	public boolean method_6057(class_1297 entity) {
		if (entity.method_37908() != world) return false;
		class_243 from = method_33571();
		class_243 delta = entity.method_33571().method_1020(from);
		double distance = delta.method_1033();
		if (distance > 128.0) return false;
		int steps = (int) Math.ceil(distance * 4.0);
		// Points are sampled a quarter block apart and whole blocks are tested for solidity, where
		// Minecraft raycasts against block collision shapes.
		for (int i = 1; i < steps; i++) {
			class_243 point = from.method_1019(delta.method_1021(i / (double) steps));
			if (world.method_8320(class_2338.method_49637(point.field_1352, point.field_1351, point.field_1350)).isSolid()) return false;
		}
		return true;
	}

	// --- status effects -----------------------------------------------------------------------------------------

	/** addStatusEffect */
	public boolean method_37222(class_1293 effect, class_1297 source) {
		if (!method_6049(effect)) return false;
		class_1293 current = field_6280.get(effect.method_5579());
		if (current == null) {
			field_6280.put(effect.method_5579(), effect);
			method_6020(effect, source);
			return true;
		}
		if (current.method_5590(effect)) {
			method_6009(current, true, source);
			return true;
		}
		return false;
	}

	/** canHaveStatusEffect: the undead refuse regeneration and poison, arthropods poison. */
	public boolean method_6049(class_1293 effect) {
		class_1291 type = effect.method_5579();
		if (method_5864().isUndead() && (type == class_1294.REGENERATION || type == class_1294.POISON)) return false;
		return !(method_5864().isArthropod() && type == class_1294.POISON);
	}

	/** onStatusEffectApplied */
	protected void method_6020(class_1293 effect, class_1297 source) {
		if (!world.field_9236) effect.method_5579().onApplied(this, effect.getAmplifier());
	}

	/** onStatusEffectUpgraded */
	protected void method_6009(class_1293 effect, boolean reapplyEffect, class_1297 source) {
		if (reapplyEffect && !world.field_9236) {
			effect.method_5579().onRemoved(this);
			effect.method_5579().onApplied(this, effect.getAmplifier());
		}
	}

	public boolean hasStatusEffect(class_1291 type) {
		return field_6280.containsKey(type);
	}

	public class_1293 getStatusEffect(class_1291 type) {
		return field_6280.get(type);
	}

	public List<class_1293> getStatusEffects() {
		return new ArrayList<>(field_6280.values());
	}

	public void clearStatusEffects() {
		for (class_1293 effect : getStatusEffects()) {
			field_6280.remove(effect.method_5579());
			effect.method_5579().onRemoved(this);
		}
	}

	private void tickStatusEffects() {
		for (class_1293 effect : getStatusEffects()) {
			if (!effect.tick(this) && field_6280.get(effect.method_5579()) == effect) {
				field_6280.remove(effect.method_5579());
				effect.method_5579().onRemoved(this);
			}
		}
	}

	@Override
	public boolean isInvisible() {
		return super.isInvisible() || hasStatusEffect(class_1294.INVISIBILITY);
	}

	// --- equipment ----------------------------------------------------------------------------------------------

	public class_1799 getEquippedStack(class_1304 slot) {
		return equipment.getOrDefault(slot, class_1799.field_8037);
	}

	@Override
	public void method_5673(class_1304 slot, class_1799 stack) {
		equipment.put(slot, stack == null ? class_1799.field_8037 : stack);
	}

	/** getPreferredEquipmentSlot: armor by its kind, shields in the off hand, the rest in the main hand. */
	public static class_1304 method_32326(class_1799 stack) {
		return switch (stack.getItem().kind()) {
			case "head" -> class_1304.field_6169;
			case "chest" -> class_1304.field_6174;
			case "legs" -> class_1304.field_6172;
			case "feet" -> class_1304.field_6166;
			case "shield" -> class_1304.field_6171;
			default -> class_1304.field_6173;
		};
	}

	// --- damage and death ---------------------------------------------------------------------------------------

	@Override
	public boolean method_5643(class_1282 source, float amount) {
		if (world.field_9236 || isRemoved() || dead || health <= 0.0F || isInvulnerableTo(source)) return false;
		// Only armor reduces damage here; Minecraft also applies a hurt cooldown, shields,
		// Resistance, protection enchantments and absorption.
		if (!BYPASSES_ARMOR.contains(source.getName())) {
			double armor = getAttributeValue(class_5134.ARMOR);
			double toughness = getAttributeValue(class_5134.ARMOR_TOUGHNESS);
			double reduction = Math.max(armor * 0.2, Math.min(20.0, armor - amount / (2.0 + toughness / 4.0)));
			amount = (float) (amount * (1.0 - reduction / 25.0));
		}
		class_1297 cause = source.method_5529();
		if (cause instanceof class_1309 living && living != this) attacker = living;
		if (cause instanceof class_1657 player) {
			playerHitTimer = 100;
			attackingPlayer = player;
		}
		method_6033(health - amount);
		if (health <= 0.0F) onDeath(source);
		return true;
	}

	protected boolean isInvulnerableTo(class_1282 source) {
		// Always false here; Minecraft's check also covers the invulnerable flag and fire damage
		// on fire-immune types.
		return false;
	}

	/** The last living entity that hurt this one. */
	public class_1309 getAttacker() {
		return attacker;
	}

	/** Kill credit, loot, equipment and experience, then removal. */
	public void onDeath(class_1282 source) {
		if (isRemoved() || dead) return;
		dead = true;
		class_1297 killer = source.method_5529() != null ? source.method_5529() : attackingPlayer;
		if (killer instanceof class_3222 player) player.onKilledOther(this);
		// There is no doMobLoot game rule check here, which Minecraft makes before dropping loot,
		// equipment and experience.
		if (!world.field_9236) {
			int looting = source.method_5529() instanceof class_1309 living ? class_1890.method_8226(living) : 0;
			boolean causedByPlayer = playerHitTimer > 0;
			method_16077(source, causedByPlayer);
			dropEquipment(looting, causedByPlayer);
			method_23883();
		}
		discard();
	}

	/** dropLoot: the type's plain loot list, looting adding to counts and chances. */
	protected void method_16077(class_1282 source, boolean causedByPlayer) {
		int looting = source.method_5529() instanceof class_1309 living ? class_1890.method_8226(living) : 0;
		for (class_1299.Loot loot : method_5864().getLoot()) {
			if (loot.playerOnly() && !causedByPlayer) continue;
			if (loot.chance() < 1.0F && random.method_43057() >= loot.chance() + 0.01F * looting) continue;
			int count = loot.min() + random.method_43048(loot.max() - loot.min() + 1) + (looting > 0 ? random.method_43048(looting + 1) : 0);
			if (count > 0) method_5775(new class_1799(loot.item(), count));
		}
	}

	protected void dropEquipment(int looting, boolean causedByPlayer) {
	}

	/** dropXp: only when a player hit it lately, through ExperienceOrbEntity.spawn. */
	protected void method_23883() {
		if (world instanceof class_3218 serverWorld && playerHitTimer > 0) {
			class_1303.method_31493(serverWorld, getPos(), getXpToDrop());
		}
	}

	public int getXpToDrop() {
		return method_5864().getExperience();
	}

	// --- NBT ----------------------------------------------------------------------------------------------------

	/** writeCustomDataToNbt */
	@Override
	protected void method_5652(class_2487 nbt) {
		class_2487 saved = new class_2487();
		attributes.forEach((attribute, instance) -> saved.method_10566(class_7923.field_41190.method_10221(attribute).toString(), instance.toNbt()));
		nbt.method_10566("Attributes", saved);
		class_2487 effects = new class_2487();
		field_6280.forEach((type, effect) -> effects.method_10566(class_7923.field_41174.method_10221(type).toString(), effect.toNbt()));
		nbt.method_10566("ActiveEffects", effects);
		class_2487 items = new class_2487();
		equipment.forEach((slot, stack) -> {
			if (!stack.method_7960()) items.method_10566(slot.getName(), stack.writeNbt(new class_2487()));
		});
		// Equipment is saved as a compound keyed by slot name, where Minecraft writes ArmorItems
		// and HandItems lists.
		nbt.method_10566("Equipment", items);
		nbt.method_10548("Health", health);
	}

	/** readCustomDataFromNbt */
	@Override
	protected void method_5749(class_2487 nbt) {
		class_2487 saved = nbt.method_10562("Attributes");
		for (String key : saved.method_10541()) {
			class_2960 id = class_2960.method_12829(key);
			class_1324 instance = id == null ? null : attributes.get(class_7923.field_41190.method_10223(id));
			if (instance != null) instance.readNbt(saved.method_10562(key));
		}
		field_6280.clear();
		class_2487 effects = nbt.method_10562("ActiveEffects");
		for (String key : effects.method_10541()) {
			class_1293 effect = class_1293.fromNbt(effects.method_10562(key));
			if (effect != null) field_6280.put(effect.method_5579(), effect);
		}
		class_2487 items = nbt.method_10562("Equipment");
		for (class_1304 slot : class_1304.values()) {
			if (items.method_10573(slot.getName(), class_2487.COMPOUND)) equipment.put(slot, class_1799.fromNbt(items.method_10562(slot.getName())));
		}
		if (nbt.method_10573("Health", class_2487.NUMBER)) method_6033(nbt.method_10583("Health"));
	}
}
