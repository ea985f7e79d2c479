// Stand-in for Minecraft's Item (item.Item): max stack size, enchantability and a kind ("sword", "bow", "head",
// "chest", "legs", "feet", "book", ... or "") that decides equipment slot and which enchantments fit.
package net.minecraft;

public class class_1792 implements class_1935 {
	private final int maxCount;
	private final int enchantability;
	private final String kind;

	public class_1792(int maxCount, int enchantability, String kind) {
		this.maxCount = maxCount;
		this.enchantability = enchantability;
		this.kind = kind;
	}

	public class_1792(int maxCount) {
		this(maxCount, 0, "");
	}

	@Override
	public class_1792 asItem() {
		return this;
	}

	public int getMaxCount() {
		return maxCount;
	}

	public int getEnchantability() {
		return enchantability;
	}

	public String kind() {
		return kind;
	}

	public String getTranslationKey() {
		class_2960 id = class_7923.field_41178.method_10221(this);
		return "item." + id.method_12836() + "." + id.getPath().replace('/', '.');
	}

	public class_2561 method_7848() {
		return class_2561.method_43471(getTranslationKey());
	}

	public class_1799 method_7854() {
		return new class_1799(this);
	}

	@Override
	public String toString() {
		return String.valueOf(class_7923.field_41178.method_10221(this));
	}
}
