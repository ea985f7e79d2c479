// Stand-in for Minecraft's ChunkRegion (world.ChunkRegion): the world as seen while its chunks are generated;
// entities added here go straight into the world, as chunk entities load without the world's add checks.
package net.minecraft;

public class class_3233 implements class_5425 {
	private final class_3218 world;
	private final class_5819 random;

	public class_3233(class_3218 world) {
		this.world = world;
		this.random = class_5819.create(world.getTime() ^ 0x5DEECE66DL);
	}

	/** getRandom */
	@Override
	public class_5819 method_8409() {
		return random;
	}

	/** toServerWorld */
	@Override
	public class_3218 method_8410() {
		return world;
	}

	/** getLocalDifficulty */
	@Override
	public class_1266 method_8404(class_2338 pos) {
		return world.method_8404(pos);
	}

	/** spawnEntity: into the chunk being generated. */
	@Override
	public boolean method_8649(class_1297 entity) {
		world.loadEntity(entity);
		return true;
	}
}
