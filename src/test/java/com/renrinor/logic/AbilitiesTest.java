/*
 * Configures mobs with a default profile of abilities and places them by command near the player
 * with movement speed 0. It then advances the world a set number of ticks and inspects what each
 * ability left behind: summoned mobs, status effects, projectiles, and the per-ability cooldown
 * counters read through EntityState. config and ability build the JSON. ability's default cooldown
 * of 1, together with the staggered start, fixes when the first use happens, and the tick counts
 * in the tests rely on it. game removes every non-player entity so only placed mobs act, and all
 * gathers entities of one type in a box around the origin.
 */
package com.renrinor.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.renrinor.TestGame;

import net.minecraft.class_1294;
import net.minecraft.class_1295;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1538;
import net.minecraft.class_1541;
import net.minecraft.class_1549;
import net.minecraft.class_1588;
import net.minecraft.class_1665;
import net.minecraft.class_1667;
import net.minecraft.class_1669;
import net.minecraft.class_1674;
import net.minecraft.class_1678;
import net.minecraft.class_1686;
import net.minecraft.class_1802;
import net.minecraft.class_1844;
import net.minecraft.class_1847;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3730;
import net.minecraft.class_5134;

import org.junit.jupiter.api.Test;

/** Abilities of mobs with a profile, ticking in the stand-in world against the player and other mobs. */
class AbilitiesTest {
	/** A config giving each type (pairs of path and abilities JSON) a default profile with those abilities. */
	static String config(String... pairs) {
		// Each pair becomes "minecraft:<path>":{"profiles":[{"id":"default","abilities":[...]}]},
		// so config("zombie", a) gives
		// {"entities":{"minecraft:zombie":{"profiles":[{"id":"default","abilities":[a]}]}}}.
		// Arguments must come in pairs.
		StringBuilder json = new StringBuilder("{\"entities\":{");
		for (int i = 0; i < pairs.length; i += 2) {
			json.append(i > 0 ? "," : "").append("\"minecraft:").append(pairs[i])
					.append("\":{\"profiles\":[{\"id\":\"default\",\"abilities\":[").append(pairs[i + 1]).append("]}]}");
		}
		return json.append("}}").toString();
	}

	/** One ability: type, target mode, the extra fields, and cooldown 1 (first use on tick 21) unless they set one. */
	static String ability(String type, String target, String extra) {
		// Whether extra sets a cooldown is found by a plain text search for the quoted key, so any
		// extra containing "cooldown" skips the default of 1.
		return "{\"type\":\"" + type + "\",\"target\":\"" + target + "\"," + (extra.contains("\"cooldown\"") ? "" : "\"cooldown\":1,")
				+ extra + "}";
	}

	/** A fresh world without the generated mobs, the player at (0.5, 64, 0.5). */
	static TestGame game(String config) {
		TestGame game = TestGame.start();
		game.server.world().getEntities().forEach(entity -> {
			// Generated mobs would change targets, counts and nearest-player choices, so only the
			// player is kept.
			if (!(entity instanceof class_3222)) entity.discard();
		});
		// A result of 1 means the built config loaded without problems.
		assertEquals(1, game.config(config));
		return game;
	}

	/** A mob spawned by command that cannot walk, so distances stay as placed. */
	static <T extends class_1308> T mob(TestGame game, class_1299<T> type, double x, double z) {
		T mob = game.server.world().spawnMob(type, x, 64, z, class_3730.COMMAND);
		mob.method_5996(class_5134.MOVEMENT_SPEED).method_6192(0.0);
		return mob;
	}

	private static <T extends class_1297> List<T> all(class_3218 world, class_1299<T> type) {
		// Box from (-30, 0, -30) to (30, 128, 30) with an accept-all filter, covering every spot
		// these tests place mobs.
		return world.method_18023(type, new class_238(-30, 0, -30, 30, 128, 30), entity -> true);
	}

