// Stand-in for Minecraft's Enchantment (enchantment.Enchantment): weight, max level, the item kinds it fits and an
// exclusivity group (enchantments of one non-empty group do not combine).
package net.minecraft;

import java.util.Set;

public class class_1887 {
	private final int weight;
	private final int maxLevel;
	private final boolean treasure;
	private final String group;
	private final Set<String> kinds;

	public class_1887(int weight, int maxLevel, boolean treasure, String group, Set<String> kinds) {
		this.weight = weight;
		this.maxLevel = maxLevel;
		this.treasure = treasure;
		this.group = group;
		this.kinds = kinds;
	}

	public String method_8184() {
		class_2960 id = class_7923.field_41176.method_10221(this);
		return id == null ? "enchantment.unregistered" : "enchantment." + id.method_12836() + "." + id.getPath().replace('/', '.');
	}

	public int getWeight() {
		return weight;
	}

	public int getMaxLevel() {
		return maxLevel;
	}

	public boolean isTreasure() {
		return treasure;
	}

	public boolean isAcceptableItem(class_1799 stack) {
		return kinds.contains(stack.getItem().kind());
	}

	public boolean canCombine(class_1887 other) {
		return this != other && (group.isEmpty() || !group.equals(other.group));
	}

	/** The enchanting power range in which this level is offered. */
	public int getMinPower(int level) {
		return 1 + (level - 1) * 10;
	}

	public int getMaxPower(int level) {
		return getMinPower(level) + 50;
	}

	@Override
	public String toString() {
		return method_8184();
	}
}
