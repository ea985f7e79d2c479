/*
 * Builds each enchanted stack for Drops. A random enchantment of randomLevel is used only when the
 * profile lists none. Otherwise every listed enchantment with a known ID is added at its level,
 * and unknown IDs are skipped.
 */
package com.renrinor.logic;

import com.renrinor.config.Profile;

import java.util.List;

import net.minecraft.class_1772;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1887;
import net.minecraft.class_1889;
import net.minecraft.class_1890;
import net.minecraft.class_2960;
import net.minecraft.class_5819;
import net.minecraft.class_7923;

/** Applies a profile's enchantments to a dropped item. */
final class Enchants {
    private Enchants() {
    }

    /** Enchanted books take stored enchantments instead of applied ones. */
    static class_1799 apply(class_1799 stack, class_5819 random, int randomLevel, List<Profile.Enchant> enchants) {
        class_1799 result = stack;
        // Listed enchantments take precedence: randomLevel 30 with an empty list enchants
        // randomly, but any entry in the list makes randomLevel unused.
        if (randomLevel > 0 && enchants.isEmpty()) {
            result = class_1890.method_8233(random, result, randomLevel, false);
        }
        for (Profile.Enchant enchant : enchants) {
            class_2960 id = class_2960.method_12829(enchant.enchantment);
            class_1887 enchantment = id == null ? null : class_7923.field_41176.method_10223(id);
            if (enchantment == null) {
                continue;
            }
            // field_8598 stacks get the enchantment added through class_1772, while other items
            // have it applied directly.
            if (result.method_31574(class_1802.field_8598)) {
                class_1772.method_7807(result, new class_1889(enchantment, enchant.level));
            } else {
                result.method_7978(enchantment, enchant.level);
            }
        }
        return result;
    }
}
