// Stand-in for Minecraft's DefaultAttributeRegistry (entity.attribute.DefaultAttributeRegistry): each living entity
// type's attributes with the game's base values.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_5135 {
	/**
	 * Only eight entity types are defined here, whereas the game defines every living entity type.
	 * Any other type fails hasDefinitionFor and makes get throw.
	 */
	private static final Map<class_1299<?>, class_5132> DEFAULTS = new HashMap<>();

	static {
		DEFAULTS.put(class_1299.field_6097, living().add(class_5134.ATTACK_DAMAGE, 1.0).add(class_5134.MOVEMENT_SPEED, 0.1)
				.add(class_5134.ATTACK_SPEED).add(class_5134.LUCK).build());
		DEFAULTS.put(class_1299.ZOMBIE, hostile().add(class_5134.FOLLOW_RANGE, 35.0).add(class_5134.MOVEMENT_SPEED, 0.23)
				.add(class_5134.ATTACK_DAMAGE, 3.0).add(class_5134.ARMOR, 2.0).add(class_5134.SPAWN_REINFORCEMENTS).build());
		DEFAULTS.put(class_1299.SKELETON, hostile().add(class_5134.MOVEMENT_SPEED, 0.25).build());
		DEFAULTS.put(class_1299.SPIDER, hostile().add(class_5134.MAX_HEALTH, 16.0).add(class_5134.MOVEMENT_SPEED, 0.3).build());
		DEFAULTS.put(class_1299.CAVE_SPIDER, hostile().add(class_5134.MAX_HEALTH, 12.0).add(class_5134.MOVEMENT_SPEED, 0.3).build());
		DEFAULTS.put(class_1299.CREEPER, hostile().add(class_5134.MOVEMENT_SPEED, 0.25).build());
		DEFAULTS.put(class_1299.WITHER, hostile().add(class_5134.MAX_HEALTH, 300.0).add(class_5134.MOVEMENT_SPEED, 0.6)
				.add(class_5134.FLYING_SPEED, 0.6).add(class_5134.FOLLOW_RANGE, 40.0).add(class_5134.ARMOR, 4.0).build());
		DEFAULTS.put(class_1299.ENDER_DRAGON, mob().add(class_5134.MAX_HEALTH, 200.0).build());
	}

	private class_5135() {
	}

	private static class_5132.Builder living() {
		return class_5132.builder().add(class_5134.MAX_HEALTH).add(class_5134.KNOCKBACK_RESISTANCE).add(class_5134.MOVEMENT_SPEED)
				.add(class_5134.ARMOR).add(class_5134.ARMOR_TOUGHNESS);
	}

	private static class_5132.Builder mob() {
		return living().add(class_5134.FOLLOW_RANGE, 16.0).add(class_5134.ATTACK_KNOCKBACK);
	}

	private static class_5132.Builder hostile() {
		return mob().add(class_5134.ATTACK_DAMAGE);
	}

	/** get: the type's default attributes (must have a definition). */
	public static class_5132 method_26873(class_1299<?> type) {
		class_5132 container = DEFAULTS.get(type);
		if (container == null) throw new IllegalArgumentException("No default attributes for " + type);
		return container;
	}

	/** hasDefinitionFor */
	public static boolean method_26875(class_1299<?> type) {
		return DEFAULTS.containsKey(type);
	}
}
