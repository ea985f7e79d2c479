// Stand-in for Minecraft's MinecraftServer (server.MinecraftServer): the integrated server with one world and one
// operator player, ticking 20 times a second on its own thread, saving under <game dir>/world.
package net.minecraft.server;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.function.Supplier;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.S2CPlayChannelEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_2989;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_3324;
import net.minecraft.class_7157;

public class MinecraftServer implements Executor {
	public static final int TICKS_PER_SECOND = 20;
	/** Natural spawning runs every this many ticks. */
	public static final int SPAWN_INTERVAL = 100;
	public static final int AUTOSAVE_INTERVAL = 6000;

	private final Path gameDir;
	private final Path worldDir;
	private final class_3324 playerManager = new class_3324();
	private final class_2989 advancementLoader = new class_2989();
	private final class_2170 commandManager = new class_2170();
	private final class_2168 console = new class_2168(this, "Server", 4, null);
	private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
	private class_3218 world;
	private class_3222 player;
	private volatile int ticks;
	private volatile boolean running, naturalSpawning = true;
	private volatile Thread thread;
	private volatile Thread tickingThread;

	public MinecraftServer(Path gameDir) {
		this.gameDir = gameDir;
		this.worldDir = gameDir.resolve("world");
	}

	/** Starts the world (see startWithoutThread) and the server thread at 20 ticks a second. */
	public void start() {
		startWithoutThread();
		Thread loop = new Thread(this::runLoop, "Server thread");
		thread = loop;
		loop.start();
	}

