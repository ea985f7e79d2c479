// Stand-in for Minecraft's HostileEntity (entity.mob.HostileEntity); concrete here, it plays the plain monsters
// (zombie, skeleton, spider, creeper), whose differences live in their entity type.
package net.minecraft;

public class class_1588 extends class_1308 {
	public class_1588(class_1299<?> type, class_1937 world) {
		super(type, world);
	}
}
