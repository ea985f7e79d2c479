/*
 * Checks the per-type spawn_rate. A rate of 0 refuses a spawn, a whole rate above 1 adds copies
 * placed on the mob, and a fraction keeps a share of spawns or adds a chance of one more. It
 * covers natural spawning, chunk population, spawners only when spawn_rate_affects_spawners is
 * set, riders refused along with what they ride, and spawn reasons that are not rolled. Each test
 * records the entities present at its start, so added() counts only new mobs, and writes back the
 * config file it read.
 */
package com.renrinor.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import com.renrinor.TestGame;
import com.renrinor.config.ConfigManager;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3730;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Spawn rates as the stand-in world spawns mobs: naturally, at world generation, from spawners, with riders. */
class SpawnRateTest {
	private static final String[] HOSTILE = {"zombie", "skeleton", "spider", "cave_spider", "creeper"};
	private TestGame game;
	private class_3218 world;
	private String savedConfig;
	private Set<class_1297> before;

	@BeforeEach
	void start() throws Exception {
		game = TestGame.start();
		world = game.server.world();
		// Read before any test changes the config, so stop can write it back.
		savedConfig = Files.readString(ConfigManager.file());
		before = new HashSet<>(world.getEntities());
	}

	@AfterEach
	void stop() {
		game.config(savedConfig);
		game.stop();
	}

	/** "zombie", 0, "creeper", 3, ... as a config; a trailing "spawners" sets spawnRateAffectsSpawners. */
	private void rates(Object... idRate) {
		StringBuilder json = new StringBuilder("{\"entities\":{");
		// Reads the arguments as id and rate pairs; a trailing odd argument is skipped as a pair
		// but sets the spawner flag on every entry. For example, rates("zombie", 0, "spawners")
		// gives
		// {"entities":{"minecraft:zombie":{"spawn_rate":0,"spawn_rate_affects_spawners":true}}}.
		for (int i = 0; i + 1 < idRate.length; i += 2) {
			json.append(i > 0 ? "," : "").append("\"minecraft:").append(idRate[i]).append("\":{\"spawn_rate\":").append(idRate[i + 1])
					.append(idRate.length % 2 == 1 ? ",\"spawn_rate_affects_spawners\":true}" : "}");
		}
		assertEquals(1, game.config(json.append("}}").toString()));
	}

	private Object[] all(double rate) {
		Object[] idRate = new Object[HOSTILE.length * 2];
		for (int i = 0; i < HOSTILE.length; i++) {
			idRate[2 * i] = HOSTILE[i];
			idRate[2 * i + 1] = rate;
		}
		return idRate;
	}

	/** Mobs added since the test started, counted by type path. */
	private Map<String, Integer> added() {
		Map<String, Integer> counts = new TreeMap<>();
		for (class_1297 entity : world.getEntities()) {
			// Mobs already present or since removed are not counted.
			if (entity instanceof class_1308 && !entity.isRemoved() && !before.contains(entity)) {
				// Counts by registry path such as "zombie"; the TreeMap keeps the types sorted.
				counts.merge(class_1299.method_5890(entity.method_5864()).getPath(), 1, Integer::sum);
			}
		}
		return counts;
	}

	private <T extends class_1297> T initialized(class_1299<T> type, class_3730 reason) {
		T mob = type.method_5883(world);
		// The mob is placed and initialized with the reason but not added, so a test can build a
		// rider chain before adding it.
		mob.method_5808(8.5, 64, 8.5, 0, 0);
		((class_1308) mob).method_5943(world, world.method_8404(mob.method_24515()), reason, null, null);
		return mob;
	}

	@Test
	void naturalSpawningDeniesAtZeroAndTriplesAtThree() {
		game.server.setNaturalSpawning(true);
		rates(all(0));
		game.ticks(MinecraftServer.SPAWN_INTERVAL);
		// At rate 0, no hostile type spawns at all.
		assertEquals(Map.of(), added());
		rates(all(3));
		game.ticks(MinecraftServer.SPAWN_INTERVAL);
		Map<String, Integer> spawned = added();
		assertFalse(spawned.isEmpty(), "a natural spawn happened");
		// a spider jockey's skeleton is rolled on its own, so every type comes in threes
		spawned.forEach((type, count) -> assertEquals(3, count, type));
		for (class_1297 entity : world.getEntities()) {
			if (before.contains(entity) || !(entity instanceof class_1308 mob)) continue;
			// The spawn reason is cleared on the rolled mob and is not carried to its copies.
			assertNull(((EntityState) mob).entitymanager$state().spawnReason, "the reason is consumed, copies forget it");
			long samePlace = world.getEntities().stream().filter(other -> other.method_5864() == mob.method_5864()
					&& other.getPos().equals(mob.getPos())).count();
			// Three of the same type at one spot: the mob and its two copies.
			assertEquals(3, samePlace, "extras are placed on the mob they copy");
		}
	}

