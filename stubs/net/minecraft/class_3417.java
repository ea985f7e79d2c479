// Stand-in for Minecraft's SoundEvents (sound.SoundEvents): the sounds the mod plays.
package net.minecraft;

public final class class_3417 {
	public static final class_6880.class_6883<class_3414> field_15015 = reference("ui.button.click");

	private class_3417() {
	}

	private static class_6880.class_6883<class_3414> reference(String path) {
		class_2960 id = new class_2960("minecraft", path);
		return new class_6880.class_6883<>(id, new class_3414(id));
	}
}
