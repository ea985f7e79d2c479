/*
 * Drives the editor screen through Driver against a freshly started game, asserting on the
 * screen's private fields, the objects of the pending config and the texts of the last recorded
 * frame. Most tests write their own config through open, which reloads it before the editor opens
 * with K. Each test stops its game at the end, and the next start deletes the saved world.
 * Together the tests cover opening and closing, the mob sidebar, profiles, the equipment picker,
 * locks set by the global profile and the hex colour field.
 */
package com.renrinor.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.renrinor.TestGame;
import com.renrinor.client.screen.EntityManagerScreen;
import com.renrinor.client.ui.ConfirmPopup;
import com.renrinor.client.ui.NumberInput;
import com.renrinor.client.ui.PickerPopup;
import com.renrinor.client.ui.TextInput;
import com.renrinor.client.ui.Widgets;
import com.renrinor.config.EntityConfig;
import com.renrinor.config.Profile;

import net.minecraft.class_304;
import net.minecraft.class_437;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The editor as the client opens it on K, driven with the game's clicks, keys and characters. */
class EditorScreenTest {
	/**
	 * The given entries become the whole entity map and are reloaded before the Driver is built,
	 * so the editor opens on them with its remembered navigation reset to no mob, the default
	 * profile and section 0.
	 */
	private static Driver open(TestGame game, String entities) {
		game.config("{\"entities\":{" + entities + "}}");
		Driver d = new Driver(game);
		d.pressK();
		return d;
	}

	@Test
	void keyKOpensOneEditorThatReopensWhereItWasAndClosesThroughThePrompt() {
		TestGame game = TestGame.start();
		Driver d = new Driver(game);
		// An extra press queued before pressK, so one tick sees two presses; the assertions below
		// check that they still open one screen.
		class_304.press(GLFW.GLFW_KEY_K);
		class_437 screen = d.pressK();
		assertInstanceOf(EntityManagerScreen.class, screen);
		class_304.press(GLFW.GLFW_KEY_K);
		game.ticks(1);
		assertSame(screen, d.screen(), "presses open one screen, never stacked");
		// Navigation to be remembered: zombie, the global profile and section 4, the three values
		// checked after the reopen.
		d.select("minecraft:zombie");
		d.chip("global");
		d.tab(4);
		// Nothing has been edited yet, so Escape closes at once without a prompt.
		d.key(GLFW.GLFW_KEY_ESCAPE);
		assertNull(d.screen(), "Escape closes a clean editor");
		// This tick would reopen the screen if either K press were still pending.
		game.ticks(1);
		assertNull(d.screen(), "no press was left queued");

		d.pressK();
		assertEquals(List.of("minecraft:zombie", "global", 4), List.of(d.field("entityId"), d.field("profileId"), d.field("section")));
		// Toggling Spawners leaves the form unsaved, so this Escape must raise the confirm popup
		// instead of closing.
		d.click(d.find(Widgets.Toggle.class, "Spawners"));
		d.key(GLFW.GLFW_KEY_ESCAPE);
		assertInstanceOf(ConfirmPopup.class, d.field("popup"), "unsaved changes are asked about");
		d.click(d.find(Widgets.Button.class, "Discard"));
		assertNull(d.screen());
		game.stop();
	}

	@Test
	void sidebarListsMobTypesAndConfigEntriesNarrowedBySearchAndEdited() {
		TestGame game = TestGame.start();
		Driver d = open(game, "\"minecraft:spider\":{\"spawn_rate\":0.5},\"othermod:golem\":{\"spawn_rate\":2}");
		List<String> all = d.shown();
		// Both config entries must be listed alongside the game's mob types, while player and
		// arrow stay out.
		assertTrue(all.containsAll(List.of("minecraft:zombie", "minecraft:creeper", "minecraft:wither", "othermod:golem")), all::toString);
		assertFalse(all.contains("minecraft:player") || all.contains("minecraft:arrow"), all::toString);
		d.fill(d.find(TextInput.class, "Search mobs"), "spi");
		// Search matches display names: "spi" finds both spider types, in the order given here.
		assertEquals(List.of("minecraft:cave_spider", "minecraft:spider"), d.shown(), "by name");
		assertTrue(d.last.texts().contains("Cave Spider"));
		// Search also matches ids, here by their namespace prefix.
		d.fill(d.find(TextInput.class, "Search mobs"), "othermod:");
		assertEquals(List.of("othermod:golem"), d.shown(), "by id");
		d.fill(d.find(TextInput.class, "Search mobs"), "");
		Driver.At filter = d.find(Widgets.Segmented.class, null);
		// A click three quarters across the segmented filter picks its right-hand option, which
		// narrows the list to the two mobs with config entries.
		d.click(filter.x() + filter.w().w * 3 / 4.0, filter.cy());
		assertEquals(List.of("othermod:golem", "minecraft:spider"), d.shown(), "Edited");
		game.stop();
	}

