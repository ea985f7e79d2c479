// Stand-in for Minecraft's TypeFilter (util.TypeFilter): narrows a B to a T, or null.
package net.minecraft;

public interface class_5575<B, T extends B> {
	T downcast(B value);

	static <B, T extends B> class_5575<B, T> instanceOf(Class<T> type) {
		return value -> type.isInstance(value) ? type.cast(value) : null;
	}
}
