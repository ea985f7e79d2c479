// Stand-in for Minecraft's ServerWorldAccess (world.ServerWorldAccess): what spawning code sees of a server-side world.
package net.minecraft;

public interface class_5425 {
	/** getRandom */
	class_5819 method_8409();

	/** toServerWorld */
	class_3218 method_8410();

	/** getLocalDifficulty */
	class_1266 method_8404(class_2338 pos);

	/** spawnEntity */
	boolean method_8649(class_1297 entity);

	/** spawnEntityAndPassengers: the entity, then its riders, each through spawnEntity. */
	default void method_30771(class_1297 entity) {
		method_8649(entity);
		for (class_1297 passenger : entity.getPassengers()) method_30771(passenger);
	}
}
