// Stand-in for Fabric API's ClientPlayNetworking: client-side receivers of custom payload channels.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_634;

public final class ClientPlayNetworking {
	private static final Map<class_2960, PlayChannelHandler> RECEIVERS = new ConcurrentHashMap<>();

	private ClientPlayNetworking() {
	}

	/** False when the channel already has a receiver. */
	public static boolean registerGlobalReceiver(class_2960 channel, PlayChannelHandler handler) {
		return RECEIVERS.putIfAbsent(channel, handler) == null;
	}

	/** Stand-in only: the channels this client announces when it joins. */
	public static List<class_2960> channels() {
		return List.copyOf(RECEIVERS.keySet());
	}

	/**
	 * Stand-in only: delivers a packet from the server to the receiver of its channel, on the calling thread
	 * (the network thread in the real game). Dropped when no client exists or nobody listens; false then.
	 */
	public static boolean receive(class_2960 channel, class_2540 buf) {
		PlayChannelHandler handler = RECEIVERS.get(channel);
		class_310 client = class_310.method_1551();
		if (handler == null || client == null) {
			return false;
		}
		handler.receive(client, client.networkHandler, buf, null);
		return true;
	}

	@FunctionalInterface
	public interface PlayChannelHandler {
		void receive(class_310 client, class_634 handler, class_2540 buf, PacketSender responseSender);
	}
}
