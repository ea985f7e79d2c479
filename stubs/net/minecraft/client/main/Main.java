// Stand-in for Minecraft's client main class (client.main.Main): starts the integrated server, the client and its window.
package net.minecraft.client.main;

import java.awt.GraphicsEnvironment;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.LockSupport;

import javax.swing.SwingUtilities;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.server.MinecraftServer;

public final class Main {
	private static final AtomicBoolean SERVER_STOPPED = new AtomicBoolean();
	private static volatile boolean running = true;

	private Main() {
	}

	public static void main(String[] args) throws Exception {
		MinecraftServer server = new MinecraftServer(FabricLoader.getInstance().getGameDir());
		server.start();
		// Ctrl+C still saves the world.
		Runtime.getRuntime().addShutdownHook(new Thread(() -> stopServer(server), "Server shutdown"));
		class_310 client = connect(server);
		GameWindow[] window = new GameWindow[1];
		if (!GraphicsEnvironment.isHeadless()) {
			try {
				SwingUtilities.invokeAndWait(() -> window[0] = new GameWindow(client, Main::requestStop));
			} catch (Exception | Error e) {
				System.err.println("No window (" + e + "); running headless");
			}
		}
		boolean display = window[0] != null;
		Thread console = new Thread(() -> console(server, display), "Server console handler");
		console.setDaemon(true);
		console.start();

		// The client thread: 20 ticks a second, each followed by a frame when there is a window.
		long next = System.nanoTime();
		while (running) {
			try {
				client.tickOnce();
				if (display) {
					window[0].render();
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
				client.field_1755 = null; // a broken screen is dropped rather than failing every frame
			}
			next += 50_000_000L;
			long wait = next - System.nanoTime();
			if (wait > 0) {
				LockSupport.parkNanos(wait);
			} else {
				next = System.nanoTime();
			}
		}
		disconnect(client);
		stopServer(server);
		System.exit(0);
	}

	/**
	 * Stand-in only: creates the client of a started server: its world view, the connection, and the operator player
	 * joining with the client's registered channels. Tests use it without main's threads.
	 */
	public static class_310 connect(MinecraftServer server) {
		class_310 client = new class_310();
		client.server = server;
		client.networkHandler = new class_634();
		client.field_1687 = new class_638(server.world());
		client.serverPlayer = server.connectPlayer(ClientPlayNetworking.channels());
		client.field_1724 = new class_746(client.field_1687);
		client.followPlayer();
		return client;
	}

	/** Stand-in only: the client leaves its game: DISCONNECT fires, its tasks run, the world view is gone. */
	public static void disconnect(class_310 client) {
		ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(client.networkHandler, client);
		client.runTasks();
		client.field_1687 = null;
		client.field_1724 = null;
	}

	/** Stand-in only: asks the client loop to disconnect, stop the server (saving) and exit. */
	public static void requestStop() {
		running = false;
	}

	private static void stopServer(MinecraftServer server) {
		if (SERVER_STOPPED.compareAndSet(false, true)) {
			server.stop();
		}
	}

	/** Each standard-input line is a console command; the end of input stops a game that has no window. */
	private static void console(MinecraftServer server, boolean display) {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
			String line;
			while ((line = in.readLine()) != null) {
				String command = line.strip().startsWith("/") ? line.strip().substring(1) : line.strip();
				if (!command.isEmpty()) {
					server.execute(() -> server.runCommand(command));
				}
			}
		} catch (IOException e) {
			System.err.println("Console input failed: " + e);
		}
		if (!display) {
			// Let the commands already typed finish before stopping.
			CountDownLatch done = new CountDownLatch(1);
			server.execute(done::countDown);
			try {
				done.await(30, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			requestStop();
		}
	}
}
