// Stand-in for Minecraft's Stats (stat.Stats): the custom stat type and the custom stat ids.
package net.minecraft;

public final class class_3468 {
	public static final class_3448<class_2960> field_15419 = new class_3448<>("minecraft:custom");
	public static final class_2960 field_15417 = id("play_time");
	public static final class_2960 field_15414 = id("mob_kills");
	public static final class_2960 field_15377 = id("walk_one_cm");
	public static final class_2960 field_15376 = id("crouch_one_cm");
	public static final class_2960 field_15364 = id("sprint_one_cm");
	public static final class_2960 field_15394 = id("walk_on_water_one_cm");
	public static final class_2960 field_15401 = id("walk_under_water_one_cm");
	public static final class_2960 field_15423 = id("swim_one_cm");
	public static final class_2960 field_15413 = id("climb_one_cm");
	public static final class_2960 field_15374 = id("aviate_one_cm");
	public static final class_2960 field_15415 = id("boat_one_cm");
	public static final class_2960 field_15396 = id("horse_one_cm");
	public static final class_2960 field_15387 = id("pig_one_cm");
	public static final class_2960 field_24458 = id("strider_one_cm");
	public static final class_2960 field_15409 = id("minecart_one_cm");

	private class_3468() {
	}

	/**
	 * Plain identifiers registered nowhere, unlike the game, which registers each custom stat in
	 * its custom stat registry.
	 */
	private static class_2960 id(String path) {
		return new class_2960("minecraft", path);
	}
}