	@Test
	void chunkGenerationRidersAndUnconfiguredTypes() {
		rates("zombie", 0, "cave_spider", 0, "spider", 0, "creeper", 3);
		world.populate();
		// the jockey's skeleton is refused with its spider; the lone skeleton is not configured
		assertEquals(Map.of("creeper", 3, "skeleton", 1), added());
		class_1297 spider = initialized(class_1299.SPIDER, class_3730.field_16459);
		class_1297 skeleton = initialized(class_1299.SKELETON, class_3730.field_16459);
		class_1297 creeper = initialized(class_1299.CREEPER, class_3730.field_16459);
		skeleton.startRiding(spider);
		// Builds a chain of creeper on skeleton on spider, then adds the spider with its riders.
		creeper.startRiding(skeleton);
		world.method_30771(spider);
		// The spider's rate of 0 refuses the whole chain, so the creeper's rate of 3 never applies
		// and the counts do not change.
		assertEquals(Map.of("creeper", 3, "skeleton", 1), added(), "riders refused down the chain");
	}

	@Test
	void spawnersOnlyWithTheFlag() {
		rates("zombie", 0);
		world.addSpawner(new class_2338(4, 64, 4), class_1299.ZOMBIE);
		game.ticks(20);
		// Without the flag, rate 0 is ignored and the spawner adds 4 zombies in 20 ticks.
		assertEquals(Map.of("zombie", 4), added());
		rates("zombie", 0, "spawners");
		world.addSpawner(new class_2338(-4, 64, -4), class_1299.ZOMBIE);
		game.ticks(20);
		// With the flag, the second spawner adds none and the count stays at 4.
		assertEquals(Map.of("zombie", 4), added());
	}

	@Test
	void otherReasonsUninitializedMobsAndReAddsAreNotRolled() {
		rates("zombie", 0);
		for (class_3730 reason : List.of(class_3730.COMMAND, class_3730.SPAWN_EGG, class_3730.BREEDING, class_3730.field_16471)) {
			world.spawnMob(class_1299.ZOMBIE, 0.5, 64, 8.5, reason);
		}
		class_1297 plain = class_1299.ZOMBIE.method_5883(world);
		plain.method_5808(2.5, 64, 8.5, 0, 0);
		assertTrue(world.method_8649(plain));
		// Four spawns with other reasons, plus one zombie added without initialization, all kept
		// despite rate 0.
		assertEquals(Map.of("zombie", 5), added());
		rates("zombie", 3);
		class_1297 zombie = world.spawnMob(class_1299.ZOMBIE, 0.5, 64, 8.5, class_3730.field_16459);
		assertFalse(world.method_8649(zombie));
		// One spawn at rate 3 adds 3 zombies, making 8. Adding an already added zombie again
		// returns false and makes no more copies.
		assertEquals(Map.of("zombie", 8), added());
	}

	@Test
	void fractionalRatesKeepAShareOrAddAChance() {
		rates("zombie", 0.5, "skeleton", 2.5);
		for (int i = 0; i < 200; i++) world.spawnMob(class_1299.ZOMBIE, 0.5, 64, 8.5, class_3730.field_16459);
		for (int i = 0; i < 100; i++) world.spawnMob(class_1299.SKELETON, 0.5, 64, 8.5, class_3730.field_16459);
		int zombies = added().get("zombie"), skeletons = added().get("skeleton");
		// At 0.5, about 100 of 200 are expected.
		assertTrue(zombies > 60 && zombies < 140, "about half kept: " + zombies);
		// At 2.5, each of 100 yields 2 or 3, about 250.
		assertTrue(skeletons > 220 && skeletons < 280, "2 or 3 each, 2.5 on average: " + skeletons);
	}
}
