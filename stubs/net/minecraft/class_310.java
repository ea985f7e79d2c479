// Stand-in for Minecraft's MinecraftClient (client.MinecraftClient): the client, its screen, world view state and task queue.
package net.minecraft;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.server.MinecraftServer;

public class class_310 implements Executor {
	private static volatile class_310 instance;

	/** player, options, textRenderer, keyboard, currentScreen, world */
	public volatile class_746 field_1724;
	public final class_315 field_1690 = new class_315();
	public final class_327 field_1772 = new class_327();
	public final class_309 field_1774 = new class_309();
	public volatile class_437 field_1755;
	public volatile class_638 field_1687;

	/** Stand-in only: the integrated server, the operator player it runs for this client, the connection. */
	public volatile MinecraftServer server;
	public volatile class_3222 serverPlayer;
	public volatile class_634 networkHandler;

	private final class_1041 window = new class_1041();
	private final class_1144 soundManager = new class_1144();
	private final class_374 toastManager = new class_374();
	private final class_898 entityRenderDispatcher = new class_898(field_1772);
	private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
	private volatile Thread thread = Thread.currentThread();

	/** The newest client becomes the instance. */
	public class_310() {
		instance = this;
	}

	/** getInstance: null until a client is created. */
	public static class_310 method_1551() {
		return instance;
	}

	/** setScreen: the old screen is removed, the new one sized to the window's GUI size and initialised. */
	public void method_1507(class_437 screen) {
		class_437 old = field_1755;
		if (old != null && old != screen) {
			old.method_25432();
		}
		field_1755 = screen;
		if (screen != null) {
			screen.init(this, window.scaledWidth(), window.scaledHeight());
		}
	}

	/** getWindow */
	public class_1041 method_22683() {
		return window;
	}

	/** getSoundManager */
	public class_1144 method_1483() {
		return soundManager;
	}

	/** getToastManager */
	public class_374 method_1566() {
		return toastManager;
	}

	/** isIntegratedServerRunning */
	public boolean method_1496() {
		return server != null;
	}

	/** Stand-in only: getEntityRenderDispatcher. */
	public class_898 entityRenderDispatcher() {
		return entityRenderDispatcher;
	}

	/** Runs at once on the client thread, otherwise queued for the next tickOnce / runTasks. */
	@Override
	public void execute(Runnable task) {
		if (Thread.currentThread() == thread) {
			task.run();
		} else {
			tasks.add(task);
		}
	}

	/** Stand-in only: runs the queued tasks on the calling thread, which becomes the client thread. */
	public void runTasks() {
		thread = Thread.currentThread();
		Runnable task;
		while ((task = tasks.poll()) != null) {
			task.run();
		}
	}

	/** Stand-in only: one client tick: queued tasks, the camera following the player, then END_CLIENT_TICK. */
	public void tickOnce() {
		runTasks();
		followPlayer();
		ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
	}

	/** Stand-in only: the client player (the camera) takes the server player's position and angles. */
	public void followPlayer() {
		class_3222 source = serverPlayer;
		class_746 player = field_1724;
		if (source != null && player != null) {
			player.method_5808(source.method_23317(), source.method_23318(), source.method_23321(), source.method_36454(), source.method_36455());
		}
	}

	/** Stand-in only: the window was resized to this framebuffer size; the open screen is initialised again. */
	public void resize(int width, int height) {
		window.setSize(width, height);
		class_437 screen = field_1755;
		if (screen != null) {
			screen.init(this, window.scaledWidth(), window.scaledHeight());
		}
	}
}
