// Stand-in for Minecraft's EvokerFangsEntity (entity.mob.EvokerFangsEntity): snaps shut once, biting what stands on it.
package net.minecraft;

public class class_1669 extends class_1297 {
	private class_1309 owner;

	public class_1669(class_1299<?> type, class_1937 world) {
		super(type, world);
	}

	/** setOwner */
	public void method_7473(class_1309 owner) {
		this.owner = owner;
	}

	public class_1309 getOwner() {
		return owner;
	}

	@Override
	public void method_5773() {
		super.method_5773();
		if (world.field_9236 || isRemoved()) return;
		if (field_6012 == 8) {
			// The game also spares the owner's teammates; no team check is made here.
			for (class_1309 entity : world.method_8390(class_1309.class, method_5829().method_1009(0.2, 0.0, 0.2), e -> e.method_5805() && e != owner)) {
				entity.method_5643(method_48923().indirectMagic(this, owner), 6.0F);
			}
		}
		if (field_6012 > 22) discard();
	}
}
