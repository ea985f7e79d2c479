/*
 * Registers an operator command on the Fabric registration event whose only branch, reload, calls
 * ConfigManager.load and then reads the entity count back from ConfigManager.active. It returns 1
 * when load returned no problems, otherwise 0 with the problem count and the first problem.
 */
package com.renrinor.command;

import com.renrinor.config.ConfigManager;

import java.util.List;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;

/**
 * {@code /entitymanager reload} re-reads the config file, puts it live and
 * reports the first problem found, if any; the rest go to the server log.
 */
public final class EntityManagerCommand {
    private EntityManagerCommand() {
    }

    public static void register() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> dispatcher.register(
                class_2170.method_9247("entitymanager")
                        .requires(source -> source.method_9259(2))
                        .then(class_2170.method_9247("reload").executes(context -> reload(context.getSource())))));
    }

    private static int reload(class_2168 source) {
        // load publishes even when it finds problems, so active() below already holds what went
        // live, defaults included.
        List<String> problems = ConfigManager.load();
        int count = ConfigManager.active().entities.size();
        if (problems.isEmpty()) {
            source.method_9226(() -> class_2561.method_48322(
                    "entity-manager.command.reload.ok",
                    "Entity Manager config reloaded: %s configured mobs.", count), true);
            return 1;
        }
        // The list is non-empty on this path, so get(0) cannot fail.
        source.method_9213(class_2561.method_48322(
                "entity-manager.command.reload.problems",
                "Entity Manager config reloaded with %s problems, see the server log. First: %s",
                problems.size(), problems.get(0)));
        return 0;
    }
}
