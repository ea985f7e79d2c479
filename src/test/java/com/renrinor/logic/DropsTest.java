/*
 * Gives the zombie a one-profile config per test, then spawns mobs 40 blocks from the player and
 * lets one tick pass. Each mob is killed at 0.1 health, either by the player's attack or by a
 * given damage source. kill snapshots the world's entities before spawning and gathers every new
 * item and orb into a Loot, discarding them so the next batch starts empty. The game and player
 * are shared by all tests, created once and stopped at the end, so each test sets its own config
 * first, and the test that arms the player empties that slot again.
 */
package com.renrinor.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import com.renrinor.TestGame;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1303;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1542;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1890;
import net.minecraft.class_1893;
import net.minecraft.class_3222;
import net.minecraft.class_3730;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Drops and experience of managed mobs dying in the stand-in world. */
class DropsTest {
	private static TestGame game;
	private static class_3222 player;

	/** What the deaths of one batch left in the world: the item stacks and the orb amounts. */
	private record Loot(List<class_1799> items, List<Integer> xp) {
		int count(class_1792 item) {
			// Counts are summed because one item may arrive split across several stacks.
			return items.stream().filter(s -> s.getItem() == item).mapToInt(class_1799::getCount).sum();
		}

		List<class_1799> of(class_1792 item) {
			return items.stream().filter(s -> s.getItem() == item).toList();
		}
	}

	@BeforeAll
	static void start() {
		game = TestGame.start();
		player = game.server.getPlayer();
	}

	@AfterAll
	static void stop() {
		game.stop();
	}

	/** A config giving the zombie one default profile with these settings. */
	private static void zombie(String profile) {
		// The profile text is spliced into the default profile object; 1 confirms the config
		// loaded without problems.
		assertEquals(1, game.config("{\"entities\":{\"minecraft:zombie\":{\"profiles\":[{\"id\":\"default\"," + profile + "}]}}}"));
	}

	private static String drops(boolean replace, String... entries) {
		return "\"drops\":{\"replace_vanilla\":" + replace + ",\"entries\":[" + String.join(",", entries) + "]}";
	}

	private static String entry(String item, int min, int max, String more) {
		// entry("diamond", 3, 3, "") gives {"item":"minecraft:diamond","min":3,"max":3}; a
		// non-empty more is appended after a comma.
		return "{\"item\":\"minecraft:" + item + "\",\"min\":" + min + ",\"max\":" + max + (more.isEmpty() ? "" : "," + more) + "}";
	}

	private static Loot byPlayer(class_1299<?> type, int count) {
		// The function returns null for every mob, which kill reads as an attack by the player.
		return kill(type, count, mob -> null);
	}

