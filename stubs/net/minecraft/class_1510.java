// Stand-in for Minecraft's EnderDragonEntity (entity.boss.dragon.EnderDragonEntity): a boss that refuses status effects.
package net.minecraft;

public class class_1510 extends class_1308 {
	public class_1510(class_1299<?> type, class_1937 world) {
		super(type, world);
	}

	/** addStatusEffect: always refused. */
	@Override
	public boolean method_37222(class_1293 effect, class_1297 source) {
		return false;
	}
}
