/*
 * Drives a TestGame built with AbilitiesTest's config and ability helpers, spawns mobs whose
 * suffocate ability targets other entities, advances whole ticks and then reads each target's air
 * and health. The first test follows one player's air through the drain, the floor at zero, the
 * countdown below zero and the drown damage. The second places several targets around two
 * suffocating mobs and checks which of them lose air. Each test calls game.stop() after its
 * assertions.
 */
package com.renrinor.logic;

import static com.renrinor.logic.AbilitiesTest.ability;
import static com.renrinor.logic.AbilitiesTest.config;
import static com.renrinor.logic.AbilitiesTest.game;
import static com.renrinor.logic.AbilitiesTest.mob;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renrinor.TestGame;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1588;
import net.minecraft.class_1799;
import net.minecraft.class_1893;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.class_2960;

import org.junit.jupiter.api.Test;

/** Suffocation started by a mob's ability, drained on the target's own ticks. */
class SuffocationTest {
	@Test
	void suffocateAbilityDrainsThePlayersAirAndDrowns() {
		TestGame game = game(config("zombie", ability("suffocate", "nearest_player",
				"\"drain\":30,\"drown_damage\":3,\"duration\":200")));
		class_3222 player = game.server.getPlayer();
		mob(game, class_1299.ZOMBIE, 0.5, 2.5);
		// After this tick the player's air has dropped from 300 to 270, which is one drain of 30.
		game.ticks(22);
		assertEquals(270, player.method_5669(), "the drain on the tick after the start");
		// Trace to tick 50: nine more drains of 30 take 270 to 0 at tick 31, then ticks 32 to 50
		// each subtract 1, giving -19.
		game.ticks(28);
		assertEquals(-19, player.method_5669(), "floored at 0, then down by 1");
		assertEquals(20.0F, player.method_6032());
		// Tick 51 takes the air to -20, where it resets to 0 and drown_damage is dealt, so health
		// goes from 20 to 17.
		game.ticks(1);
		assertEquals(0, player.method_5669(), "the counter restarts after the damage");
		assertEquals(17.0F, player.method_6032(), "the drown damage");
		// Only the x coordinate of a recorded burst is compared with the player's position.
		assertTrue(game.server.world().recentParticles().stream().anyMatch(burst -> burst.type() == class_2398.field_11241
				&& burst.x() == player.method_23317()), "bubbles at the player");
		game.stop();
	}

	@Test
	void waterBreathingRespirationAndCreativeSpareUnlessBypassed() {
		String suffocate = "\"max_range\":4,\"line_of_sight\":false,\"drain\":2,\"duration\":400,\"particles\":false";
		// The two mobs share one settings string and differ only in bypass_breathing.
		TestGame game = game(config("zombie", ability("suffocate", "always", suffocate),
				"skeleton", ability("suffocate", "always", suffocate + ",\"bypass_breathing\":true")));
		class_3218 world = game.server.world();
		class_3222 player = game.server.getPlayer();
		player.setGameMode(true, false);
		// At z 3.5 the player is 3 blocks from the zombie at (100.5, 0.5), inside max_range 4, so
		// only its game mode can spare it.
		player.method_5808(100.5, 64, 3.5, 0, 0);
		// Each creeper is 2 to 3 blocks from its own suffocating mob, and the two groups are about
		// 200 blocks apart, so each group is in range of one mob only.
		class_1588 plain = mob(game, class_1299.CREEPER, 102.5, 0.5);
		class_1588 breathing = breathing(mob(game, class_1299.CREEPER, 98.5, 0.5));
		class_1588 respiration = respiration(mob(game, class_1299.CREEPER, 100.5, -2.5));
		class_1588 inWater = mob(game, class_1299.CREEPER, 101.5, -1.5);
		// The water fills the block column of the inWater creeper: floor(101.5) is 101 and
		// floor(-1.5) is -2, at heights 64 and 65.
		for (int y = 64; y <= 65; y++) world.setBlockState(new class_2338(101, y, -2), class_2246.WATER.getDefaultState());
		class_1588 bypassBreathing = breathing(mob(game, class_1299.CREEPER, -102.5, 0.5));
		class_1588 bypassRespiration = respiration(mob(game, class_1299.CREEPER, -98.5, 0.5));
		mob(game, class_1299.ZOMBIE, 100.5, 0.5);
		mob(game, class_1299.SKELETON, -100.5, 0.5);
		// As in the first test, the first drain lands on tick 22, so ticks 22 through 61 give the
		// 40 drains that take 300 to 220.
		game.ticks(61);
		assertEquals(220, plain.method_5669(), "40 drains of 2");
		assertEquals(300, breathing.method_5669(), "water breathing spares");
		// Strict bounds mean 300 - 2k with k between 1 and 29 of the 40 drains, which leaves room
		// for random skips.
		assertTrue(respiration.method_5669() > 240 && respiration.method_5669() < 300, "Respiration III skips most drains: "
				+ respiration.method_5669());
		assertEquals(300 - inWater.field_6012, inWater.method_5669(), "in water the air follows vanilla drowning");
		assertEquals(300, player.method_5669());
		assertEquals(0, ((EntityState) player).entitymanager$state().suffocateTicks, "creative players never start");
		assertEquals(220, bypassBreathing.method_5669(), "the bypass ignores water breathing");
		assertEquals(220, bypassRespiration.method_5669(), "and Respiration");
		game.stop();
	}

	private static <T extends class_1309> T breathing(T mob) {
		// 1000 ticks outlasts the 61 ticks this test runs, and no source entity is given.
		mob.method_37222(new class_1293(class_1294.WATER_BREATHING, 1000, 0), null);
		return mob;
	}

	private static <T extends class_1309> T respiration(T mob) {
		class_1799 helmet = new class_1799(class_7923.field_41178.method_10223(new class_2960("minecraft", "iron_helmet")));
		// Level 3 is what the "Respiration III" assertion message relies on.
		helmet.method_7978(class_1893.RESPIRATION, 3);
		mob.method_5673(class_1304.field_6169, helmet);
		return mob;
	}
}
