/*
 * Checks that a managed mob's profile state is written into its save data under an EntityManager
 * key and read back after a restart. The restored zombie keeps its profile id, name, doubled max
 * health and outfitted flag, and is not outfitted again. An empty config then restores the
 * original armor base from the saved state.
 */
package com.renrinor.logic;

import static com.renrinor.logic.ProfileApplierTest.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.UUID;

import com.renrinor.TestGame;

import net.minecraft.*;

import org.junit.jupiter.api.Test;

/** A managed mob's state saved with it when the game stops and read back when it starts again. */
class ManagedStateTest {
	static class_1588 find(TestGame game, UUID uuid) {
		// The cast holds because the only entity looked up is the zombie saved before the restart.
		return (class_1588) game.server.world().getEntity(uuid);
	}

	@Test
	void managedMobKeepsItsProfileAcrossARestartAndIsNotOutfittedTwice() {
		TestGame game = TestGame.start();
		String entry = mob("zombie", profile("a", 100, "'name_tag':true,"
				+ "'attributes':{'minecraft:generic.max_health':{'modifiers':[{'amount':1.0,'operation':'multiply_base'}]},'minecraft:generic.armor':{'base':10}},"
				+ "'equipment':{'head':{'item':'minecraft:iron_helmet'}}"));
		game.config(config(entry));
		class_1588 zombie = spawn(game, class_1299.ZOMBIE);
		class_1588 creeper = spawn(game, class_1299.CREEPER);
		game.ticks(1);
		// Empties the slot the profile filled with the helmet; if outfitting ran again after the
		// restart, the slot would be filled again.
		zombie.method_5673(class_1304.field_6169, class_1799.field_8037);
		UUID uuid = zombie.method_5667();
		// Only the zombie has an entry, so the creeper is unmanaged and its save has no
		// EntityManager key.
		assertFalse(creeper.saveWithPassengers().contains("EntityManager"), "an unmanaged mob saves nothing");
		game.stop();

		game = TestGame.restart();
		zombie = find(game, uuid);
		ManagedState state = state(zombie);
		assertEquals("a", state.profileId);
		assertTrue(state.outfitted && state.named);
		// 2.0 is the armor base from before the profile set it to 10, kept so it can be put back
		// later.
		assertEquals(2.0, state.originalBases.get("minecraft:generic.armor"));
		game.ticks(1);
		// The multiply_base modifier of 1.0 doubles the zombie's 20 max health to 40, and it still
		// holds after the reload.
		assertEquals(40.0F, zombie.method_6063());
		assertEquals("Brute", zombie.method_5797().getString());
		assertTrue(zombie.getEquippedStack(class_1304.field_6169).method_7960(), "not outfitted a second time");

		// A config with no entries strips the profile, which restores the saved base and removes
		// the name.
		game.config(config());
		game.ticks(1);
		assertEquals(2.0, zombie.method_5996(class_5134.ARMOR).method_6201(), "the saved original base is restored");
		assertNull(zombie.method_5797());
		game.stop();
	}
}