	@Test
	void summonAbilityCreatesItsEntityWhereThereIsRoom() {
		TestGame game = game(config("zombie", ability("summon", "nearest_player",
				"\"summon\":\"minecraft:cave_spider\",\"count\":2,\"summon_limit\":3,\"summon_radius\":3")));
		class_3218 world = game.server.world();
		// Stone all around at foot level but for the zombie's and the player's own blocks.
		for (int x = -4; x <= 4; x++) {
			for (int z = -3; z <= 7; z++) {
				// Since && binds tighter, the condition is x != 0 || (z != 0 && z != 3). At x = 0
				// it leaves air at z = 0 (the player) and z = 3 (the zombie), so within radius 3
				// of the zombie only those two cells are open at foot level.
				if (x != 0 || z != 0 && z != 3) world.setBlockState(new class_2338(x, 64, z), class_2246.STONE.getDefaultState());
			}
		}
		class_1588 zombie = mob(game, class_1299.ZOMBIE, 0.5, 3.5);
		// Twenty ticks are not enough because the staggered start still holds the first use back;
		// the next tick fires it.
		game.ticks(20);
		assertTrue(all(world, class_1299.CAVE_SPIDER).isEmpty(), "the first use waits out the staggered start");
		game.ticks(1);
		List<class_1549> summoned = all(world, class_1299.CAVE_SPIDER);
		assertEquals(2, summoned.size(), "the configured count");
		summoned.forEach(spider -> assertTrue(world.method_17892(spider), "placed where there is room: " + spider));
		// Forty more ticks let the cooldown-1 summon repeat, but summon_limit 3 stops it at three
		// nearby cave spiders, one more than a single use gives.
		game.ticks(40);
		assertEquals(3, all(world, class_1299.CAVE_SPIDER).size(), "the cap on nearby summons");
		game.stop();
	}

	@Test
	void cooldownsStaggerCountPerAbilityAndChanceGatesTheEffect() {
		// Shared by the summons. With summon_limit 0 the test still expects one cave spider to
		// appear.
		String summon = "\"cooldown\":40,\"summon_radius\":0,\"summon_limit\":0,\"summon\":\"minecraft:";
		TestGame game = game(config("zombie", String.join(",",
				ability("summon", "always", summon + "cave_spider\""),
				ability("summon", "always", summon + "spider\",\"chance\":0"),
				ability("effect", "nearest_player", "\"cooldown\":40"),
				ability("summon", "always", summon + "cave_spider\",\"enabled\":false"))));
		game.server.getPlayer().setGameMode(true, false);
		class_1588 zombie = mob(game, class_1299.ZOMBIE, 20.5, 0.5);
		game.ticks(1);
		// cooldowns holds one counter per ability in config order. The same array is read again
		// after each tick, so it must be updated in place.
		int[] cooldowns = ((EntityState) zombie).entitymanager$state().cooldowns;
		// A 40-tick cooldown with a staggered start reads 19 to 58 after one tick. The disabled
		// fourth ability is expected at 20 to 59, one higher, because it does not count down.
		for (int i = 0; i < 3; i++) assertTrue(cooldowns[i] >= 19 && cooldowns[i] <= 58, "staggered: " + cooldowns[i]);
		int disabled = cooldowns[3];
		assertTrue(disabled >= 20 && disabled <= 59);
		int[] reset = new int[3];
		// Runs to tick 59. A counter that rises instead of falling marks a reset, and only the
		// first reset value per ability is recorded, since reset[i] stays 0 until then.
		for (int tick = 1; tick < 60; tick++) {
			int[] before = cooldowns.clone();
			game.ticks(1);
			for (int i = 0; i < 3; i++) if (reset[i] == 0 && cooldowns[i] > before[i]) reset[i] = cooldowns[i];
		}
		class_3218 world = game.server.world();
		assertEquals(1, all(world, class_1299.CAVE_SPIDER).size(), "one use by tick 60, then the cooldown");
		assertTrue(all(world, class_1299.SPIDER).isEmpty(), "chance 0 never summons");
		assertEquals(40, reset[0], "a use waits the full cooldown");
		assertEquals(40, reset[1], "so does a failed chance roll");
		assertEquals(10, reset[2], "no target retries soon");
		assertEquals(disabled, cooldowns[3], "a disabled ability keeps its countdown");
		game.stop();
	}

