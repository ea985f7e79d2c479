/*
 * Checks how profiles from the JSON config are applied to mobs as they tick. It covers the chance
 * roll among a type's profiles, attribute modifiers and base overrides with health kept in
 * proportion, name tags, equipment and spawn effects, and how each is undone when the config drops
 * the profile. The static helpers build config strings, spawn mobs at one fixed spot and read a
 * mob's ManagedState. ManagedStateTest imports them too. Each test starts a game, sets a config,
 * ticks once so the profiles are applied, then checks the mobs.
 */
package com.renrinor.logic;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import com.renrinor.TestGame;

import net.minecraft.*;

import org.junit.jupiter.api.Test;

/** Profiles applied to mobs ticking in the stand-in world, and the rules they rest on. */
class ProfileApplierTest {
	/** A config with the given entity entries; single quotes stand for double quotes. */
	static String config(String... mobs) {
		// Every single quote becomes a double quote, so no value written through these helpers can
		// hold an apostrophe.
		return ("{'entities':{" + String.join(",", mobs) + "}}").replace('\'', '"');
	}

	/** A mob entry with the default profile and the given custom profiles. */
	static String mob(String type, String... profiles) {
		// The default profile always comes first, and the comma is added only when custom profiles
		// follow. For example, mob("zombie") gives
		// "'minecraft:zombie':{'profiles':[{'id':'default'}]}".
		return "'minecraft:" + type + "':{'profiles':[{'id':'default'}" + (profiles.length == 0 ? "" : ",") + String.join(",", profiles) + "]}";
	}

	/** A custom profile named Brute with the given chance and settings. */
	static String profile(String id, int chance, String settings) {
		// An empty settings string adds no trailing comma, so profile("a", 60, "") gives
		// "{'id':'a','name':'Brute','chance':60}".
		return "{'id':'" + id + "','name':'Brute','chance':" + chance + (settings.isEmpty() ? "" : "," + settings) + "}";
	}

	static ManagedState state(class_1297 entity) {
		// Any entity passed here must implement EntityState, or the cast throws.
		return ((EntityState) entity).entitymanager$state();
	}

	static <T extends class_1297> T spawn(TestGame game, class_1299<T> type) {
		// Every mob spawned here stands at 5.5, 5.5 on the ground with the COMMAND reason.
		return game.server.world().spawnMob(type, 5.5, class_1937.GROUND_Y, 5.5, class_3730.COMMAND);
	}

	@Test
	void profileAppliedToMobsThenStrippedWhenRemovedFromConfig() {
		TestGame game = TestGame.start();
		// The player entry shows that a configured profile still leaves the player alone.
		assertEquals(1, game.config(config(mob("zombie", profile("a", 100,
				"'name_tag':true,'name_tag_style':{'color':'#FF0000','bold':true},"
						+ "'attributes':{'minecraft:generic.max_health':{'modifiers':[{'amount':1.0,'operation':'multiply_base'}]}}")),
				mob("player", profile("p", 100, "'name_tag':true")))));
		class_1588 zombie = spawn(game, class_1299.ZOMBIE);
		game.ticks(1);
		assertEquals(40.0F, zombie.method_6063());
		assertEquals(40.0F, zombie.method_6032());
		assertEquals("Brute", zombie.method_5797().getString());
		// The style built from '#FF0000' and the bold flag.
		assertEquals(new class_2583(0xFF0000, true, false, false, false, false, null), zombie.method_5797().getStyle());
		assertTrue(zombie.isCustomNameVisible());
		assertNull(game.server.getPlayer().method_5797(), "players are never managed");

		// The empty config strips everything: max and current health back to 20, name and its
		// visibility gone, and no profile id.
		assertEquals(1, game.config(config()));
		game.ticks(1);
		assertEquals(20.0F, zombie.method_6063());
		assertEquals(20.0F, zombie.method_6032());
		assertNull(zombie.method_5797());
		assertFalse(zombie.isCustomNameVisible());
		assertNull(state(zombie).profileId);
		game.stop();
	}

