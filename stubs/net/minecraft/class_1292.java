// Stand-in for Minecraft's StatusEffectUtil (entity.effect.StatusEffectUtil).
package net.minecraft;

public final class class_1292 {
	private class_1292() {
	}

	public static boolean method_5574(class_1309 entity) {
		// Minecraft also counts conduit power; this stub checks water breathing only.
		return entity.hasStatusEffect(class_1294.WATER_BREATHING);
	}
}
