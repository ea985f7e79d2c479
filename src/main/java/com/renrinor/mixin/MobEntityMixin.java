/*
 * Stores the reason given to a mob's initialization method on its managed state. SpawnRate reads
 * and clears it when the mob is added to a world, so a mob added without a reason skips the spawn
 * rate.
 */
package com.renrinor.mixin;

import com.renrinor.logic.EntityState;

import net.minecraft.class_1266;
import net.minecraft.class_1308;
import net.minecraft.class_1315;
import net.minecraft.class_2487;
import net.minecraft.class_3730;
import net.minecraft.class_5425;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**Remembers why a mob is spawning, for the spawn rate check when it is added to the world.*/
@Mixin(class_1308.class)
public abstract class MobEntityMixin {
    /**
     * This runs at HEAD, before initialization. The cast works because LivingEntityMixin adds
     * EntityState, and a second initialization call overwrites the stored reason.
     */
    @Inject(method = "method_5943", at = @At("HEAD"))
    private void entitymanager$rememberSpawnReason(class_5425 world, class_1266 difficulty, class_3730 spawnReason,
                                                   class_1315 entityData, class_2487 entityNbt, CallbackInfoReturnable<class_1315> cir) {
        ((EntityState) this).entitymanager$state().spawnReason = spawnReason;
    }
}
