// Stand-in for Minecraft's Registry (registry.Registry): values by Identifier, iterated in registration order.
package net.minecraft;

import java.util.Optional;
import java.util.Set;

public interface class_2378<T> extends Iterable<T> {
	class_2960 method_10221(T value);

	T method_10223(class_2960 id);

	Optional<T> method_17966(class_2960 id);

	/** Stand-in: adds a value under a new id and returns it. */
	<V extends T> V register(class_2960 id, V value);

	Set<class_2960> getIds();

	default boolean containsId(class_2960 id) {
		return method_17966(id).isPresent();
	}
}
