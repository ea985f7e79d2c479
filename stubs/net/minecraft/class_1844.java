// Stand-in for Minecraft's PotionUtil (potion.PotionUtil): the potion an item stack carries, as NBT "Potion".
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_1844 {
	private class_1844() {
	}

	public static class_1799 method_8061(class_1799 stack, class_1842 potion) {
		if (potion == class_1847.field_8984) {
			if (stack.getNbt() != null) stack.getNbt().remove("Potion");
		} else {
			stack.getOrCreateNbt().method_10582("Potion", class_7923.field_41179.method_10221(potion).toString());
		}
		return stack;
	}

	/** The stack's potion, EMPTY when none. */
	public static class_1842 getPotion(class_1799 stack) {
		class_2487 nbt = stack.getNbt();
		class_2960 id = nbt == null ? null : class_2960.method_12829(nbt.method_10558("Potion"));
		return id == null ? class_1847.field_8984 : class_7923.field_41179.method_10223(id);
	}

	/** Fresh copies of the stack's potion effects. */
	public static List<class_1293> getPotionEffects(class_1799 stack) {
		List<class_1293> effects = new ArrayList<>();
		for (class_1293 effect : getPotion(stack).getEffects()) effects.add(new class_1293(effect));
		return effects;
	}
}
