// Stand-in for Minecraft's ServerStatHandler (stat.ServerStatHandler): a player's stats, saved as {custom id: count}.
package net.minecraft;

public class class_3442 extends class_3469 {
	public class_2487 writeNbt(class_2487 nbt) {
		counts.forEach((stat, count) -> {
			if (stat.getType() == class_3468.field_15419) nbt.method_10569(stat.getValue().toString(), count);
		});
		return nbt;
	}

	public void readNbt(class_2487 nbt) {
		for (String key : nbt.method_10541()) {
			class_2960 id = class_2960.method_12829(key);
			if (id != null) set(class_3468.field_15419.method_14956(id), nbt.method_10550(key));
		}
	}
}
