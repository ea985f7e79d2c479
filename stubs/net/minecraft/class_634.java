// Stand-in for Minecraft's ClientPlayNetworkHandler (client.network.ClientPlayNetworkHandler): the client's connection.
package net.minecraft;

public class class_634 {
}
