// Stand-in for Fabric API's ServerPlayNetworking: sends play packets to a player's client.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

public final class ServerPlayNetworking {
	private ServerPlayNetworking() {
	}

	/** True only for channels the player's client announced when it connected. */
	public static boolean canSend(class_3222 player, class_2960 channel) {
		return player.clientChannels().contains(channel);
	}

	/** The one client of the integrated game receives it through its registered receiver; dropped when not announced. */
	public static void send(class_3222 player, class_2960 channel, class_2540 buf) {
		if (canSend(player, channel)) ClientPlayNetworking.receive(channel, buf);
	}
}
