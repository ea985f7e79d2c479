// Stand-in for Minecraft's LightningEntity (entity.LightningEntity): strikes what stands near it, unless cosmetic.
package net.minecraft;

public class class_1538 extends class_1297 {
	private boolean cosmetic;

	public class_1538(class_1299<?> type, class_1937 world) {
		super(type, world);
	}

	/** setCosmetic */
	public void method_29498(boolean cosmetic) {
		this.cosmetic = cosmetic;
	}

	public boolean isCosmetic() {
		return cosmetic;
	}

	@Override
	public void method_5773() {
		super.method_5773();
		if (world.field_9236 || isRemoved()) return;
		if (field_6012 == 1 && !cosmetic) {
			for (class_1309 entity : world.method_8390(class_1309.class, method_5829().method_1009(3.0, 6.0, 3.0), class_1309::method_5805)) {
				// Deals 5 damage directly; the game calls onStruckByLightning, which also sets the
				// entity on fire.
				entity.method_5643(method_48923().lightningBolt(), 5.0F);
			}
		}
		if (field_6012 >= 4) discard();
	}
}
