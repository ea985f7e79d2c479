// Stand-in for Minecraft's DefaultedRegistry (registry.DefaultedRegistry): get and getId fall back to a default.
package net.minecraft;

public interface class_7922<T> extends class_2378<T> {
	class_2960 getDefaultId();
}