	@Test
	void targetModesRangesAndLineOfSight() {
		String effect = "\"effect\":\"minecraft:";
		TestGame game = game(config(
				"zombie", String.join(",",
						ability("effect", "nearest_player", effect + "weakness\",\"max_range\":4"),
						ability("effect", "nearest_player", effect + "strength\",\"min_range\":6,\"max_range\":10"),
						ability("effect", "nearest_player", effect + "slowness\",\"min_range\":3,\"max_range\":6")),
				"skeleton", String.join(",",
						ability("effect", "nearest_player", effect + "glowing\""),
						ability("effect", "nearest_player", effect + "fire_resistance\",\"line_of_sight\":false")),
				"spider", String.join(",",
						ability("effect", "attack_target", effect + "resistance\""),
						ability("effect", "attack_target", effect + "invisibility\",\"player_only\":true")),
				"cave_spider", String.join(",",
						ability("effect", "always", effect + "water_breathing\",\"max_range\":3.5"),
						ability("effect", "always", effect + "speed\",\"max_range\":3.5,\"player_only\":true"))));
		class_3218 world = game.server.world();
		class_3222 player = game.server.getPlayer();
		// Stone at x = 3, y 64 to 66, z -1 to 1 stands between the player at x 0.5 and the
		// skeleton at x 5.5.
		for (int y = 64; y <= 66; y++) {
			for (int z = -1; z <= 1; z++) world.setBlockState(new class_2338(3, y, z), class_2246.STONE.getDefaultState());
		}
		// The zombie is 5 blocks from the player: beyond max 4, inside min 6, and between 3 and 6,
		// so only slowness applies.
		mob(game, class_1299.ZOMBIE, 0.5, 5.5);
		mob(game, class_1299.SKELETON, 5.5, 0.5);
		class_1588 victim = mob(game, class_1299.CREEPER, -8.5, 0.5);
		// The spider's target is the far creeper, so attack_target effects land on it, and the
		// players-only invisibility has no valid target.
		mob(game, class_1299.SPIDER, -5.5, 0.5).setTarget(victim);
		// The cave spider stands 3 blocks from the player and 3 from the near creeper on the other
		// side, both within max_range 3.5.
		class_1549 caveSpider = mob(game, class_1299.CAVE_SPIDER, 0.5, -2.5);
		class_1588 near = mob(game, class_1299.CREEPER, 0.5, -5.5);
		// Twenty-two ticks, one more than the first use needs.
		game.ticks(22);
		assertFalse(player.hasStatusEffect(class_1294.WEAKNESS), "beyond the maximum range");
		assertFalse(player.hasStatusEffect(class_1294.STRENGTH), "within the minimum range");
		assertTrue(player.hasStatusEffect(class_1294.SLOWNESS), "between the ranges");
		assertFalse(player.hasStatusEffect(class_1294.GLOWING), "behind a wall");
		assertTrue(player.hasStatusEffect(class_1294.FIRE_RESISTANCE), "line of sight not asked");
		assertTrue(victim.hasStatusEffect(class_1294.RESISTANCE), "the mob's attack target");
		assertFalse(victim.hasStatusEffect(class_1294.INVISIBILITY), "a mob target when players only");
		assertFalse(player.hasStatusEffect(class_1294.INVISIBILITY));
		assertTrue(player.hasStatusEffect(class_1294.WATER_BREATHING) && near.hasStatusEffect(class_1294.WATER_BREATHING), "all around");
		assertFalse(caveSpider.hasStatusEffect(class_1294.WATER_BREATHING), "never itself");
		assertTrue(player.hasStatusEffect(class_1294.SPEED), "all players around");
		assertFalse(near.hasStatusEffect(class_1294.SPEED), "players only");
		game.stop();
	}

