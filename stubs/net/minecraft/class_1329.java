// Stand-in for Minecraft's ClampedEntityAttribute (entity.attribute.ClampedEntityAttribute): values kept in [min, max].
package net.minecraft;

public class class_1329 extends class_1320 {
	private final double min;
	private final double max;

	public class_1329(String translationKey, double fallback, double min, double max) {
		super(translationKey, fallback);
		if (min > max || fallback < min || fallback > max) throw new IllegalArgumentException("Bad range for " + translationKey);
		this.min = min;
		this.max = max;
	}

	public double method_35061() {
		return min;
	}

	public double method_35062() {
		return max;
	}

	@Override
	public double method_6165(double value) {
		return Double.isNaN(value) ? min : Math.max(min, Math.min(max, value));
	}
}
