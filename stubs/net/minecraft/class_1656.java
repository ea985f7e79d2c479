// Stand-in for Minecraft's PlayerAbilities (entity.player.PlayerAbilities): what a player's game mode allows.
package net.minecraft;

public class class_1656 {
	/** invulnerable */
	public boolean field_7480;
	public boolean flying;
	public boolean allowFlying;
	public boolean creativeMode;
}
