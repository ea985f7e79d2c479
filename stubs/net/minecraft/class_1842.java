// Stand-in for Minecraft's Potion (potion.Potion): a named list of effect instances (copy them before use).
package net.minecraft;

import java.util.List;

public class class_1842 {
	private final List<class_1293> effects;

	public class_1842(class_1293... effects) {
		this.effects = List.of(effects);
	}

	public String method_8051(String prefix) {
		return prefix + class_7923.field_41179.method_10221(this).getPath();
	}

	public List<class_1293> getEffects() {
		return effects;
	}

	@Override
	public String toString() {
		return String.valueOf(class_7923.field_41179.method_10221(this));
	}
}
