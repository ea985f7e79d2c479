/*
 * Checks that a mob's level tag, made on the server from the zombie profile's tag config, reaches
 * the client store with its text and style. A tag goes only to players that track the mob and have
 * registered the channel. A player that registers the channel later is sent every tag in range at
 * once, and a tag turned off with 'show':false clears the client's copy.
 */
package com.renrinor.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import com.renrinor.TestGame;
import com.renrinor.client.LevelTagStore;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1309;
import net.minecraft.class_1937;
import net.minecraft.class_2561;

import org.junit.jupiter.api.Test;

/** Level tags sent on entity-manager:level_tag to the client's store. */
class LevelTagsTest {
	/**
	 * Leaves the progression body empty and puts the given tag object into the zombie's leveling,
	 * so with no progress a new zombie gets level 1 and the tag reads "Lv. 1".
	 */
	static String tagConfig(String tag) {
		return ProgressTest.config("", "'tag':{" + tag + "}");
	}

	/**
	 * Looks the entity up in the client store by the key method_5628 gives; null means the store
	 * holds nothing for it.
	 */
	static class_2561 client(class_1309 entity) {
		return LevelTagStore.get(entity.method_5628());
	}

	@Test
	void levelledMobsTagReachesTheClientStoreWithItsStyle() {
		TestGame game = TestGame.start();
		class_1309 zombie = ProgressTest.spawnZombie(game, 3.5);
		game.config(tagConfig("'color':'#55FF55','bold':true"));
		game.ticks(1);
		class_2561 sent = ProgressTest.state(zombie).levelTag;
		assertEquals("Lv. 1", sent.getString());
		assertEquals(sent, client(zombie), "same text and style on the client");
		game.stop();
	}

	@Test
	void onlyTrackingPlayersWithTheChannelAreSentAndANullTagClears() {
		TestGame game = TestGame.start();
		// Spawned far from the player, so it is not tracked and nothing is sent until the player
		// is moved beside it at x 290.5.
		class_1309 far = ProgressTest.spawnZombie(game, 300.5);
		game.config(tagConfig("'color':'#55FF55'"));
		game.ticks(1);
		class_2561 green = ProgressTest.state(far).levelTag;
		assertNotNull(green);
		assertNull(client(far), "not tracked, not sent");
		game.server.getPlayer().method_5808(290.5, class_1937.GROUND_Y, 0.5, 0.0F, 0.0F);
		game.ticks(1);
		assertEquals(green, client(far), "sent when tracking starts");

		// Reconnecting with an empty channel list gives a client that has not registered the
		// channel, so the red tag made next is held back from it.
		game.server.connectPlayer(List.of());
		game.config(tagConfig("'color':'#FF5555'"));
		game.ticks(1);
		class_2561 red = ProgressTest.state(far).levelTag;
		assertNotEquals(green, red);
		assertEquals(green, client(far), "a client without the channel is not sent");
		// No tick follows: registering the channels alone must push the current red tag.
		game.server.connectPlayer(ClientPlayNetworking.channels());
		assertEquals(red, client(far), "every tag in range sent when the client registers the channel");

		// Turning the tag off makes it null, and a null tag is sent as a clear.
		game.config(tagConfig("'show':false"));
		game.ticks(1);
		assertNull(client(far), "a null tag clears the client's");
		game.stop();
	}
}
