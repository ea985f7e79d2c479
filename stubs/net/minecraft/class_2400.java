// Stand-in for Minecraft's DefaultParticleType (particle.DefaultParticleType): a particle with no parameters.
package net.minecraft;

public class class_2400 implements class_2394 {
	private final class_2960 id;

	public class_2400(class_2960 id) {
		this.id = id;
	}

	@Override
	public String asString() {
		return id.toString();
	}

	@Override
	public String toString() {
		return asString();
	}
}
