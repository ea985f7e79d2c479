/*
 * Sends each entity passed to the server world's add method through the spawn rate check before
 * vanilla adds it.
 */
package com.renrinor.mixin;

import com.renrinor.logic.SpawnRate;

import net.minecraft.class_1297;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**Applies spawn rates to entities added to a server world.*/
@Mixin(class_3218.class)
public abstract class ServerWorldMixin {
    /**
     * Returning false cancels the add, so a denied entity never joins the world; its passengers
     * are denied on their own add calls.
     */
    @Inject(method = "method_14175", at = @At("HEAD"), cancellable = true)
    private void entitymanager$applySpawnRate(class_1297 entity, CallbackInfoReturnable<Boolean> cir) {
        if (SpawnRate.deny((class_3218) (Object) this, entity)) cir.setReturnValue(false);
    }
}
