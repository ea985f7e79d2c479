/*
 * Renders single mobs through the client's entity renderer into a recording context and checks the
 * level tag's text, position, colour and number of passes. spawn puts a mob on the server world at
 * ground level, render collects what was drawn and checks that the matrix stack came back
 * balanced, and assertTag checks one drawn tag. The second test also checks that LevelTagStore
 * drops a tag when its mob is discarded and clears on disconnect.
 */
package com.renrinor.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.renrinor.TestGame;
import com.renrinor.config.Leveling;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1937;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3730;
import net.minecraft.class_4597.Canvas.Drawn;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

/** The level tag drawn by the entity renderer under the name label, and dropped on unload and disconnect. */
class LevelTagRenderTest {
	/** Zombies get a name tag and a level tag, skeletons only a level tag. */
	private static final String CONFIG = ("{'entities':{'minecraft:zombie':{'profiles':[{'id':'default','name_tag':true,'leveling':{'enabled':true}}]},'minecraft:skeleton':{'profiles':[{'id':'default',"
			+ "'leveling':{'enabled':true}}]}}}").replace('\'', '"');
	/** The tag's own colour over the faint and full alpha of the two passes. */
	private static final int FAINT = 0x20000000 | Leveling.DEFAULT_TAG_COLOR, FULL = 0xFF000000 | Leveling.DEFAULT_TAG_COLOR;

	static class_1309 spawn(TestGame game, class_1299<?> type) {
		// Every mob starts at x 4.5, z 0.5; later moves keep y and z, so only the x distance
		// changes.
		return (class_1309) game.server.world().spawnMob(type, 4.5, class_1937.GROUND_Y, 0.5, class_3730.field_16459);
	}

	/** Everything the entity's renderer draws, as the world view draws it. */
	static List<Drawn> render(TestGame game, class_1297 entity) {
		class_332 context = new class_332();
		game.client.entityRenderDispatcher().renderer(entity).method_3936(entity, 0.0F, 1.0F, context.method_51448(), context.vertexConsumers(), 0xF000F0);
		// A depth of 1 after the call means every push was matched by a pop.
		assertEquals(1, context.method_51448().depth(), "pushes and pops paired");
		return context.vertexConsumers().drawn();
	}

	static void assertTag(Drawn drawn, float y, int color) {
		assertEquals("Lv. 1", drawn.text());
		// Centred means x is minus half the text's width.
		assertEquals(-class_327.width("Lv. 1") / 2.0F, drawn.x(), "centred");
		assertEquals(y, drawn.y());
		assertEquals(color, drawn.color());
	}

	@Test
	void tagIsDrawnSeeThroughUnderTheNameLabel() {
		TestGame game = TestGame.start();
		game.config(CONFIG);
		class_1309 zombie = spawn(game, class_1299.ZOMBIE);
		game.ticks(1);
		List<Drawn> drawn = render(game, zombie);
		// Four draws for a zombie: index 1 is the name label at y 0, and 2 and 3 are the tag's
		// faint and full passes at y 10; index 0 is not checked.
		assertEquals(4, drawn.size(), drawn.toString());
		assertEquals(zombie.method_5797().getString(), drawn.get(1).text(), "the name label");
		assertEquals(0.0F, drawn.get(1).y());
		assertTag(drawn.get(2), 10.0F, FAINT);
		assertTag(drawn.get(3), 10.0F, FULL);
		game.stop();
	}

	@Test
	void tagIsSkippedWhenSneakingFarOrInvisibleAndDroppedOnUnloadAndDisconnect() {
		TestGame game = TestGame.start();
		game.config(CONFIG);
		class_1309 skeleton = spawn(game, class_1299.SKELETON), zombie = spawn(game, class_1299.ZOMBIE);
		game.ticks(1);
		assertEquals(4, render(game, zombie).size());
		List<Drawn> drawn = render(game, skeleton);
		// Without a name label, the skeleton's tag sits at y 0.
		assertEquals(2, drawn.size(), "see-through: faint pass then full");
		assertTag(drawn.get(0), 0.0F, FAINT);
		skeleton.setSneaking(true);
		drawn = render(game, skeleton);
		// Sneaking keeps only the faint pass.
		assertEquals(1, drawn.size(), "sneaking: one pass, not see-through");
		assertTag(drawn.get(0), 0.0F, FAINT);
		// The messages give the cut-offs, 32 blocks while sneaking and 64 otherwise; x 40.5 falls
		// between them, x 70.5 beyond both.
		skeleton.method_5808(40.5, class_1937.GROUND_Y, 0.5, 0.0F, 0.0F);
		assertTrue(render(game, skeleton).isEmpty(), "sneaking beyond 32 blocks");
		skeleton.setSneaking(false);
		assertEquals(2, render(game, skeleton).size());
		skeleton.method_5808(70.5, class_1937.GROUND_Y, 0.5, 0.0F, 0.0F);
		assertTrue(render(game, skeleton).isEmpty(), "beyond 64 blocks");
		zombie.setInvisible(true);
		// Invisible drops the tag: the two draws left belong to the name label.
		assertEquals(2, render(game, zombie).size(), "invisible: the name label only");

		skeleton.discard();
		assertNull(LevelTagStore.get(skeleton.method_5628()), "removed on unload");
		Main.disconnect(game.client);
		assertNull(LevelTagStore.get(zombie.method_5628()), "cleared on disconnect");
		game.stop();
	}
}
