// Stand-in for Minecraft's Potions (potion.Potions): EMPTY, WATER and some effect potions.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.locale.Language;

public final class class_1847 {
	/**
	 * Potions are registered together after all fields are built, whereas the game registers each
	 * as its field is set; only these eleven effect potions exist, with no long, strong, awkward,
	 * mundane or thick forms.
	 */
	private static final Map<String, class_1842> PENDING = new LinkedHashMap<>();

	public static final class_1842 field_8984 = add("empty", "Uncraftable Potion", new class_1842());
	public static final class_1842 field_8991 = add("water", "Water Bottle", new class_1842());
	public static final class_1842 SWIFTNESS = add("swiftness", null, effect(class_1294.SPEED, 3600));
	public static final class_1842 SLOWNESS = add("slowness", null, effect(class_1294.SLOWNESS, 1800));
	public static final class_1842 STRENGTH = add("strength", null, effect(class_1294.STRENGTH, 3600));
	public static final class_1842 HEALING = add("healing", null, effect(class_1294.INSTANT_HEALTH, 1));
	public static final class_1842 HARMING = add("harming", null, effect(class_1294.INSTANT_DAMAGE, 1));
	public static final class_1842 POISON = add("poison", null, effect(class_1294.POISON, 900));
	public static final class_1842 REGENERATION = add("regeneration", null, effect(class_1294.REGENERATION, 900));
	public static final class_1842 FIRE_RESISTANCE = add("fire_resistance", null, effect(class_1294.FIRE_RESISTANCE, 3600));
	public static final class_1842 WATER_BREATHING = add("water_breathing", null, effect(class_1294.WATER_BREATHING, 3600));
	public static final class_1842 INVISIBILITY = add("invisibility", null, effect(class_1294.INVISIBILITY, 3600));
	public static final class_1842 WEAKNESS = add("weakness", null, effect(class_1294.WEAKNESS, 1800));

	static {
		PENDING.forEach((id, potion) -> class_7923.field_41179.register(new class_2960("minecraft", id), potion));
	}

	private class_1847() {
	}

	private static class_1842 effect(class_1291 type, int duration) {
		return new class_1842(new class_1293(type, duration, 0));
	}

	private static class_1842 add(String id, String name, class_1842 potion) {
		PENDING.put(id, potion);
		Language.put("item.minecraft.potion.effect." + id, name != null ? name : "Potion of " + Language.titleCase(id));
		return potion;
	}

	/** Forces registration. */
	public static void bootstrap() {
	}
}
