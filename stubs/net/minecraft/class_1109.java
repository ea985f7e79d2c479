// Stand-in for Minecraft's PositionedSoundInstance (client.sound.PositionedSoundInstance): a UI sound.
package net.minecraft;

public class class_1109 implements class_1113 {
	private final class_6880<class_3414> sound;
	private final float pitch;

	private class_1109(class_6880<class_3414> sound, float pitch) {
		this.sound = sound;
		this.pitch = pitch;
	}

	/** master: a sound played at full volume on the master category. */
	public static class_1109 method_47978(class_6880<class_3414> sound, float pitch) {
		return new class_1109(sound, pitch);
	}

	/** Stand-in only. */
	public class_6880<class_3414> sound() {
		return sound;
	}

	public float pitch() {
		return pitch;
	}
}