	@Test
	void chanceRollsScaledWeightsAndKeepsTheStoredProfile() {
		TestGame game = TestGame.start();
		// customs at 60 and 60 are scaled to 50 each, leaving the default nothing
		game.config(config(mob("zombie", profile("a", 60, ""), profile("b", 60, "")), mob("skeleton", profile("c", 0, ""))));
		List<class_1297> zombies = new ArrayList<>();
		// Forty zombies make it all but certain that both a and b are rolled, so the key set shows
		// both appear and the default never does.
		for (int i = 0; i < 40; i++) zombies.add(spawn(game, class_1299.ZOMBIE));
		class_1588 skeleton = spawn(game, class_1299.SKELETON);
		game.ticks(1);
		Map<String, Long> rolled = zombies.stream().collect(Collectors.groupingBy(z -> state(z).profileId, Collectors.counting()));
		assertEquals(Set.of("a", "b"), rolled.keySet(), rolled.toString());
		assertEquals("default", state(skeleton).profileId, "a chance of 0 is never rolled");

		Map<class_1297, String> before = new HashMap<>();
		zombies.forEach(z -> before.put(z, state(z).profileId));
		// These chances no longer fill 100, but no zombie is rolled again: each keeps the id it
		// stored.
		game.config(config(mob("zombie", profile("a", 10, ""), profile("b", 10, ""))));
		game.ticks(1);
		zombies.forEach(z -> assertEquals(before.get(z), state(z).profileId, "a stored profile is kept on reload"));
		game.stop();
	}

	@Test
	void baseOverrideRestoredAndHealthKeptInProportion() {
		TestGame game = TestGame.start();
		class_1588 zombie = spawn(game, class_1299.ZOMBIE);
		// Health is set to 10 of 20 first, so when max health rises to 40 the same half gives 20.
		zombie.method_6033(10.0F);
		game.config(config(mob("zombie", profile("a", 100,
				"'attributes':{'minecraft:generic.max_health':{'base':40},'minecraft:generic.armor':{'base':10}}"))));
		game.ticks(1);
		assertEquals(40.0F, zombie.method_6063());
		assertEquals(20.0F, zombie.method_6032());
		assertEquals(10.0, zombie.method_5996(class_5134.ARMOR).method_6201());
		// a second override keeps the first original
		game.config(config(mob("zombie", profile("a", 100, "'attributes':{'minecraft:generic.armor':{'base':15}}"))));
		game.ticks(1);
		assertEquals(15.0, zombie.method_5996(class_5134.ARMOR).method_6201());
		// The new profile no longer overrides max health, so it goes back to 20 and health is
		// scaled back to half of it, 10.
		assertEquals(20.0F, zombie.method_6063(), "max health restored while the entry stays");
		assertEquals(10.0F, zombie.method_6032());
		game.config(config());
		game.ticks(1);
		// Armor returns to 2.0, the base saved at the first override, not the 10 of the first
		// profile, and the saved bases are cleared.
		assertEquals(2.0, zombie.method_5996(class_5134.ARMOR).method_6201());
		assertTrue(state(zombie).originalBases.isEmpty());
		game.stop();
	}

	@Test
	void nameTakenOverByAnotherIsLeftAlone() {
		TestGame game = TestGame.start();
		class_1588 renamed = spawn(game, class_1299.ZOMBIE);
		class_1588 named = spawn(game, class_1299.ZOMBIE);
		// Named before any profile applies, so the name tag must not replace it.
		named.method_5665(class_2561.method_43470("Rex"));
		String tagged = mob("zombie", profile("a", 100, "'name_tag':true"));
		game.config(config(tagged));
		game.ticks(1);
		assertEquals("Brute", renamed.method_5797().getString());
		assertEquals("Rex", named.method_5797().getString(), "a mob named before keeps its name");
		// Renamed after the tag was applied; the applier keeps this name on reload and does not
		// strip it when the profile goes.
		renamed.method_5665(class_2561.method_43470("Bob"));
		game.config(config(tagged));
		game.ticks(1);
		assertEquals("Bob", renamed.method_5797().getString());
		game.config(config());
		game.ticks(1);
		assertEquals("Bob", renamed.method_5797().getString());
		assertEquals("Rex", named.method_5797().getString());
		game.stop();
	}

