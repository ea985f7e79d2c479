// Stand-in for Minecraft's GameOptions (client.option.GameOptions): the text background opacity setting.
package net.minecraft;

public class class_315 {
	/** Stand-in only: vanilla defaults. */
	public boolean backgroundForChatOnly = true;
	public double textBackgroundOpacity = 0.5;

	/** getTextBackgroundOpacity: the fallback unless the background applies everywhere. */
	public float method_19343(float fallback) {
		return backgroundForChatOnly ? fallback : (float) textBackgroundOpacity;
	}
}
