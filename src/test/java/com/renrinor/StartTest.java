/*
 * Starts a fresh test game and checks that the mod came up inside it. The default config file must
 * exist right after start, and after five ticks each entity passing the class_1309 check must also
 * implement EntityState and LivingEntityAccessor.
 */
package com.renrinor;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import com.renrinor.config.ConfigManager;
import com.renrinor.logic.EntityState;
import com.renrinor.mixin.LivingEntityAccessor;

import net.minecraft.class_1297;
import net.minecraft.class_1309;

import org.junit.jupiter.api.Test;

/** The start: the loader applied the mixins and ran the entrypoints, and the world's mobs tick with the hooks. */
class StartTest {
	@Test
	void loaderStartsTheModAndMobsCarryItsState() {
		TestGame game = TestGame.start();
		assertTrue(Files.exists(ConfigManager.file()), "the default config is written at start");
		game.ticks(5);
		// Set once any matching entity is seen, so a world without one fails instead of passing
		// the loop vacuously.
		boolean living = false;
		for (class_1297 entity : game.server.world().getEntities()) {
			if (entity instanceof class_1309) {
				living = true;
				assertInstanceOf(EntityState.class, entity);
				assertInstanceOf(LivingEntityAccessor.class, entity);
			}
		}
		assertTrue(living, "world generation spawned living entities");
		game.stop();
	}
}
