// Stand-in for Minecraft's SoundInstance (client.sound.SoundInstance): something the sound manager can play.
package net.minecraft;

public interface class_1113 {
}
