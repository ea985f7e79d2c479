// Stand-in for Minecraft's PotionEntity (entity.projectile.thrown.PotionEntity): a thrown splash or lingering potion.
package net.minecraft;

public class class_1686 extends class_1682 {
	private class_1799 item = class_1799.field_8037;

	public class_1686(class_1299<?> type, class_1937 world) {
		super(type, world);
	}

	/** setItem (really declared on ThrownItemEntity) */
	public void method_16940(class_1799 stack) {
		this.item = stack.copy();
	}

	public class_1799 getItem() {
		return item;
	}

	@Override
	protected double getGravity() {
		return 0.05;
	}

	@Override
	protected void onEntityHit(class_1309 target) {
		// The game gives the entity it hit directly full strength; here that entity gets the
		// distance-scaled strength like every other.
		onBlockHit();
	}

	/** Splashes its effects on everything within 4 blocks (weaker further out), or leaves a cloud when lingering. */
	@Override
	protected void onBlockHit() {
		class_1842 potion = class_1844.getPotion(item);
		if (item.method_31574(class_1802.field_8150)) {
			class_1295 cloud = class_1299.AREA_EFFECT_CLOUD.method_5883(world);
			cloud.method_5808(method_23317(), method_23318(), method_23321(), 0.0F, 0.0F);
			if (getOwner() instanceof class_1309 owner) cloud.method_5607(owner);
			cloud.method_5612(potion);
			world.method_8649(cloud);
		} else {
			for (class_1309 entity : world.method_8390(class_1309.class, method_5829().method_1009(4.0, 2.0, 4.0), class_1309::method_5805)) {
				double distance = entity.method_5858(this);
				if (distance >= 16.0) continue;
				double proximity = 1.0 - Math.sqrt(distance) / 4.0;
				for (class_1293 effect : class_1844.getPotionEffects(item)) {
					if (effect.method_5579().method_5561()) {
						effect.method_5579().method_5564(this, getOwner(), entity, effect.getAmplifier(), proximity);
					} else if (effect.getDuration() * proximity > 20) {
						entity.method_37222(new class_1293(effect.method_5579(), (int) (effect.getDuration() * proximity), effect.getAmplifier()), getOwner());
					}
				}
			}
		}
		discard();
	}

	@Override
	protected void method_5652(class_2487 nbt) {
		super.method_5652(nbt);
		if (!item.method_7960()) nbt.method_10566("Item", item.writeNbt(new class_2487()));
	}

	@Override
	protected void method_5749(class_2487 nbt) {
		super.method_5749(nbt);
		item = class_1799.fromNbt(nbt.method_10562("Item"));
	}
}
