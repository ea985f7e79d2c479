// Stand-in for Minecraft's DefaultAttributeContainer (entity.attribute.DefaultAttributeContainer): an entity type's
// attributes with their base values; builder() and createInstance() are stand-in only.
package net.minecraft;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

public class class_5132 {
	private final Map<class_1320, Double> bases;

	private class_5132(Map<class_1320, Double> bases) {
		this.bases = Collections.unmodifiableMap(new LinkedHashMap<>(bases));
	}

	public boolean method_27310(class_1320 attribute) {
		return bases.containsKey(attribute);
	}

	public double method_26864(class_1320 attribute) {
		Double base = bases.get(attribute);
		if (base == null) throw new IllegalArgumentException("Can't find attribute " + attribute.method_26830());
		return base;
	}

	public Set<class_1320> attributes() {
		return bases.keySet();
	}

	/** A fresh live instance at this container's base, or null when the attribute is not here. */
	public class_1324 createInstance(class_1320 attribute, Consumer<class_1324> onChange) {
		return method_27310(attribute) ? new class_1324(attribute, method_26864(attribute), onChange) : null;
	}

	public static Builder builder() {
		return new Builder();
	}

	public static final class Builder {
		private final Map<class_1320, Double> bases = new LinkedHashMap<>();

		/** Adds an attribute at its default value. */
		public Builder add(class_1320 attribute) {
			return add(attribute, attribute.getDefaultValue());
		}

		public Builder add(class_1320 attribute, double base) {
			bases.put(attribute, base);
			return this;
		}

		public class_5132 build() {
			return new class_5132(bases);
		}
	}
}
