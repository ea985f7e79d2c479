// Stand-in for Minecraft's StringVisitable (text.StringVisitable): something that reads as a plain string.
package net.minecraft;

public interface class_5348 {
	String getString();
}