	/** Commands, the world and its saved or generated entities; ticks only come from tickOnce. */
	public void startWithoutThread() {
		if (running) throw new IllegalStateException("Server already started");
		running = true;
		class_1299.bootstrap();
		CommandRegistrationCallback.EVENT.invoker().register(commandManager.getDispatcher(), new class_7157() {
		}, class_2170.class_5364.INTEGRATED);
		world = new class_3218(this, worldDir);
		try {
			class_2487 level = class_2487.readFile(worldDir.resolve("level.dat"));
			if (level == null) {
				world.populate();
			} else {
				world.setTime(level.getLong("Time"));
				class_2487 saved = class_2487.readFile(worldDir.resolve("entities.dat"));
				class_2487 entities = saved == null ? new class_2487() : saved.method_10562("Entities");
				for (String key : entities.method_10541()) {
					class_1297 entity = class_1299.loadWithPassengers(entities.method_10562(key), world);
					if (entity != null) loadWithPassengers(entity);
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException("Could not load the world in " + worldDir, e);
		}
	}

	private void loadWithPassengers(class_1297 entity) {
		world.loadEntity(entity);
		for (class_1297 passenger : entity.getPassengers()) loadWithPassengers(passenger);
	}

	private void runLoop() {
		tickingThread = Thread.currentThread();
		long next = System.nanoTime();
		while (running) {
			try {
				tickOnce();
			} catch (RuntimeException e) {
				System.err.println("Exception ticking the server");
				e.printStackTrace();
			}
			next += 1_000_000_000L / TICKS_PER_SECOND;
			long wait = next - System.nanoTime();
			if (wait > 0) {
				try {
					Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
				} catch (InterruptedException e) {
					break;
				}
			} else {
				next = System.nanoTime();
			}
		}
	}

	/** One tick: queued tasks, the world, natural spawning, then END_SERVER_TICK. */
	public void tickOnce() {
		if (thread == null) tickingThread = Thread.currentThread();
		ticks++;
		ServerTickEvents.START_SERVER_TICK.invoker().onStartTick(this);
		runTasks();
		world.tick();
		if (naturalSpawning && ticks % SPAWN_INTERVAL == 0) world.tickSpawning();
		ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
		if (ticks % AUTOSAVE_INTERVAL == 0) save();
	}

	private void runTasks() {
		Runnable task;
		while ((task = tasks.poll()) != null) task.run();
	}

	/** Stops the thread and saves the world. */
	public void stop() {
		if (!running) return;
		running = false;
		Thread loop = thread;
		if (loop != null && loop != Thread.currentThread()) {
			try {
				loop.join(5000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		runTasks();
		save();
	}

	/** Writes level.dat, every entity but the player (riders inside their vehicle), the player and the persistent states. */
	public synchronized void save() {
		try {
			class_2487 level = new class_2487();
			level.putLong("Time", world.getTime());
			level.writeFile(worldDir.resolve("level.dat"));
			class_2487 entities = new class_2487();
			int i = 0;
			for (class_1297 entity : world.getEntities()) {
				if (!(entity instanceof class_3222) && entity.method_5854() == null && !entity.isRemoved()) {
					entities.method_10566(Integer.toString(i++), entity.saveWithPassengers());
				}
			}
			class_2487 saved = new class_2487();
			saved.method_10566("Entities", entities);
			saved.writeFile(worldDir.resolve("entities.dat"));
			if (player != null) player.method_5647(new class_2487()).writeFile(worldDir.resolve("player.dat"));
		} catch (IOException e) {
			System.err.println("Could not save the world: " + e);
		}
		world.method_17983().save();
	}

	/**
	 * The player joins (once; later calls return the same player): it is put in the world (or back where it was saved),
	 * its client's channels are remembered for canSend, and S2CPlayChannelEvents.REGISTER fires.
	 */
	public class_3222 connectPlayer(List<class_2960> clientChannels) {
		class_3222 joined = onThread(() -> {
			if (player != null) {
				player.setClientChannels(clientChannels);
				return player;
			}
			class_3222 created = new class_3222(this, world, "Player");
			created.method_5808(0.5, class_1937.GROUND_Y, 0.5, 0.0F, 0.0F);
			try {
				class_2487 saved = class_2487.readFile(worldDir.resolve("player.dat"));
				if (saved != null) created.method_5651(saved);
			} catch (IOException e) {
				System.err.println("Could not read the player: " + e);
			}
			created.networkHandler = new class_3244(this, created);
			created.setClientChannels(clientChannels);
			playerManager.add(created);
			world.loadEntity(created);
			player = created;
			return created;
		});
		S2CPlayChannelEvents.REGISTER.invoker().onChannelRegister(joined.networkHandler,
				(channel, buf) -> ServerPlayNetworking.send(joined, channel, buf), this, List.copyOf(clientChannels));
		return joined;
	}

	/** Runs one command line as the console (permission 4); replies are printed. Returns the command's result. */
	public int runCommand(String line) {
		return onThread(() -> commandManager.execute(console, line));
	}

	/** Runs a task on the server thread and waits for it; directly when there is no thread or we are on it. */
	public <T> T onThread(Supplier<T> task) {
		Thread loop = thread;
		if (loop == null || !running || Thread.currentThread() == loop) return task.get();
		CompletableFuture<T> result = new CompletableFuture<>();
		tasks.add(() -> {
			try {
				result.complete(task.get());
			} catch (RuntimeException e) {
				result.completeExceptionally(e);
			}
		});
		return result.join();
	}

	/** Runs on the server thread now when called there, otherwise at the start of the next tick. */
	@Override
	public void execute(Runnable task) {
		if (Thread.currentThread() == tickingThread && tickingThread != null) {
			task.run();
		} else {
			tasks.add(task);
		}
	}

	/** getOverworld */
	public class_3218 method_30002() {
		return world;
	}

	public class_3218 world() {
		return world;
	}

	/** getTicks */
	public int method_3780() {
		return ticks;
	}

	/** getPlayerManager */
	public class_3324 method_3760() {
		return playerManager;
	}

	/** getAdvancementLoader */
	public class_2989 method_3851() {
		return advancementLoader;
	}

	public class_2170 getCommandManager() {
		return commandManager;
	}

	/** The console's command source, with every reply it got. */
	public class_2168 getCommandSource() {
		return console;
	}

	public class_3222 getPlayer() {
		return player;
	}

	public Path getGameDir() {
		return gameDir;
	}

	public boolean isRunning() {
		return running;
	}

	public void setNaturalSpawning(boolean naturalSpawning) {
		this.naturalSpawning = naturalSpawning;
	}
}
