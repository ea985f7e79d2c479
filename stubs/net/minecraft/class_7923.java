// Stand-in for Minecraft's Registries (registry.Registries): the static registries, filled on first use.
package net.minecraft;

public final class class_7923 {
	public static final class_2378<class_1320> field_41190 = new class_2370<>("attribute", null);
	public static final class_2378<class_1291> field_41174 = new class_2370<>("mob_effect", null);
	public static final class_2378<class_1887> field_41176 = new class_2370<>("enchantment", null);
	public static final class_7922<class_1842> field_41179 = new class_2370<>("potion", new class_2960("minecraft", "empty"));
	public static final class_7922<class_1792> field_41178 = new class_2370<>("item", new class_2960("minecraft", "air"));
	public static final class_7922<class_1299<?>> field_41177 = new class_2370<>("entity_type", null);

	static {
		// Each holder creates its values first and registers them at the end of its static init, so a holder
		// touched first still sees the others complete.
		class_5134.bootstrap();
		class_1294.bootstrap();
		class_1893.bootstrap();
		class_1847.bootstrap();
		class_1802.bootstrap();
		class_1299.bootstrap();
	}

	private class_7923() {
	}
}
