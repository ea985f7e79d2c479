// Stand-in for Minecraft's Items (item.Items): the items the mod names plus some weapons, armour, loot and the spawn
// eggs of the stand-in's mobs; register() is stand-in only.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.locale.Language;

public final class class_1802 {
	/**
	 * Items are registered together at the end of static initialization, in declaration order,
	 * whereas the game registers each item as soon as its field is built; English names are also
	 * put straight into Language here rather than coming from the game's language files.
	 */
	private static final Map<String, class_1792> PENDING = new LinkedHashMap<>();

	public static final class_1792 field_8162 = add("air", new class_1792(64));
	public static final class_1792 BOOK = add("book", new class_1792(64, 1, "book"));
	public static final class_1792 field_8598 = add("enchanted_book", new class_1772());
	public static final class_1792 field_8574 = add("potion", new class_1792(1));
	public static final class_1792 field_8436 = add("splash_potion", new class_1792(1));
	public static final class_1792 field_8150 = add("lingering_potion", new class_1792(1));
	public static final class_1792 ARROW = add("arrow", new class_1792(64));
	public static final class_1792 field_8087 = add("tipped_arrow", new class_1792(64));
	public static final class_1792 BOW = add("bow", new class_1792(1, 1, "bow"));
	public static final class_1792 CROSSBOW = add("crossbow", new class_1792(1, 1, "crossbow"));
	public static final class_1792 TRIDENT = add("trident", new class_1792(1, 1, "trident"));
	public static final class_1792 IRON_SWORD = add("iron_sword", new class_1792(1, 14, "sword"));
	public static final class_1792 DIAMOND_SWORD = add("diamond_sword", new class_1792(1, 10, "sword"));
	public static final class_1792 IRON_AXE = add("iron_axe", new class_1792(1, 14, "axe"));
	public static final class_1792 IRON_PICKAXE = add("iron_pickaxe", new class_1792(1, 14, "pickaxe"));
	public static final class_1792 IRON_SHOVEL = add("iron_shovel", new class_1792(1, 14, "shovel"));
	public static final class_1792 ROTTEN_FLESH = add("rotten_flesh", new class_1792(64));
	public static final class_1792 BONE = add("bone", new class_1792(64));
	public static final class_1792 STRING = add("string", new class_1792(64));
	public static final class_1792 SPIDER_EYE = add("spider_eye", new class_1792(64));
	public static final class_1792 GUNPOWDER = add("gunpowder", new class_1792(64));
	public static final class_1792 IRON_INGOT = add("iron_ingot", new class_1792(64));
	public static final class_1792 GOLD_INGOT = add("gold_ingot", new class_1792(64));
	public static final class_1792 DIAMOND = add("diamond", new class_1792(64));
	public static final class_1792 EMERALD = add("emerald", new class_1792(64));
	public static final class_1792 ENDER_PEARL = add("ender_pearl", new class_1792(16));
	public static final class_1792 SNOWBALL = add("snowball", new class_1792(16));
	public static final class_1792 GOLDEN_APPLE = add("golden_apple", new class_1792(64));
	public static final class_1792 CARROT = add("carrot", new class_1792(64));
	public static final class_1792 EXPERIENCE_BOTTLE = add("experience_bottle", new class_1792(64));

	static {
		String[] pieces = {"helmet", "chestplate", "leggings", "boots"};
		String[] slots = {"head", "chest", "legs", "feet"};
		String[] materials = {"leather", "chainmail", "iron", "golden", "diamond", "netherite"};
		int[] enchantability = {15, 12, 9, 25, 10, 15};
		for (int m = 0; m < materials.length; m++) {
			for (int p = 0; p < pieces.length; p++) {
				add(materials[m] + "_" + pieces[p], new class_1792(1, enchantability[m], slots[p]));
			}
		}
		for (String mob : new String[] {"zombie", "skeleton", "spider", "cave_spider", "creeper"}) {
			// Only these five mobs get spawn eggs here, far fewer than the game has.
			add(mob + "_spawn_egg", new class_1826(new class_2960("minecraft", mob)));
		}
		PENDING.forEach((path, item) -> class_7923.field_41178.register(new class_2960("minecraft", path), item));
	}

	private class_1802() {
	}

	private static class_1792 add(String path, class_1792 item) {
		PENDING.put(path, item);
		Language.put("item.minecraft." + path, Language.titleCase(path));
		return item;
	}

	/** Stand-in: registers an item (e.g. another spawn egg) with an English name made from its path. */
	public static class_1792 register(class_2960 id, class_1792 item) {
		// Unlike the game's register, this one also stores an English name built from the path.
		Language.put("item." + id.method_12836() + "." + id.getPath().replace('/', '.'), Language.titleCase(id.getPath()));
		return class_7923.field_41178.register(id, item);
	}

	/** Forces registration. */
	public static void bootstrap() {
	}
}
