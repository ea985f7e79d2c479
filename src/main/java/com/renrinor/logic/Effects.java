package com.renrinor.logic;

import com.renrinor.mixin.LivingEntityAccessor;

import java.util.Map;

import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1510;
import net.minecraft.class_1528;

/** Shared add/upgrade path for status effects. */
final class Effects {
    private Effects() {
    }

    /**
     * Adds an effect the normal way. Withers and ender dragons, which refuse effects, get it
     * put straight into their active effects instead, or merged into an existing one.
     */
    static void add(class_1309 target, class_1293 input, class_1297 source) {
        // The normal path comes first; the direct insert runs only when it refuses.
        if (target.method_37222(input, source)) {
            return;
        }
        // Only for class_1510 and class_1528 targets, and only when method_6049 accepts the
        // effect.
        if (!refusesEffects(target) || !target.method_6049(input)) {
            return;
        }
        LivingEntityAccessor accessor = (LivingEntityAccessor) target;
        Map<class_1291, class_1293> active = accessor.entitymanager$activeEffects();
        // Active effects are keyed by effect type, so there is at most one instance per type.
        class_1293 current = active.get(input.method_5579());
        if (current == null) {
            active.put(input.method_5579(), input);
            accessor.entitymanager$onApplied(input, source);
        } else if (current.method_5590(input)) {
            accessor.entitymanager$onUpgraded(current, true, source);
        }
    }

    private static boolean refusesEffects(class_1309 target) {
        return target instanceof class_1510 || target instanceof class_1528;
    }
}