	@Test
	void projectileFamiliesLaunchedOrPlacedWithTheirSettings() {
		String p = "\"projectile\":\"minecraft:";
		// Ten projectile abilities on one skeleton, all aimed at the nearest player. Each later
		// block takes the first entity of its type from the world.
		TestGame game = game(config("skeleton", String.join(",",
				ability("projectile", "nearest_player", p + "arrow\",\"count\":2,\"damage\":7,\"potion\":\"minecraft:poison\",\"speed\":1.6,\"inaccuracy\":0"),
				ability("projectile", "nearest_player", p + "trident\",\"damage\":9"),
				ability("projectile", "nearest_player", p + "fireball\",\"explosion_power\":3,\"inaccuracy\":0"),
				ability("projectile", "nearest_player", p + "wither_skull\",\"charged\":true"),
				ability("projectile", "nearest_player", p + "potion\",\"potion\":\"minecraft:weakness\",\"lingering\":true"),
				ability("projectile", "nearest_player", p + "tnt\",\"fuse\":33,\"speed\":2"),
				ability("projectile", "nearest_player", p + "shulker_bullet\""),
				ability("projectile", "nearest_player", p + "lightning_bolt\",\"cosmetic\":true"),
				ability("projectile", "nearest_player", p + "evoker_fangs\""),
				ability("projectile", "nearest_player", p + "area_effect_cloud\",\"potion\":\"minecraft:slowness\""))));
		class_3218 world = game.server.world();
		class_3222 player = game.server.getPlayer();
		// The skeleton stands 8 blocks along +z from the player, so shots at the player head
		// towards -z.
		class_1588 skeleton = mob(game, class_1299.SKELETON, 0.5, 8.5);
		// After 21 ticks every ability has fired once, which the count of 2 arrows confirms.
		game.ticks(21);

		List<class_1667> arrows = all(world, class_1299.ARROW);
		assertEquals(2, arrows.size(), "the count");
		for (class_1667 arrow : arrows) {
			assertSame(skeleton, arrow.getOwner());
			assertEquals(7.0, arrow.getDamage());
			assertSame(class_1847.POISON, arrow.getPotion());
			assertEquals(class_1665.class_1666.field_7592, arrow.field_7572);
			// speed 1.6 with inaccuracy 0 gives a velocity of exactly that length.
			assertEquals(1.6, arrow.getVelocity().method_1033(), 1e-6);
			assertTrue(arrow.getVelocity().field_1350 < -1.0 && arrow.getVelocity().field_1351 > 0.1, "towards the target, lifted");
		}
		class_1665 trident = all(world, class_1299.TRIDENT).get(0);
		assertEquals(9.0, trident.getDamage());
		assertSame(skeleton, trident.getOwner());

		class_1674 fireball = all(world, class_1299.FIREBALL).get(0);
		assertEquals(3, fireball.getExplosionPower(), "power set through its NBT");
		assertSame(skeleton, fireball.getOwner());
		// The fireball's three field values form a vector of length 0.1, almost all of it along
		// field_7599 towards the player.
		assertEquals(0.1, Math.sqrt(fireball.field_7601 * fireball.field_7601 + fireball.field_7600 * fireball.field_7600
				+ fireball.field_7599 * fireball.field_7599), 1e-6);
		assertTrue(fireball.field_7599 < -0.09, "steered at the target");
		assertTrue(all(world, class_1299.WITHER_SKULL).get(0).isCharged());

		class_1686 potion = all(world, class_1299.POTION).get(0);
		assertTrue(potion.getItem().method_31574(class_1802.field_8150), "lingering");
		assertSame(class_1847.WEAKNESS, class_1844.getPotion(potion.getItem()));
		class_1541 tnt = all(world, class_1299.TNT).get(0);
		assertEquals(33, tnt.getFuse());
		// speed 2 sets the TNT's velocity length, and the fuse comes from the config's 33.
		assertEquals(2.0, tnt.getVelocity().method_1033(), 1e-6);
		class_1678 bullet = all(world, class_1299.field_6100).get(0);
		assertSame(player, bullet.getTarget());
		assertSame(skeleton, bullet.getOwner());

		class_1538 lightning = all(world, class_1299.LIGHTNING_BOLT).get(0);
		assertTrue(lightning.isCosmetic());
		class_1669 fangs = all(world, class_1299.EVOKER_FANGS).get(0);
		assertSame(skeleton, fangs.getOwner());
		class_1295 cloud = all(world, class_1299.AREA_EFFECT_CLOUD).get(0);
		assertSame(class_1847.SLOWNESS, cloud.getPotion());
		for (class_1297 placed : List.of(lightning, fangs, cloud)) {
			// These three are placed rather than launched, so each sits exactly at the player's
			// position.
			assertEquals(player.getPos(), placed.getPos(), "placed at the target");
		}
		game.stop();
	}
}
