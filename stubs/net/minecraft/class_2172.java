// Stand-in for Minecraft's CommandSource (command.CommandSource): something that runs commands.
package net.minecraft;

public interface class_2172 {
	/** hasPermissionLevel */
	boolean method_9259(int level);
}
