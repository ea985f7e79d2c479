// Stand-in for Minecraft's PlayerManager (server.PlayerManager): the players on the server.
package net.minecraft;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class class_3324 {
	private final List<class_3222> players = new CopyOnWriteArrayList<>();
	private final int viewDistance = 10;

	/** getPlayerList */
	public List<class_3222> method_14571() {
		return players;
	}

	/** getViewDistance, in chunks */
	public int method_14568() {
		return viewDistance;
	}

	public void add(class_3222 player) {
		if (!players.contains(player)) players.add(player);
	}

	public void remove(class_3222 player) {
		players.remove(player);
	}
}
