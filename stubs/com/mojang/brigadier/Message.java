// Stand-in for brigadier's Message: something with display text.
package com.mojang.brigadier;

public interface Message {
	String getString();
}
