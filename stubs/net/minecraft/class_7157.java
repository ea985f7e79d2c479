// Stand-in for Minecraft's CommandRegistryAccess (command.CommandRegistryAccess): registries seen by command arguments.
package net.minecraft;

public interface class_7157 {
}