	@Test
	void equipmentByChanceEnchantedWithDropChances() {
		TestGame game = TestGame.start();
		// Head always equips with a listed enchantment, chest is enchanted at random with level
		// 30, legs never equip, and the offhand holds an enchanted book.
		game.config(config(mob("zombie", profile("a", 100, "'equipment':{"
				+ "'head':{'item':'minecraft:diamond_helmet','chance':100,'drop_chance':100,'enchants':[{'enchantment':'minecraft:protection','level':7}]},"
				+ "'chest':{'item':'minecraft:iron_chestplate','drop_chance':25,'enchant_level':30},"
				+ "'legs':{'item':'minecraft:iron_leggings','chance':0},"
				+ "'offhand':{'item':'minecraft:book','enchant_level':30}}"))));
		class_1588 zombie = spawn(game, class_1299.ZOMBIE);
		game.ticks(1);
		class_1799 head = zombie.getEquippedStack(class_1304.field_6169);
		assertEquals(class_1802.field_8162, zombie.getEquippedStack(class_1304.field_6172).getItem(), "chance 0 never equips");
		assertEquals("minecraft:diamond_helmet", class_7923.field_41178.method_10221(head.getItem()).toString());
		assertEquals(7, class_1890.getLevel(class_1893.PROTECTION, head));
		// drop_chance 100 is read back as 2.0, while 25 gives 0.25.
		assertEquals(2.0F, zombie.getEquipmentDropChance(class_1304.field_6169));
		assertEquals(0.25F, zombie.getEquipmentDropChance(class_1304.field_6174));
		assertFalse(class_1890.get(zombie.getEquippedStack(class_1304.field_6174)).isEmpty(), "random enchanting");
		class_1799 book = zombie.getEquippedStack(class_1304.field_6171);
		assertEquals(class_1802.field_8598, book.getItem());
		assertFalse(class_1890.get(book).isEmpty(), "a book stores its enchantments");
		game.stop();
	}

	@Test
	void spawnEffectsInstantOnceOthersAddedEvenToTheRefusingWither() {
		TestGame game = TestGame.start();
		// Instant damage, an infinite speed at amplifier 1, and glowing set to last 100 ticks.
		String effects = "'spawn_effects':[{'effect':'minecraft:instant_damage'},{'effect':'minecraft:speed','amplifier':1},"
				+ "{'effect':'minecraft:glowing','permanent':false,'duration':100}";
		game.config(config(mob("creeper", profile("a", 100, effects + "]")),
				mob("wither", profile("a", 100, effects + ",{'effect':'minecraft:regeneration'}]"))));
		class_1588 creeper = spawn(game, class_1299.CREEPER);
		class_1528 wither = spawn(game, class_1299.WITHER);
		game.ticks(1);
		// The instant damage has already lowered health to 14 and is not left as a status effect.
		assertEquals(14.0F, creeper.method_6032());
		assertFalse(creeper.hasStatusEffect(class_1294.INSTANT_DAMAGE));
		assertTrue(creeper.getStatusEffect(class_1294.SPEED).isInfinite());
		assertEquals(100, creeper.getStatusEffect(class_1294.GLOWING).getDuration(), "added at the end of the tick");
		assertTrue(wither.getStatusEffect(class_1294.SPEED).isInfinite(), "the wither refuses the normal path");
		// Amplifier 1 is the second speed level, 20% each, so the 0.6 base becomes 0.6 × 1.4.
		assertEquals(0.6 * 1.4, wither.getAttributeValue(class_5134.MOVEMENT_SPEED), 1e-9, "the speed modifier was applied");
		assertFalse(wither.hasStatusEffect(class_1294.REGENERATION), "the undead still refuse regeneration");
		// Reloading a config that still holds the profile does not apply the instant damage again,
		// so health stays 14.
		game.config(config(mob("creeper", profile("a", 100, effects + "]"))));
		game.ticks(1);
		assertEquals(14.0F, creeper.method_6032(), "instant effects are applied once");
		game.stop();
	}
}
