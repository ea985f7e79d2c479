// Stand-in for Minecraft's StatHandler (stat.StatHandler): counts per stat; increase() and set() are stand-in only.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class class_3469 {
	protected final Map<class_3445<?>, Integer> counts = new ConcurrentHashMap<>();

	public int method_15025(class_3445<?> stat) {
		return counts.getOrDefault(stat, 0);
	}

	/** Adds to a count, saturating at Integer.MAX_VALUE. */
	public void increase(class_3445<?> stat, int amount) {
		counts.merge(stat, amount, (a, b) -> (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, (long) a + b)));
	}

	public void set(class_3445<?> stat, int value) {
		counts.put(stat, value);
	}
}