	@Test
	void addingAProfileAndChangingFieldsMarksTheFormUnsaved() {
		TestGame game = TestGame.start();
		Driver d = open(game, "");
		d.select("minecraft:zombie");
		// A freshly selected mob has nothing pending, so the status reads Saved and Save is
		// disabled.
		assertTrue(d.last.texts().contains("Saved"));
		assertFalse(d.find(Widgets.Button.class, "Save").w().enabled());
		// The added profile becomes the selected one, so d.profile() returns it.
		d.click(d.find(Widgets.Button.class, "Profile"));
		Profile added = d.profile();
		assertEquals(2, d.entity().profiles.size());
		assertFalse(added.isDefault());
		d.fill(d.find(NumberInput.class, "XP"), "2.5");
		// Spawn rate is typed as a percentage: 150 is stored as 1.5, as the assertion below shows.
		d.fill(d.find(NumberInput.class, "Spawn rate"), "150");
		d.click(d.find(Widgets.Toggle.class, "Spawners"));
		Driver.sleep(160);
		d.frame();
		assertEquals(List.of(2.5, 1.5, true), List.of(added.xpMultiplier, d.entity().spawnRate, d.entity().spawnRateAffectsSpawners));
		assertTrue(d.last.texts().contains("Unsaved changes"));
		assertTrue(d.find(Widgets.Button.class, "Save").w().enabled());
		// The XP field explains itself in a tooltip once the pointer rests on it past the delay.
		assertTrue(d.tooltipShown(() -> d.find(NumberInput.class, "XP"), "Multiplies the experience"));
		game.stop();
	}

	@Test
	void equipmentTabBuildsItsSixSlotsAndTheItemPickerFillsOne() {
		TestGame game = TestGame.start();
		Driver d = open(game, "");
		d.select("minecraft:zombie");
		// tab() clicks at a fixed 26-pixel stride, so index 5 depends on the order and width of
		// the tabs.
		d.tab(5);
		assertEquals(5, (int) d.field("section"));
		assertTrue(d.last.texts().containsAll(List.of("Head", "Chest", "Legs", "Feet", "Main hand", "Off hand")), d.last.texts()::toString);
		// Index 5 asks for the sixth Item picker, one for each slot.
		assertNotNull(d.find(Widgets.PickerButton.class, "Item", 5));
		d.click(d.find(Widgets.PickerButton.class, "Item"));
		assertInstanceOf(PickerPopup.class, d.field("popup"));
		// Characters typed into the open picker filter it; Enter commits the choice into the first
		// picker's slot, index 0 of the equipment array.
		d.type("iron helm");
		d.key(GLFW.GLFW_KEY_ENTER);
		assertEquals("minecraft:iron_helmet", d.profile().equipment[0].item);
		// With an item set, that slot's Wear field becomes enabled.
		assertTrue(d.find(NumberInput.class, "Wear").w().enabled());
		game.stop();
	}

