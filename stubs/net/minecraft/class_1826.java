// Stand-in for Minecraft's SpawnEggItem (item.SpawnEggItem): the egg of one entity type, found by its type id.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class class_1826 extends class_1792 {
	private static final Map<class_2960, class_1826> EGGS = new ConcurrentHashMap<>();
	private final class_2960 entityTypeId;

	public class_1826(class_2960 entityTypeId) {
		super(64);
		this.entityTypeId = entityTypeId;
		EGGS.put(entityTypeId, this);
	}

	/** The type must already be registered. */
	public class_1826(class_1299<?> type) {
		this(class_1299.method_5890(type));
	}

	public static class_1826 method_8019(class_1299<?> type) {
		class_2960 id = type == null ? null : class_1299.method_5890(type);
		return id == null ? null : EGGS.get(id);
	}

	public class_2960 getEntityTypeId() {
		return entityTypeId;
	}

	public class_1299<?> getEntityType() {
		return class_7923.field_41177.method_17966(entityTypeId).orElse(null);
	}
}
