// Stand-in for Minecraft's StatusEffects (entity.effect.StatusEffects): a few vanilla effects.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.locale.Language;

public final class class_1294 {
	private static final Map<String, class_1291> PENDING = new LinkedHashMap<>();
	private static final class_1322.class_1323 ADD = class_1322.class_1323.field_6328, TOTAL = class_1322.class_1323.field_6331;

	public static final class_1291 SPEED = add("speed", new class_1291(true, 0x33EBFF).addAttributeModifier(() -> class_5134.MOVEMENT_SPEED, 0.2, TOTAL));
	public static final class_1291 SLOWNESS = add("slowness", new class_1291(false, 0x8BAFE0).addAttributeModifier(() -> class_5134.MOVEMENT_SPEED, -0.15, TOTAL));
	public static final class_1291 STRENGTH = add("strength", new class_1291(true, 0xFFC700).addAttributeModifier(() -> class_5134.ATTACK_DAMAGE, 3, ADD));
	/**
	 * Minecraft rounds the amount to a whole number and damages undead targets instead; this stub
	 * heals the exact float amount.
	 */
	public static final class_1291 INSTANT_HEALTH = add("instant_health", new class_1291(true, 0xF82423, true, 0,
			(source, attacker, target, amp, proximity) -> heal(target, (float) ((4 << amp) * proximity))));
	/**
	 * Minecraft rounds this amount too and heals undead targets instead.
	 */
	public static final class_1291 INSTANT_DAMAGE = add("instant_damage", new class_1291(false, 0xA9656A, true, 0,
			(source, attacker, target, amp, proximity) -> target.method_5643(source == null ? target.method_48923().magic()
					: target.method_48923().indirectMagic(source, attacker), (float) ((6 << amp) * proximity))));
	public static final class_1291 REGENERATION = add("regeneration", new class_1291(true, 0xCD5CAB, false, 50,
			(source, attacker, target, amp, proximity) -> heal(target, 1)));
	public static final class_1291 RESISTANCE = add("resistance", new class_1291(true, 0x9146F0));
	public static final class_1291 FIRE_RESISTANCE = add("fire_resistance", new class_1291(true, 0xFF9900));
	public static final class_1291 WATER_BREATHING = add("water_breathing", new class_1291(true, 0x98DAC0));
	public static final class_1291 INVISIBILITY = add("invisibility", new class_1291(true, 0xF6F6F6));
	public static final class_1291 WEAKNESS = add("weakness", new class_1291(false, 0x484D48).addAttributeModifier(() -> class_5134.ATTACK_DAMAGE, -4, ADD));
	public static final class_1291 POISON = add("poison", new class_1291(false, 0x87A363, false, 25,
			(source, attacker, target, amp, proximity) -> {
				if (target.method_6032() > 1.0F) hurt(target, 1);
			}));
	/**
	 * Minecraft hurts with the wither damage source, not magic.
	 */
	public static final class_1291 WITHER = add("wither", new class_1291(false, 0x736156, false, 40,
			(source, attacker, target, amp, proximity) -> hurt(target, 1)));
	public static final class_1291 GLOWING = add("glowing", new class_1291(false, 0x94A061));

	static {
		PENDING.forEach((id, effect) -> {
			class_7923.field_41174.register(new class_2960("minecraft", id), effect);
			Language.put(effect.getTranslationKey(), Language.titleCase(id));
		});
	}

	private class_1294() {
	}

	private static class_1291 add(String id, class_1291 effect) {
		PENDING.put(id, effect);
		return effect;
	}

	private static void heal(class_1309 target, float amount) {
		float health = target.method_6032();
		if (health > 0.0F) target.method_6033(Math.min(target.method_6063(), health + amount));
	}

	private static void hurt(class_1309 target, float amount) {
		target.method_5643(target.method_48923().magic(), amount);
	}

	/** Forces registration. */
	public static void bootstrap() {
	}
}
