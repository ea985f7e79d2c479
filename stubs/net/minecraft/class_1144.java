// Stand-in for Minecraft's SoundManager (client.sound.SoundManager): plays nothing, counts what it was asked to play.
package net.minecraft;

import java.util.concurrent.atomic.AtomicInteger;

public class class_1144 {
	private final AtomicInteger played = new AtomicInteger();

	/** play */
	public void method_4873(class_1113 sound) {
		played.incrementAndGet();
	}

	/** Stand-in only. */
	public int played() {
		return played.get();
	}
}
