package com.renrinor.logic;

import com.renrinor.config.Limits;
import com.renrinor.config.Profile;

import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1890;
import net.minecraft.class_5819;

/** Applies a profile's drop list (replacement loot and XP change). */
public final class Drops {
    private Drops() {
    }

    /**
     * Attempts custom drops for a dying entity.
     *
     * @return whether the vanilla loot table should be cancelled (profile replaces all drops)
     */
    public static boolean drop(class_1309 entity, ManagedState state, class_1282 source, boolean killedByPlayer) {
        // No profile leaves vanilla loot untouched.
        Profile profile = state.profile;
        if (profile == null) {
            return false;
        }

        // Looting counts only when the damage source has a living attacker.
        int looting = source.method_5529() instanceof class_1309 attacker
                ? class_1890.method_8226(attacker)
                : 0;
        class_5819 random = entity.method_6051();

        // Budget guards against absurd min/max values flooding the world with entities.
        int budget = Limits.MAX_ITEMS_PER_DEATH;
        for (Profile.Drop drop : profile.drops) {
            if (budget <= 0) {
                break;
            }
            if (drop.playerOnly && !killedByPlayer) {
                continue;
            }
            class_1792 item = ProfileApplier.item(drop.item);
            if (item == null) {
                continue;
            }
            // The chance is a percentage plus lootingBonus per looting level: 10 + 5 × 3 = 25%.
            if (random.method_43058() * 100.0 >= drop.chance + drop.lootingBonus * looting) {
                continue;
            }

            // The amount runs from min to max inclusive; max ≤ min gives exactly min. It is capped
            // by what remains of the budget.
            int amount = Math.min(budget, drop.min + (drop.max > drop.min ? random.method_43048(drop.max - drop.min + 1) : 0));
            budget -= amount;
            int stackSize = new class_1799(item).method_7914();
            while (amount > 0) {
                int stack = Math.min(amount, stackSize);
                // Each stack is enchanted separately, so random enchantments differ between
                // stacks.
                class_1799 stackToDrop = Enchants.apply(new class_1799(item), random, drop.enchantLevel, drop.enchants);
                // The enchanted stack's own maximum may differ from the plain item's, so it is
                // clamped again, and what does not fit goes into the next stack.
                stack = Math.min(stack, stackToDrop.method_7914());
                amount -= stack;
                stackToDrop.method_7939(stack);
                entity.method_5775(stackToDrop);
            }
        }
        // Returned even when no drop passed its chance.
        return profile.replaceDrops;
    }

    public static int experience(ManagedState state, int xp) {
        Profile profile = state.profile;
        if (profile == null || profile.xpMultiplier == 1.0) {
            return xp;
        }
        // Rounded, then capped at Integer.MAX_VALUE: 7 × 1.5 = 10.5 becomes 11.
        return (int) Math.min(Integer.MAX_VALUE, Math.round(xp * profile.xpMultiplier));
    }
}
