// Stand-in for Minecraft's PersistentState (world.PersistentState): world data saved as NBT when marked dirty.
package net.minecraft;

import java.util.function.Function;
import java.util.function.Supplier;

public abstract class class_18 {
	private boolean dirty;

	public abstract class_2487 method_75(class_2487 nbt);

	public void method_80() {
		dirty = true;
	}

	public boolean isDirty() {
		return dirty;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	/** How a state is created fresh and read back. Not generic here, unlike the game (the mod calls it raw). */
	public record class_8645(Supplier<? extends class_18> constructor, Function<class_2487, ? extends class_18> deserializer,
			class_4284 type) {
	}
}
