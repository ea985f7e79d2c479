// Stand-in for Minecraft's DataFixTypes (datafixer.DataFixTypes): the kind of saved data; unused by the stand-in.
package net.minecraft;

public enum class_4284 {
	SAVED_DATA
}
