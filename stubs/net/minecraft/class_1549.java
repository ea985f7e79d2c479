// Stand-in for Minecraft's CaveSpiderEntity (entity.mob.CaveSpiderEntity): a small spider with its own initialize.
package net.minecraft;

public class class_1549 extends class_1588 {
	public class_1549(class_1299<?> type, class_1937 world) {
		super(type, world);
	}

	/** initialize: like the game, skips the spider's (and mob's) own setup and returns the data as given. */
	@Override
	public class_1315 method_5943(class_5425 world, class_1266 difficulty, class_3730 spawnReason, class_1315 entityData, class_2487 entityNbt) {
		return entityData;
	}
}
