// Stand-in for Minecraft's RegistryEntry (registry.entry.RegistryEntry) and its Reference.
package net.minecraft;

public interface class_6880<T> {
	T value();

	final class class_6883<T> implements class_6880<T> {
		private final class_2960 id;
		private final T value;

		public class_6883(class_2960 id, T value) {
			this.id = id;
			this.value = value;
		}

		public class_2960 getId() {
			return id;
		}

		@Override
		public T value() {
			// Returns null when unset, whereas Minecraft's Reference throws instead.
			return value;
		}
	}
}
