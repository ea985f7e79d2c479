// Stand-in for Minecraft's Random (util.math.random.Random); create() / create(seed) make one.
package net.minecraft;

public interface class_5819 {
	int method_43048(int bound);

	float method_43057();

	double method_43058();

	double method_43059();

	boolean nextBoolean();

	long nextLong();

	static class_5819 create() {
		return create(new java.util.Random().nextLong());
	}

	static class_5819 create(long seed) {
		java.util.Random random = new java.util.Random(seed);
		// Backed by java.util.Random, which allows concurrent use; Minecraft's checked random
		// throws instead.
		return new class_5819() {
			public int method_43048(int bound) {
				return random.nextInt(bound);
			}

			public float method_43057() {
				return random.nextFloat();
			}

			public double method_43058() {
				return random.nextDouble();
			}

			public double method_43059() {
				return random.nextGaussian();
			}

			public boolean nextBoolean() {
				return random.nextBoolean();
			}

			public long nextLong() {
				return random.nextLong();
			}
		};
	}
}
