// Stand-in for Minecraft's AdvancementEntry (advancement.AdvancementEntry): an advancement by id.
package net.minecraft;

public record class_8779(class_2960 id) {
}