	@Test
	void profilesStopAt32AndDefaultAndGlobalAreNeverDeleted() {
		TestGame game = TestGame.start();
		Driver d = open(game, "");
		d.select("minecraft:zombie");
		EntityConfig entity = d.entity();
		Driver.At add = d.find(Widgets.Button.class, "Profile");
		// Thirty-five clicks against a cap of 32: the last three must be refused and the add
		// button disabled.
		for (int i = 0; i < 35; i++) {
			d.click(add);
		}
		assertEquals(32, entity.profiles.size());
		assertFalse(d.find(Widgets.Button.class, "Profile").w().enabled());
		Driver.At delete = d.find(Widgets.Button.class, "Delete this profile.");
		// Deleting the selected added profile falls back to default.
		d.click(delete);
		assertEquals(List.of(31, "default"), List.<Object>of(entity.profiles.size(), d.field("profileId")));
		// This delete now targets default, which must stay.
		d.click(delete);
		assertEquals(31, entity.profiles.size(), "default stays");
		// Duplicating default refills the list to 32 and names the copy "Default copy"; the second
		// duplicate, at the cap, is refused.
		d.click(d.find(Widgets.Button.class, "Duplicate"));
		assertEquals(List.of(32, "Default copy"), List.of(entity.profiles.size(), d.profile().name));
		d.click(d.find(Widgets.Button.class, "Duplicate"));
		assertEquals(32, entity.profiles.size());
		d.chip("global");
		// Delete on global changes nothing either, and global stays selected.
		d.click(delete);
		assertEquals(List.of(32, "global"), List.<Object>of(entity.profiles.size(), d.field("profileId")));
		game.stop();
	}

	@Test
	void aFieldTheGlobalProfileOverridesIsLockedWithItsTooltip() {
		TestGame game = TestGame.start();
		Driver d = open(game, "");
		d.select("minecraft:zombie");
		d.chip("global");
		// In the global profile XP starts disabled; clicking its mark, the widget drawn before the
		// caption, turns the override on so the field can be filled.
		assertFalse(d.find(NumberInput.class, "XP").w().enabled());
		d.click(d.mark("XP"));
		d.fill(d.find(NumberInput.class, "XP"), "3");
		// Enter commits 3, and the override list gains xp_multiplier.
		d.key(GLFW.GLFW_KEY_ENTER);
		assertTrue(d.entity().global.overrides.contains("xp_multiplier"));
		assertEquals(3.0, d.entity().global.xpMultiplier);

		// Back in default, the field shows the global value but is locked: a click focuses
		// nothing, and the mark's tooltip gives the reason.
		d.chip("default");
		Driver.At xp = d.find(NumberInput.class, "XP");
		assertFalse(xp.w().enabled());
		assertEquals("3", ((TextInput) xp.w()).text());
		d.click(xp);
		assertNull(d.field("focused"));
		assertTrue(d.tooltipShown(() -> d.mark("XP"), "Set by the global profile."));
		game.stop();
	}

	@Test
	void hexFieldTakesOnlyAColourAndFollowsTheColourPicker() {
		TestGame game = TestGame.start();
		Driver d = open(game, "");
		d.select("minecraft:zombie");
		Profile profile = d.profile();
		Driver.At at = d.find(TextInput.class, "Hex");
		TextInput hex = (TextInput) at.w();
		assertEquals("#9AA0A6", hex.text());
		// g is not a hex digit, so it is dropped, the field is flagged invalid and the profile
		// keeps its previous colour.
		d.fill(at, "#12ab3g");
		assertEquals(List.of("#12ab3", true, 0x9AA0A6), List.of(hex.text(), hex.invalid, profile.color));
		// Two more digits make six, so the colour applies while the field is still lowercase;
		// Enter rewrites it in uppercase.
		d.type("45");
		assertEquals(List.of("#12ab34", 0x12AB34), List.of(hex.text(), profile.color));
		d.key(GLFW.GLFW_KEY_ENTER);
		assertEquals("#12AB34", hex.text());

		d.click(d.find(Widgets.ColorWell.class, "Custom"));
		// The picker's Square widget is found by its class name.
		Driver.At square = d.tree().stream().filter(a -> a.w().getClass().getSimpleName().equals("Square")).findFirst().orElseThrow();
		// A press near the square's top-left corner, then a drag well to the right of it and above
		// it, then the release.
		d.screen().method_25402(square.x() + 2, square.y() + 2, 0);
		d.screen().method_25403(square.x() + 200, square.y() - 50, 0, 198, -52);
		d.screen().method_25406(square.x() + 200, square.y() - 50, 0);
		// The colour's middle byte must end at 0xFF, and the hex field must follow the picker in
		// six uppercase digits, 0x12AB34 giving "#12AB34".
		assertEquals(0xFF, profile.color >> 8 & 0xFF);
		assertEquals(String.format("#%06X", profile.color), hex.text());
		game.stop();
	}
}
