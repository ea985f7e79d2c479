// Stand-in for Minecraft's StatType (stat.StatType): makes and keeps one Stat per key.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class class_3448<T> {
	private final String name;
	private final Map<T, class_3445<T>> stats = new ConcurrentHashMap<>();

	public class_3448(String name) {
		this.name = name;
	}

	public class_3445<T> method_14956(T key) {
		return stats.computeIfAbsent(key, k -> new class_3445<>(this, k));
	}

	public String getName() {
		return name;
	}
}
