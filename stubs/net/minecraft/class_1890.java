// Stand-in for Minecraft's EnchantmentHelper (enchantment.EnchantmentHelper): reading levels off stacks and random
// enchanting in the manner of an enchanting table.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class class_1890 {
	private class_1890() {
	}

	/** The stack's enchantments (stored ones for an enchanted book), in order. */
	public static Map<class_1887, Integer> get(class_1799 stack) {
		Map<class_1887, Integer> result = new LinkedHashMap<>();
		class_2487 nbt = stack.getNbt();
		if (nbt == null) return result;
		class_2487 list = nbt.method_10562(stack.method_31574(class_1802.field_8598) ? "StoredEnchantments" : "Enchantments");
		for (String key : list.method_10541()) {
			class_2960 id = class_2960.method_12829(key);
			class_1887 enchantment = id == null ? null : class_7923.field_41176.method_10223(id);
			if (enchantment != null) result.put(enchantment, list.method_10550(key));
		}
		return result;
	}

	public static int getLevel(class_1887 enchantment, class_1799 stack) {
		return stack.method_7960() ? 0 : get(stack).getOrDefault(enchantment, 0);
	}

	public static int method_8226(class_1309 entity) {
		return getLevel(class_1893.LOOTING, entity.getEquippedStack(class_1304.field_6173));
	}

	public static int method_8211(class_1309 entity) {
		int level = 0;
		for (class_1304 slot : new class_1304[] {class_1304.field_6169, class_1304.field_6174, class_1304.field_6172, class_1304.field_6166}) {
			level = Math.max(level, getLevel(class_1893.RESPIRATION, entity.getEquippedStack(slot)));
		}
		return level;
	}

	/** Enchants at the given power; a book becomes an enchanted book; an unenchantable stack is returned as is. */
	public static class_1799 method_8233(class_5819 random, class_1799 stack, int level, boolean treasure) {
		List<class_1889> entries = generate(random, stack, level, treasure);
		boolean book = stack.method_31574(class_1802.BOOK);
		class_1799 result = stack;
		if (book && !entries.isEmpty()) {
			// The game turns any book into a new single enchanted book even when nothing was
			// chosen; this keeps a plain book when no entry came out, and keeps the stack's count
			// and NBT.
			result = new class_1799(class_1802.field_8598, stack.getCount());
			if (stack.getNbt() != null) result.setNbt(stack.getNbt().copy());
		}
		for (class_1889 entry : entries) {
			if (book) class_1772.method_7807(result, entry);
			else result.method_7978(entry.enchantment, entry.level);
		}
		return result;
	}

	public static List<class_1889> generate(class_5819 random, class_1799 stack, int level, boolean treasure) {
		List<class_1889> chosen = new ArrayList<>();
		int enchantability = stack.getItem().getEnchantability();
		if (enchantability <= 0) return chosen;
		level += 1 + random.method_43048(enchantability / 4 + 1) + random.method_43048(enchantability / 4 + 1);
		float bonus = (random.method_43057() + random.method_43057() - 1.0F) * 0.15F;
		level = Math.max(1, Math.round(level + level * bonus));
		List<class_1889> candidates = candidates(level, stack, treasure);
		while (!candidates.isEmpty()) {
			class_1889 picked = pick(random, candidates);
			chosen.add(picked);
			candidates.removeIf(c -> !c.enchantment.canCombine(picked.enchantment));
			if (random.method_43048(50) > level) break;
			level /= 2;
		}
		return chosen;
	}

	private static List<class_1889> candidates(int power, class_1799 stack, boolean treasure) {
		List<class_1889> list = new ArrayList<>();
		boolean book = stack.method_31574(class_1802.BOOK);
		for (class_1887 enchantment : class_7923.field_41176) {
			if (enchantment.isTreasure() && !treasure || !book && !enchantment.isAcceptableItem(stack)) continue;
			for (int lvl = enchantment.getMaxLevel(); lvl >= 1; lvl--) {
				// The top level is taken at any power from its minimum up, while the game also
				// caps it at its maximum power, so high powers give entries the game would skip.
				if (power >= enchantment.getMinPower(lvl) && (lvl == enchantment.getMaxLevel() || power <= enchantment.getMaxPower(lvl))) {
					list.add(new class_1889(enchantment, lvl));
					break;
				}
			}
		}
		return list;
	}

	private static class_1889 pick(class_5819 random, List<class_1889> entries) {
		int total = 0;
		for (class_1889 e : entries) total += e.enchantment.getWeight();
		int r = random.method_43048(total);
		for (class_1889 e : entries) {
			r -= e.enchantment.getWeight();
			if (r < 0) return e;
		}
		return entries.get(entries.size() - 1);
	}
}
