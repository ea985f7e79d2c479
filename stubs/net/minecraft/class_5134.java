// Stand-in for Minecraft's EntityAttributes (entity.attribute.EntityAttributes): the vanilla attributes with their
// 1.20.4 ids, ranges and English names.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.locale.Language;

public final class class_5134 {
	private static final Map<String, class_1320> PENDING = new LinkedHashMap<>();

	public static final class_1320 MAX_HEALTH = add("generic.max_health", 20, 1, 1024, "Max Health");
	public static final class_1320 FOLLOW_RANGE = add("generic.follow_range", 32, 0, 2048, "Follow Range");
	public static final class_1320 KNOCKBACK_RESISTANCE = add("generic.knockback_resistance", 0, 0, 1, "Knockback Resistance");
	public static final class_1320 MOVEMENT_SPEED = add("generic.movement_speed", 0.7, 0, 1024, "Speed");
	public static final class_1320 FLYING_SPEED = add("generic.flying_speed", 0.4, 0, 1024, "Flying Speed");
	public static final class_1320 ATTACK_DAMAGE = add("generic.attack_damage", 2, 0, 2048, "Attack Damage");
	public static final class_1320 ATTACK_KNOCKBACK = add("generic.attack_knockback", 0, 0, 5, "Attack Knockback");
	public static final class_1320 ATTACK_SPEED = add("generic.attack_speed", 4, 0, 1024, "Attack Speed");
	public static final class_1320 ARMOR = add("generic.armor", 0, 0, 30, "Armor");
	public static final class_1320 ARMOR_TOUGHNESS = add("generic.armor_toughness", 0, 0, 20, "Armor Toughness");
	public static final class_1320 LUCK = add("generic.luck", 0, -1024, 1024, "Luck");
	public static final class_1320 SPAWN_REINFORCEMENTS = add("zombie.spawn_reinforcements", 0, 0, 1, "Zombie Reinforcements");
	public static final class_1320 JUMP_STRENGTH = add("horse.jump_strength", 0.7, 0, 2, "Horse Jump Strength");

	static {
		PENDING.forEach((id, attribute) -> class_7923.field_41190.register(new class_2960("minecraft", id), attribute));
	}

	private class_5134() {
	}

	/**
	 * Besides creating the attribute, this puts its English name into Language, which the game
	 * loads from its language files instead. Registry entry waits for the static block, whereas
	 * the game registers each attribute as it is made.
	 */
	private static class_1320 add(String id, double fallback, double min, double max, String name) {
		class_1320 attribute = new class_1329("attribute.name." + id, fallback, min, max);
		PENDING.put(id, attribute);
		Language.put(attribute.method_26830(), name);
		return attribute;
	}

	/** Forces registration. */
	public static void bootstrap() {
	}
}
