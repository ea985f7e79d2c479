/*
 * Checks player progress, a value per player kept in the world's saved data under
 * "entity-manager_progress". The server raises it every 200 ticks toward a target blended from
 * play time, milestones, combat and exploration, limited each time by max_rise_per_day. The tests
 * show it survives a restart, never falls, and sets the level a new zombie rolls from nearby
 * non-spectator players. progress reads the stored value back by the player's UUID, and
 * spawnZombie ticks once so the level is rolled before a test reads it.
 */
package com.renrinor.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renrinor.TestGame;
import com.renrinor.config.Progression;

import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_18;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_3222;
import net.minecraft.class_3730;

import org.junit.jupiter.api.Test;

/** Player progress ticked by the server, saved with the world, and the levels mobs roll from it. */
class ProgressTest {
	/** One evaluation's rise at max_rise_per_day 1. */
	private static final double STEP = 200 / 24000.0;

	/** A config: the progression object's body, and a zombie profile whose leveling has these extra keys. */
	static String config(String progression, String leveling) {
		// The zombie's default profile always has leveling enabled; the leveling string adds keys
		// after that flag.
		return ("{'progression':{" + progression + "},'entities':{'minecraft:zombie':{'profiles':[{'id':'default',"
				+ "'leveling':{'enabled':true," + leveling + "}}]}}}").replace('\'', '"');
	}

	/** Only play time counts, saturating fast, rising by at most STEP per evaluation. */
	static final String PLAYTIME = "'weights':{'playtime':1,'milestones':0,'combat':0,'exploration':0},'playtime_hours':0.1,"
			+ "'max_rise_per_day':1,'curve':1";

	static double progress(TestGame game) {
		// Gets the saved state under the progress key, writes it into a new compound and reads the
		// player's entry from its Players compound by UUID string.
		class_18 state = game.server.world().method_17983().method_17924(new class_18.class_8645(Progress::new, null, null), "entity-manager_progress");
		return state.method_75(new class_2487()).method_10562("Players").method_10574(game.server.getPlayer().method_5667().toString());
	}

	static class_1309 spawnZombie(TestGame game, double x) {
		// The tick after spawning lets the new zombie roll its level and get its tag.
		class_1309 zombie = game.server.world().spawnMob(class_1299.ZOMBIE, x, class_1937.GROUND_Y, 0.5, class_3730.field_16459);
		game.ticks(1);
		return zombie;
	}

	static ManagedState state(class_1309 entity) {
		return ((EntityState) entity).entitymanager$state();
	}

	@Test
	void progressRisesEvery200TicksSurvivesRestartAndLevelsNewMobs() {
		TestGame game = TestGame.start();
		// With max_level 1000 the level rolled later can grow well past the default.
		game.config(config(PLAYTIME, "'max_level':1000"));
		game.ticks(200);
		// The target is far above, so each 200-tick step rises by exactly STEP, 200 of a
		// 24000-tick day at 1 a day, about 0.00833.
		assertEquals(STEP, progress(game), 1e-12);
		game.ticks(199);
		assertEquals(STEP, progress(game), 1e-12, "only every 200 ticks");
		game.ticks(1);
		assertEquals(2 * STEP, progress(game), 1e-12);
		game.stop();

		game = TestGame.restart();
		game.ticks(200);
		// Three steps: two saved before the stop and one after the restart.
		assertEquals(3 * STEP, progress(game), 1e-12, "the saved progress was read back and rose from there");
		// 999 levels above the first times progress 0.025 is 24.975: 24 more, or 25 by the fraction's chance
		class_1309 zombie = spawnZombie(game, 4.5);
		int level = state(zombie).level;
		assertTrue(level == 25 || level == 26, "level " + level);
		// Each level above the first adds 10% of 20, so level 25 gives 20 × 3.4 = 68.
		assertEquals(20.0 * (1 + 0.10 * (level - 1)), zombie.method_6063(), 1e-4, "10% max health per level");
		game.stop();
	}

