// Stand-in for Minecraft's ArrowEntity (entity.projectile.ArrowEntity): an arrow, tipped with a potion's effects.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1667 extends class_1665 {
	private class_1842 potion = class_1847.field_8984;

	public class_1667(class_1299<?> type, class_1937 world) {
		super(type, world);
	}

	/** initFromStack: a tipped arrow carries its potion. */
	public void method_7459(class_1799 stack) {
		// Only the potion is read; the game's tipped arrow also takes custom effects and a colour
		// from the stack.
		potion = stack.method_31574(class_1802.field_8087) ? class_1844.getPotion(stack) : class_1847.field_8984;
	}

	public class_1842 getPotion() {
		return potion;
	}

	@Override
	protected void onHit(class_1309 target) {
		List<class_1293> effects = new ArrayList<>();
		for (class_1293 effect : potion.getEffects()) {
			effects.add(new class_1293(effect.method_5579(), Math.max(effect.getDuration() / 8, 1), effect.getAmplifier(), effect.isAmbient(), effect.shouldShowParticles(), true));
		}
		for (class_1293 effect : effects) target.method_37222(effect, getOwner());
	}

	@Override
	protected void method_5652(class_2487 nbt) {
		super.method_5652(nbt);
		if (potion != class_1847.field_8984) nbt.method_10582("Potion", class_7923.field_41179.method_10221(potion).toString());
	}

	@Override
	protected void method_5749(class_2487 nbt) {
		super.method_5749(nbt);
		class_2960 id = class_2960.method_12829(nbt.method_10558("Potion"));
		potion = id == null ? class_1847.field_8984 : class_7923.field_41179.method_10223(id);
	}
}
