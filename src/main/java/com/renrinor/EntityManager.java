/*
 * Mod entry point. It loads the configuration, registers the command, and runs Progress.tick at
 * the end of each server tick. It also wires LevelTags so tags are sent when tracking starts, and
 * all tags are resent to a player once that player's client registers LevelTags.CHANNEL.
 */
package com.renrinor;

import com.renrinor.command.EntityManagerCommand;
import com.renrinor.config.ConfigManager;
import com.renrinor.logic.LevelTags;
import com.renrinor.logic.Progress;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.EntityTrackingEvents;
import net.fabricmc.fabric.api.networking.v1.S2CPlayChannelEvents;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EntityManager implements ModInitializer {
	public static final String MOD_ID = "entity-manager";

	public static final Logger LOGGER = LoggerFactory.getLogger("Entity Manager");

	@Override
	public void onInitialize() {
		ConfigManager.load();

		EntityManagerCommand.register();

		ServerTickEvents.END_SERVER_TICK.register(Progress::tick);

		EntityTrackingEvents.START_TRACKING.register(LevelTags::onStartTracking);
		S2CPlayChannelEvents.REGISTER.register((handler, sender, server, channels) -> {
			if (channels.contains(LevelTags.CHANNEL)) {
				// The resend is queued through server.execute, so it runs as a server task rather
				// than inside the channel-registration callback.
				server.execute(() -> LevelTags.resendAll(handler.field_14140));
			}
		});
	}
}
