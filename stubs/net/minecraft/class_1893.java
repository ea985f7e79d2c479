// Stand-in for Minecraft's Enchantments (enchantment.Enchantments): the vanilla enchantments, simplified.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.locale.Language;

public final class class_1893 {
	private static final Map<String, class_1887> PENDING = new LinkedHashMap<>();
	private static final Set<String> ARMOR = Set.of("head", "chest", "legs", "feet");
	private static final Set<String> MELEE = Set.of("sword", "axe");
	private static final Set<String> TOOLS = Set.of("pickaxe", "axe", "shovel");
	private static final Set<String> DAMAGEABLE = Set.of("head", "chest", "legs", "feet", "sword", "axe", "pickaxe", "shovel",
			"bow", "crossbow", "trident");

	/**
	 * Weights, max levels and exclusive groups follow the game, but only this subset exists (no
	 * depth strider, frost walker, lure, luck of the sea, impaling, riptide, channeling or
	 * curses), and all share class_1887's single power formula instead of each enchantment's own
	 * ranges.
	 */
	public static final class_1887 PROTECTION = add("protection", 10, 4, "protection", ARMOR);
	public static final class_1887 FIRE_PROTECTION = add("fire_protection", 5, 4, "protection", ARMOR);
	public static final class_1887 FEATHER_FALLING = add("feather_falling", 5, 4, "", Set.of("feet"));
	public static final class_1887 BLAST_PROTECTION = add("blast_protection", 2, 4, "protection", ARMOR);
	public static final class_1887 PROJECTILE_PROTECTION = add("projectile_protection", 5, 4, "protection", ARMOR);
	public static final class_1887 RESPIRATION = add("respiration", 2, 3, "", Set.of("head"));
	public static final class_1887 AQUA_AFFINITY = add("aqua_affinity", 2, 1, "", Set.of("head"));
	public static final class_1887 THORNS = add("thorns", 1, 3, "", Set.of("chest"));
	public static final class_1887 SHARPNESS = add("sharpness", 10, 5, "damage", MELEE);
	public static final class_1887 SMITE = add("smite", 5, 5, "damage", MELEE);
	public static final class_1887 BANE_OF_ARTHROPODS = add("bane_of_arthropods", 5, 5, "damage", MELEE);
	public static final class_1887 KNOCKBACK = add("knockback", 5, 2, "", Set.of("sword"));
	public static final class_1887 FIRE_ASPECT = add("fire_aspect", 2, 2, "", Set.of("sword"));
	public static final class_1887 LOOTING = add("looting", 2, 3, "", Set.of("sword"));
	public static final class_1887 EFFICIENCY = add("efficiency", 10, 5, "", TOOLS);
	public static final class_1887 SILK_TOUCH = add("silk_touch", 1, 1, "drops", TOOLS);
	public static final class_1887 FORTUNE = add("fortune", 2, 3, "drops", TOOLS);
	public static final class_1887 UNBREAKING = add("unbreaking", 5, 3, "", DAMAGEABLE);
	public static final class_1887 POWER = add("power", 10, 5, "", Set.of("bow"));
	public static final class_1887 PUNCH = add("punch", 2, 2, "", Set.of("bow"));
	public static final class_1887 FLAME = add("flame", 2, 1, "", Set.of("bow"));
	public static final class_1887 INFINITY = add("infinity", 1, 1, "mending", Set.of("bow"));
	public static final class_1887 LOYALTY = add("loyalty", 5, 3, "", Set.of("trident"));
	public static final class_1887 MULTISHOT = add("multishot", 2, 1, "crossbow", Set.of("crossbow"));
	public static final class_1887 PIERCING = add("piercing", 10, 4, "crossbow", Set.of("crossbow"));
	public static final class_1887 QUICK_CHARGE = add("quick_charge", 5, 3, "", Set.of("crossbow"));
	public static final class_1887 MENDING = register("mending", new class_1887(2, 1, true, "mending", DAMAGEABLE));

	static {
		PENDING.forEach((id, enchantment) -> class_7923.field_41176.register(new class_2960("minecraft", id), enchantment));
	}

	private class_1893() {
	}

	private static class_1887 add(String id, int weight, int maxLevel, String group, Set<String> kinds) {
		return register(id, new class_1887(weight, maxLevel, false, group, kinds));
	}

	private static class_1887 register(String id, class_1887 enchantment) {
		PENDING.put(id, enchantment);
		Language.put("enchantment.minecraft." + id, Language.titleCase(id));
		return enchantment;
	}

	/** Forces registration. */
	public static void bootstrap() {
	}
}
