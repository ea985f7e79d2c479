// Stand-in for Minecraft's EnchantedBookItem (item.EnchantedBookItem): keeps enchantments as stored ones.
package net.minecraft;

public class class_1772 extends class_1792 {
	public class_1772() {
		super(1);
	}

	/** Adds under "StoredEnchantments" {id: level}, keeping the higher level of the same enchantment. */
	public static void method_7807(class_1799 stack, class_1889 entry) {
		class_2487 tag = stack.getOrCreateNbt();
		if (!tag.method_10573("StoredEnchantments", class_2487.COMPOUND)) tag.method_10566("StoredEnchantments", new class_2487());
		class_2487 stored = tag.method_10562("StoredEnchantments");
		String id = class_7923.field_41176.method_10221(entry.enchantment).toString();
		stored.method_10569(id, Math.max(stored.method_10550(id), entry.level));
	}
}
