package com.renrinor.mixin;

import java.util.Map;

import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1297;
import net.minecraft.class_1309;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

/// Access to {@link class_1309#field_6280} (the active status effect map) and the callbacks run when an effect is
/// applied or upgraded.
@Mixin(class_1309.class)
public interface LivingEntityAccessor {
    /**
     * Putting an entry into this map runs no apply or upgrade handling. The invokers below let
     * callers run those callbacks themselves.
     */
    @Accessor("field_6280")
    Map<class_1291, class_1293> entitymanager$activeEffects();

    @Invoker("method_6020")
    void entitymanager$onApplied(class_1293 effect, class_1297 source);

    @Invoker("method_6009")
    void entitymanager$onUpgraded(class_1293 oldEffect, boolean addedHidden, class_1297 source);
}
