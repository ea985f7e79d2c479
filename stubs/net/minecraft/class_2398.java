// Stand-in for Minecraft's ParticleTypes (particle.ParticleTypes).
package net.minecraft;

public final class class_2398 {
	public static final class_2400 field_11241 = new class_2400(new class_2960("minecraft", "bubble_pop"));

	private class_2398() {
	}
}
