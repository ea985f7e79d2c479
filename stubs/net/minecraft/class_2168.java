// Stand-in for Minecraft's ServerCommandSource (server.command.ServerCommandSource): who runs a command, where replies go.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public class class_2168 implements class_2172 {
	private final MinecraftServer server;
	private final String name;
	private final int level;
	private final class_1297 entity;
	private final List<String> feedback = Collections.synchronizedList(new ArrayList<>());
	private final List<String> errors = Collections.synchronizedList(new ArrayList<>());

	/** entity is null for the console. */
	public class_2168(MinecraftServer server, String name, int level, class_1297 entity) {
		this.server = server;
		this.name = name;
		this.level = level;
		this.entity = entity;
	}

	/** hasPermissionLevel */
	@Override
	public boolean method_9259(int required) {
		return level >= required;
	}

	/** sendFeedback: printed on the console (the player's chat in this stand-in is the console too). */
	public void method_9226(Supplier<class_2561> feedbackSupplier, boolean broadcastToOps) {
		String text = feedbackSupplier.get().getString();
		feedback.add(text);
		System.out.println(entity == null ? text : "[" + name + "] " + text);
	}

	/** sendError */
	public void method_9213(class_2561 message) {
		String text = message.getString();
		errors.add(text);
		System.out.println(entity == null ? text : "[" + name + "] " + text);
	}

	/** Stand-in only: the feedback texts this source received, oldest first. */
	public List<String> feedback() {
		return List.copyOf(feedback);
	}

	/** Stand-in only: the error texts this source received, oldest first. */
	public List<String> errors() {
		return List.copyOf(errors);
	}

	public MinecraftServer getServer() {
		return server;
	}

	public String getName() {
		return name;
	}

	public int getLevel() {
		return level;
	}

	public class_1297 getEntity() {
		return entity;
	}
}