	@Test
	void blendCapsEachAxisByTheOthersAndRealStatsFeedIt() {
		// Each axis is capped at what the others reach plus the margin: 0.1 + 0.2 = 0.3. The mean
		// of 0.3, 0.1, 0.1 and 0.1 is then 0.15.
		assertEquals(0.15, Progress.blend(new double[] {0.9, 0.1, 0.1, 0.1}, new double[] {1, 1, 1, 1}, 0.2), 1e-9);
		assertEquals(0.9, Progress.blend(new double[] {0.9, 0.5, 0, 0}, new double[] {1, 0, 0, 0}, 0), 1e-9,
				"a lone weighted axis is uncapped, an unweighted one neither scores nor caps");
		// With every weight 0, the blend is 0.
		assertEquals(0.0, Progress.blend(new double[] {1, 1, 1, 1}, new double[] {0, 0, 0, 0}, 0));

		TestGame game = TestGame.start();
		class_3222 player = game.server.getPlayer();
		class_1309 zombie = spawnZombie(game, 2.5);
		// At 0.5 health one attack kills the zombie; moving 2000 blocks then counts as 2 km of
		// exploration.
		zombie.method_6033(0.5F);
		player.attack(zombie);
		player.method_5808(2000.5, class_1937.GROUND_Y, 0.5, 0.0F, 0.0F);
		game.ticks(1);
		// Each count saturates as 1 − e^(−count/target), so one kill of a target of 1, or 2 km of
		// 2, both give 1 − e^(−1), about 0.632.
		double e1 = 1 - Math.exp(-1);
		assertEquals(e1, Progress.raw(game.server, player, settings(0, 0, 1, 0, 0)), 1e-9, "one kill of 1");
		assertEquals(e1, Progress.raw(game.server, player, settings(0, 0, 0, 1, 0)), 1e-6, "2 km walked of 2");
		// The kill advancement weighs 1 and the ungranted mine_stone weighs 3. The unknown
		// advancement's 5 is left out, so the score is 1 / (1 + 3) = 0.25.
		assertEquals(0.25, Progress.raw(game.server, player, settings(0, 1, 0, 0, 0)), 1e-9,
				"the kill advancement weighs 1 of 4; an unknown advancement weighs nothing");
		// Combat's 0.632 is capped at 0.25 + 0.05 = 0.3, and the mean with milestones' 0.25 is
		// 0.275.
		assertEquals((0.3 + 0.25) / 2, Progress.raw(game.server, player, settings(0, 1, 1, 0, 0.05)), 1e-9,
				"kills capped at the milestones' 0.25 plus the margin");
		game.stop();
	}

	/**
	 * Sets one kill and 2 km as the combat and exploration targets, and a milestone table holding
	 * one granted advancement, one not granted and one that does not exist.
	 */
	private static Progression settings(double playtime, double milestones, double combat, double exploration, double margin) {
		Progression settings = new Progression();
		settings.playtimeWeight = playtime;
		settings.milestoneWeight = milestones;
		settings.combatWeight = combat;
		settings.explorationWeight = exploration;
		settings.breadthMargin = margin;
		settings.combatKills = 1;
		settings.explorationKm = 2;
		settings.milestones.clear();
		settings.milestones.put("minecraft:adventure/kill_a_mob", 1.0);
		settings.milestones.put("minecraft:story/mine_stone", 3.0);
		settings.milestones.put("minecraft:story/no_such_advancement", 5.0);
		return settings;
	}

	@Test
	void dailyCapLimitsEachRiseAndProgressNeverFalls() {
		TestGame game = TestGame.start();
		String milestoneOnly = "'weights':{'playtime':0,'milestones':1,'combat':0,'exploration':0},";
		game.config(config(milestoneOnly + "'milestones':{'minecraft:story/mine_stone':1},'max_rise_per_day':0.12", "'max_level':10"));
		game.server.getPlayer().grant("story/mine_stone");
		game.ticks(200);
		// The target is 1, but a step is 0.12 / 120 = 0.001.
		assertEquals(0.001, progress(game), 1e-12, "target 1, but 0.12 a day is 0.001 a step");
		game.config(config(milestoneOnly + "'milestones':{'minecraft:story/mine_stone':1},'max_rise_per_day':0.6", "'max_level':10"));
		game.ticks(200);
		// The new cap allows 0.6 / 120 = 0.005 more, reaching 0.006.
		assertEquals(0.006, progress(game), 1e-12);
		game.config(config(milestoneOnly + "'milestones':{},'max_rise_per_day':1", "'max_level':10"));
		game.ticks(200);
		assertEquals(0.006, progress(game), 1e-12, "a target of 0 does not lower it");
		game.stop();
	}

	@Test
	void levelRollCountsNearbyNonSpectatorsAndTheLevelIsClampedToTheBounds() {
		TestGame game = TestGame.start();
		String near = PLAYTIME + ",'player_radius':16";
		game.config(config(near, "'default_level':3,'max_level':1000"));
		game.ticks(200);
		class_3222 player = game.server.getPlayer();
		// Per the message below, the second flag makes the player a spectator, who is not counted.
		player.setGameMode(false, true);
		assertEquals(3, state(spawnZombie(game, 2.5)).level, "a spectator does not count");
		player.setGameMode(false, false);
		assertEquals(3, state(spawnZombie(game, 40.5)).level, "a player beyond the radius does not count");
		// 997 levels above the default times progress 1/120 is 8.31
		class_1309 zombie = spawnZombie(game, 2.5);
		int level = state(zombie).level;
		// Default 3 plus 8.31 gives 11, or 12 when the 0.31 fraction's chance comes up.
		assertTrue(level == 11 || level == 12, "level " + level);

		game.config(config(near, "'default_level':3,'max_level':5"));
		game.ticks(1);
		// Lowering max_level does not roll again: the stored level stays, while the tag and max
		// health use 5, giving 20 × 1.4 = 28.
		assertEquals(level, state(zombie).level, "rolled once");
		assertEquals("Lv. 5", state(zombie).levelTag.getString());
		assertEquals(20.0 * (1 + 0.10 * 4), zombie.method_6063(), 1e-4, "scaled as level 5");
		game.stop();
	}
}
