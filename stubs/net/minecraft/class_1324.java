// Stand-in for Minecraft's EntityAttributeInstance (entity.attribute.EntityAttributeInstance): an entity's base value
// plus modifiers keyed by UUID; value = clamp((base + additions) * (1 + sum of multiply-base) * each (1 + total)).
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

public class class_1324 {
	private final class_1320 attribute;
	private final Consumer<class_1324> onChange;
	private final Map<UUID, class_1322> modifiers = new LinkedHashMap<>();
	private double base;
	private double value;
	private boolean dirty = true;

	/** onChange (may be null) runs after every change of base or modifiers. */
	public class_1324(class_1320 attribute, Consumer<class_1324> onChange) {
		this(attribute, attribute.getDefaultValue(), onChange);
	}

	/** Stand-in: starts at the given base without calling onChange. */
	public class_1324(class_1320 attribute, double base, Consumer<class_1324> onChange) {
		this.attribute = attribute;
		this.onChange = onChange;
		this.base = base;
	}

	public class_1320 getAttribute() {
		return attribute;
	}

	public double method_6201() {
		return base;
	}

	public void method_6192(double base) {
		if (base == this.base) return;
		this.base = base;
		changed();
	}

	/** Throws when a modifier with the same UUID is already present, like the game. */
	public void method_26837(class_1322 modifier) {
		if (modifiers.putIfAbsent(modifier.getId(), modifier) != null) {
			throw new IllegalArgumentException("Modifier is already applied on this attribute!");
		}
		changed();
	}

	public void method_6200(UUID id) {
		if (modifiers.remove(id) != null) changed();
	}

	public class_1322 getModifier(UUID id) {
		return modifiers.get(id);
	}

	public Collection<class_1322> getModifiers() {
		return new ArrayList<>(modifiers.values());
	}

	public double getValue() {
		if (dirty) {
			double added = base;
			for (class_1322 m : modifiers.values()) {
				if (m.getOperation() == class_1322.class_1323.field_6328) added += m.getValue();
			}
			double result = added;
			for (class_1322 m : modifiers.values()) {
				if (m.getOperation() == class_1322.class_1323.field_6330) result += added * m.getValue();
			}
			for (class_1322 m : modifiers.values()) {
				if (m.getOperation() == class_1322.class_1323.field_6331) result *= 1.0 + m.getValue();
			}
			value = attribute.method_6165(result);
			dirty = false;
		}
		return value;
	}

	private void changed() {
		dirty = true;
		if (onChange != null) onChange.accept(this);
	}

	/** Stand-in save: {Base, Modifiers: {uuid: {Name, Amount, Operation}}}. */
	public class_2487 toNbt() {
		// Every modifier is written here, as a compound keyed by UUID text; the game saves only
		// persistent modifiers, as a list of compounds that each carry their UUID.
		class_2487 nbt = new class_2487();
		nbt.method_10549("Base", base);
		class_2487 list = new class_2487();
		for (class_1322 m : modifiers.values()) {
			class_2487 entry = new class_2487();
			entry.method_10582("Name", m.getName());
			entry.method_10549("Amount", m.getValue());
			entry.method_10569("Operation", m.getOperation().ordinal());
			list.method_10566(m.getId().toString(), entry);
		}
		nbt.method_10566("Modifiers", list);
		return nbt;
	}

	public void readNbt(class_2487 nbt) {
		// A missing or non-number Base falls back to the attribute's default here; the game reads
		// it with getDouble, which gives 0.
		base = nbt.method_10573("Base", class_2487.NUMBER) ? nbt.method_10574("Base") : attribute.getDefaultValue();
		modifiers.clear();
		class_2487 list = nbt.method_10562("Modifiers");
		class_1322.class_1323[] operations = class_1322.class_1323.values();
		for (String key : list.method_10541()) {
			class_2487 entry = list.method_10562(key);
			int op = entry.method_10550("Operation");
			try {
				UUID id = UUID.fromString(key);
				modifiers.put(id, new class_1322(id, entry.method_10558("Name"), entry.method_10574("Amount"),
						operations[Math.max(0, Math.min(operations.length - 1, op))]));
			} catch (IllegalArgumentException ignored) {
			}
		}
		changed();
	}
}
