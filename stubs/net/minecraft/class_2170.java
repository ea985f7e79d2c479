// Stand-in for Minecraft's CommandManager (server.command.CommandManager): the server's command dispatcher.
package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class class_2170 {
	private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();

	/** literal */
	public static LiteralArgumentBuilder<class_2168> method_9247(String literal) {
		return LiteralArgumentBuilder.literal(literal);
	}

	public CommandDispatcher<class_2168> getDispatcher() {
		return dispatcher;
	}

	/** Runs one command line; problems reach the source as errors. Returns the command's result, 0 on failure. */
	public int execute(class_2168 source, String command) {
		try {
			return dispatcher.execute(command, source);
		} catch (CommandSyntaxException e) {
			source.method_9213(class_2561.method_43470(e.getMessage()));
		} catch (RuntimeException e) {
			source.method_9213(class_2561.method_43470("An unexpected error occurred trying to execute that command: " + e));
			e.printStackTrace();
		}
		return 0;
	}

	/** RegistrationEnvironment */
	public enum class_5364 {
		ALL,
		DEDICATED,
		INTEGRATED
	}
}
