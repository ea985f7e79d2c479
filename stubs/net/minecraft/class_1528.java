// Stand-in for Minecraft's WitherEntity (entity.boss.WitherEntity): a boss that refuses status effects.
package net.minecraft;

public class class_1528 extends class_1588 {
	public class_1528(class_1299<?> type, class_1937 world) {
		super(type, world);
	}

	/** addStatusEffect: always refused. */
	@Override
	public boolean method_37222(class_1293 effect, class_1297 source) {
		return false;
	}
}
