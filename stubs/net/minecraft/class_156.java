// Stand-in for Minecraft's Util (util.Util): a monotone millisecond clock and the background IO worker.
package net.minecraft;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class class_156 {
	private static final ExecutorService IO_WORKER = Executors.newSingleThreadExecutor(task -> {
		Thread thread = new Thread(task, "IO-Worker");
		thread.setDaemon(true);
		return thread;
	});

	private class_156() {
	}

	public static long method_658() {
		return System.nanoTime() / 1_000_000L;
	}

	/** Runs tasks one after another on a daemon thread. */
	public static ExecutorService method_27958() {
		return IO_WORKER;
	}
}
