// Stand-in for Minecraft's ClientWorld (client.world.ClientWorld): the integrated client's view of the server world,
// holding the very same entity objects.
package net.minecraft;

import java.util.List;

public class class_638 extends class_1937 {
	private final class_3218 server;

	public class_638(class_3218 server) {
		super(true);
		this.server = server;
	}

	@Override
	public List<class_1297> getEntities() {
		return server.getEntities();
	}

	/** getPlayers */
	@Override
	public List<? extends class_1657> method_18456() {
		return server.method_18456();
	}

	@Override
	public class_2680 method_8320(class_2338 pos) {
		return server.method_8320(pos);
	}

	@Override
	public long getTime() {
		return server.getTime();
	}

	/** spawnEntity: the client adds nothing to the server's world. */
	@Override
	public boolean method_8649(class_1297 entity) {
		return false;
	}
}
