// Stand-in for Minecraft's SimpleRegistry (registry.SimpleRegistry): the one registry implementation, defaulted when
// given a default id (get and getId then fall back to it; getOrEmpty never does).
package net.minecraft;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class class_2370<T> implements class_7922<T> {
	private final String name;
	private final class_2960 defaultId;
	private final Map<class_2960, T> byId = new LinkedHashMap<>();
	private final Map<T, class_2960> ids = new IdentityHashMap<>();

	public class_2370(String name, class_2960 defaultId) {
		this.name = name;
		this.defaultId = defaultId;
	}

	@Override
	public synchronized <V extends T> V register(class_2960 id, V value) {
		// There is no frozen state here, so a late register call fails only on a repeated id or
		// value; Minecraft's SimpleRegistry also throws once frozen.
		if (byId.containsKey(id) || ids.containsKey(value)) {
			throw new IllegalStateException("Adding duplicate " + id + " to registry " + name);
		}
		byId.put(id, value);
		ids.put(value, id);
		return value;
	}

	@Override
	public synchronized class_2960 method_10221(T value) {
		class_2960 id = ids.get(value);
		return id != null ? id : defaultId;
	}

	@Override
	public synchronized T method_10223(class_2960 id) {
		T value = id == null ? null : byId.get(id);
		return value != null || defaultId == null ? value : byId.get(defaultId);
	}

	@Override
	public synchronized Optional<T> method_17966(class_2960 id) {
		return Optional.ofNullable(id == null ? null : byId.get(id));
	}

	@Override
	public synchronized Set<class_2960> getIds() {
		return Set.copyOf(byId.keySet());
	}

	@Override
	public class_2960 getDefaultId() {
		return defaultId;
	}

	@Override
	public synchronized Iterator<T> iterator() {
		return List.copyOf(byId.values()).iterator();
	}

	@Override
	public String toString() {
		return "Registry[" + name + "]";
	}
}
