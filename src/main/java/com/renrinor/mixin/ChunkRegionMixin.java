/*
 * Hooks the chunk region's entity add method, so spawns made during world generation pass the
 * spawn rate check first.
 */
package com.renrinor.mixin;

import com.renrinor.logic.SpawnRate;

import net.minecraft.class_1297;
import net.minecraft.class_3233;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**Applies spawn rates to entities added to a chunk region during world generation.*/
@Mixin(class_3233.class)
public abstract class ChunkRegionMixin {
    /**
     * Setting the return to false cancels the add. Extra copies that the check creates are added
     * to this same region by SpawnRate itself.
     */
    @Inject(method = "method_8649", at = @At("HEAD"), cancellable = true)
    private void entitymanager$applySpawnRate(class_1297 entity, CallbackInfoReturnable<Boolean> cir) {
        if (SpawnRate.deny((class_3233) (Object) this, entity)) cir.setReturnValue(false);
    }
}