	/** Spawns mobs away from the player, lets them take their profile, then kills each: null damage is the player's attack. */
	private static Loot kill(class_1299<?> type, int count, Function<class_1309, class_1282> damage) {
		Set<class_1297> before = new HashSet<>(game.server.world().getEntities());
		List<class_1309> mobs = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			// x is 40 from the player, and z steps by one per mob so they do not overlap.
			mobs.add((class_1309) game.server.world().spawnMob(type, player.method_23317() + 40, 64, player.method_23321() + i, class_3730.COMMAND));
		}
		// One tick lets the new mobs take their profile before they die.
		game.ticks(1);
		for (class_1309 mob : mobs) {
			// At 0.1 health any hit is fatal, so the player's attack and the 100 damage both kill.
			mob.method_6033(0.1F);
			class_1282 source = damage.apply(mob);
			if (source == null) assertTrue(player.attack(mob));
			else mob.method_5643(source, 100.0F);
			assertTrue(mob.isRemoved(), "the mob died");
		}
		Loot loot = new Loot(new ArrayList<>(), new ArrayList<>());
		for (class_1297 entity : game.server.world().getEntities()) {
			// Entities that existed before the spawn are skipped, so only this batch's drops and
			// orbs are counted.
			if (before.contains(entity)) continue;
			if (entity instanceof class_1542 item) loot.items.add(item.getStack());
			if (entity instanceof class_1303 orb) loot.xp.add(orb.getExperienceAmount());
			// before is taken from the live world on each call, so anything left here would be
			// counted again; discarding prevents that.
			if (entity instanceof class_1542 || entity instanceof class_1303) entity.discard();
		}
		return loot;
	}

	private static class_1799 looting(int level) {
		class_1799 sword = new class_1799(class_1802.IRON_SWORD);
		sword.method_7978(class_1893.LOOTING, level);
		return sword;
	}

	@Test
	void deathByThePlayerDropsReplacementLootAndMultipliedXp() {
		zombie("\"xp_multiplier\":2.5," + drops(true, entry("diamond", 3, 3, "")));
		Loot loot = byPlayer(class_1299.ZOMBIE, 20);
		// 20 zombies times 3 diamonds is 60.
		assertEquals(60, loot.count(class_1802.DIAMOND), "three diamonds a zombie");
		assertEquals(loot.of(class_1802.DIAMOND).size(), loot.items.size(), "no vanilla rotten flesh or iron");
		assertEquals(20, loot.xp.size());
		// One orb per zombie. 5 times 2.5 is 12.5, and every orb being 13 shows the half rounds
		// up.
		assertTrue(loot.xp.stream().allMatch(xp -> xp == 13), "5 XP x 2.5 rounds to 13: " + loot.xp);
	}

	@Test
	void chanceAndLootingBonusOfALivingAttacker() {
		zombie(drops(true, entry("diamond", 1, 1, "\"chance\":100"), entry("emerald", 1, 1, "\"chance\":0"),
				entry("gold_ingot", 1, 1, "\"chance\":0,\"looting_bonus\":50")));
		// The slot that later holds the Looting II sword gets class_1799.field_8037 first, and the
		// first kill expects no gold.
		player.method_5673(class_1304.field_6173, class_1799.field_8037);
		Loot bare = byPlayer(class_1299.ZOMBIE, 1);
		assertEquals(List.of(1, 0, 0), List.of(bare.count(class_1802.DIAMOND), bare.count(class_1802.EMERALD), bare.count(class_1802.GOLD_INGOT)));
		player.method_5673(class_1304.field_6173, looting(2));
		Loot looted = byPlayer(class_1299.ZOMBIE, 1);
		player.method_5673(class_1304.field_6173, class_1799.field_8037);
		assertEquals(List.of(1, 0, 1), List.of(looted.count(class_1802.DIAMOND), looted.count(class_1802.EMERALD), looted.count(class_1802.GOLD_INGOT)),
				"0% + 50% per Looting level at Looting II always drops");
		// A skeleton holding a Looting II sword becomes the attacker through mobAttack for the
		// next kill.
		class_1309 skeleton = (class_1309) game.server.world().spawnMob(class_1299.SKELETON, player.method_23317() - 40, 64, player.method_23321(), class_3730.COMMAND);
		skeleton.method_5673(class_1304.field_6173, looting(2));
		assertEquals(1, kill(class_1299.ZOMBIE, 1, mob -> mob.method_48923().mobAttack(skeleton)).count(class_1802.GOLD_INGOT),
				"a mob's Looting counts too");
		// generic damage carries no attacker, so the 0% gold entry stays at 0.
		assertEquals(0, kill(class_1299.ZOMBIE, 1, mob -> mob.method_48923().generic()).count(class_1802.GOLD_INGOT),
				"no attacker, no looting");
	}

	@Test
	void playerKillOnlyEntries() {
		zombie(drops(false, entry("diamond", 1, 1, "\"player_kill_only\":true"), entry("emerald", 1, 1, "")));
		Loot byPlayer = byPlayer(class_1299.ZOMBIE, 1);
		assertEquals(1, byPlayer.count(class_1802.DIAMOND));
		assertEquals(1, byPlayer.count(class_1802.EMERALD));
		class_1309 skeleton = (class_1309) game.server.world().spawnMob(class_1299.SKELETON, player.method_23317() - 40, 64, player.method_23321(), class_3730.COMMAND);
		// A generic death and a death from the skeleton both count as deaths without a player.
		for (Function<class_1309, class_1282> damage : List.<Function<class_1309, class_1282>>of(
				mob -> mob.method_48923().generic(), mob -> mob.method_48923().mobAttack(skeleton))) {
			Loot other = kill(class_1299.ZOMBIE, 1, damage);
			assertEquals(0, other.count(class_1802.DIAMOND), "player-only entry skipped");
			assertEquals(1, other.count(class_1802.EMERALD));
			assertTrue(other.xp.isEmpty(), "no XP without a player");
		}
	}

	@Test
	void amountsRangeSplitIntoStacksEnchantedEachWithinTheBudget() {
		// Thirty zombies each roll 1 to 3 bones in one stack; seeing all three counts shows both
		// ends are reachable.
		zombie(drops(true, entry("bone", 1, 3, "")));
		Loot range = byPlayer(class_1299.ZOMBIE, 30);
		Set<Integer> counts = new HashSet<>();
		for (class_1799 stack : range.items) counts.add(stack.getCount());
		assertEquals(Set.of(1, 2, 3), counts, "one stack a zombie, from min to max inclusive");

		zombie(drops(true, entry("ender_pearl", 40, 40, ""), entry("iron_sword", 20, 20, "\"enchant_level\":30")));
		Loot stacks = byPlayer(class_1299.ZOMBIE, 1);
		// 40 ender pearls split into stacks of 16: 16, 16, 8.
		assertEquals(List.of(16, 16, 8), stacks.of(class_1802.ENDER_PEARL).stream().map(class_1799::getCount).toList());
		List<class_1799> swords = stacks.of(class_1802.IRON_SWORD);
		// 20 swords come out as 20 single stacks, each enchanted on its own.
		assertEquals(20, swords.size());
		Set<String> enchantments = new HashSet<>();
		for (class_1799 sword : swords) {
			assertEquals(1, sword.getCount());
			assertFalse(class_1890.get(sword).isEmpty(), "every sword enchanted");
			enchantments.add(class_1890.get(sword).toString());
		}
		assertTrue(enchantments.size() > 1, "each stack rolls its own enchantments");

		String big = entry("diamond", 640, 640, "");
		// Four entries of 640 diamonds ask for 40 stacks of 64, plus one emerald. The 36-stack cap
		// stops after 2304 diamonds, so the emerald never drops.
		zombie(drops(true, big, big, big, big, entry("emerald", 1, 1, "")));
		Loot budget = byPlayer(class_1299.ZOMBIE, 1);
		assertEquals(64 * 36, budget.count(class_1802.DIAMOND), "capped at 36 full stacks");
		assertEquals(36, budget.items.size(), "nothing after the budget is spent");
	}

	@Test
	void noProfileLeavesVanillaUntouched() {
		zombie(drops(false, entry("emerald", 1, 1, "")));
		// The creeper has no profile, so the zombie's config must leave its loot and XP alone.
		Loot creepers = byPlayer(class_1299.CREEPER, 20);
		assertTrue(creepers.count(class_1802.GUNPOWDER) > 0, "vanilla gunpowder");
		assertEquals(creepers.of(class_1802.GUNPOWDER).size(), creepers.items.size());
		assertEquals(20, creepers.xp.size());
		assertTrue(creepers.xp.stream().allMatch(xp -> xp == 5), "vanilla XP: " + creepers.xp);
		Loot zombies = byPlayer(class_1299.ZOMBIE, 20);
		assertTrue(zombies.count(class_1802.ROTTEN_FLESH) > 0, "vanilla loot kept without replace_vanilla");
		assertEquals(20, zombies.count(class_1802.EMERALD));
		assertTrue(zombies.xp.stream().allMatch(xp -> xp == 5), "a multiplier of 1 keeps the amount");
	}
}
