// Stand-in for Minecraft's TagKey (registry.tag.TagKey): a tag id within a registry, compared by value.
package net.minecraft;

public record class_6862<T>(String registry, class_2960 id) {
}
