// Stand-in for Minecraft's EntityAttributeModifier (entity.attribute.EntityAttributeModifier): an amount applied to an
// attribute by one of three operations, identified by UUID.
package net.minecraft;

import java.util.UUID;

public class class_1322 {
	private final UUID id;
	private final String name;
	private final double value;
	private final class_1323 operation;

	public class_1322(UUID id, String name, double value, class_1323 operation) {
		this.id = id;
		this.name = name;
		this.value = value;
		this.operation = operation;
	}

	public UUID getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public double getValue() {
		return value;
	}

	public class_1323 getOperation() {
		return operation;
	}

	@Override
	public String toString() {
		return "Modifier[" + name + " " + operation + " " + value + "]";
	}

	/** field_6328 ADDITION, field_6330 MULTIPLY_BASE, field_6331 MULTIPLY_TOTAL, applied in that order. */
	public enum class_1323 {
		field_6328, field_6330, field_6331
	}
}
