// Stand-in for Minecraft's LocalDifficulty (world.LocalDifficulty): how hard the game is at a place and time.
package net.minecraft;

public class class_1266 {
	private final float localDifficulty;

	/** Normal difficulty: 0.75 at first, up to 1.0 as the world ages and the moon fills, doubled. */
	public class_1266(long worldTime, float moonSize) {
		float time = Math.max(0.0F, Math.min(1.0F, (worldTime - 72000.0F) / 1440000.0F)) * 0.25F;
		float moon = Math.min(time, Math.max(0.0F, moonSize) * 0.25F);
		this.localDifficulty = 2.0F * (0.75F + time + moon);
	}

	public float getLocalDifficulty() {
		return localDifficulty;
	}

	/** 0 below 2.0, 1 above 4.0, linear between. */
	public float getClampedLocalDifficulty() {
		return localDifficulty < 2.0F ? 0.0F : localDifficulty > 4.0F ? 1.0F : (localDifficulty - 2.0F) / 2.0F;
	}
}
