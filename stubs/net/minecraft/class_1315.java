// Stand-in for Minecraft's EntityData (entity.EntityData): data shared between mobs spawned in one group.
package net.minecraft;

public interface class_1315 {
}
