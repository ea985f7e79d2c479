// Stand-in for Minecraft's ClientPlayerEntity (client.network.ClientPlayerEntity): the client's copy of its player.
package net.minecraft;

public class class_746 extends class_1657 {
	public class_746(class_638 world) {
		super(world, "Player");
	}
}
