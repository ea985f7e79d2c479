/*
 * Attaches one ManagedState to each living entity and wires it into the entity's lifecycle. Ticks
 * run the profile logic, saving and loading write and read the state in the entity's NBT, and loot
 * and experience drops go through Drops.
 */
package com.renrinor.mixin;

import com.renrinor.logic.Drops;
import com.renrinor.logic.EntityState;
import com.renrinor.logic.ManagedState;
import com.renrinor.logic.ProfileApplier;

import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_2487;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**Gives every living entity its managed state and hooks ticking, saving, loading, loot and experience drops.*/
@Mixin(class_1309.class)
public abstract class LivingEntityMixin implements EntityState {
    /**
     * The field is final and created with the entity, so entitymanager$state() never returns null;
     * code elsewhere casts entities to EntityState to reach it.
     */
    @Unique
    private final ManagedState entitymanager$state = new ManagedState();

    @Override
    public ManagedState entitymanager$state() {
        return entitymanager$state;
    }

    /**
     * This runs after the entity's own tick.
     */
    @Inject(method = "method_5773", at = @At("TAIL"))
    private void entitymanager$tick(CallbackInfo ci) {
        class_1309 self = (class_1309) (Object) this;
        // When the world's field_9236 flag is set, ProfileApplier.tick is skipped.
        if (!self.method_37908().field_9236) ProfileApplier.tick(self, entitymanager$state);
    }

    /**
     * Injected at TAIL, so the state is added to the same compound after the entity's own data;
     * the read hook mirrors this on load.
     */
    @Inject(method = "method_5652", at = @At("TAIL"))
    private void entitymanager$write(class_2487 nbt, CallbackInfo ci) {
        entitymanager$state.write(nbt);
    }

    @Inject(method = "method_5749", at = @At("TAIL"))
    private void entitymanager$read(class_2487 nbt, CallbackInfo ci) {
        entitymanager$state.read(nbt);
    }

    /**
     * When Drops.drop returns true, the vanilla loot drop is cancelled entirely, so Drops must
     * produce any loot itself.
     */
    @Inject(method = "method_16077", at = @At("HEAD"), cancellable = true)
    private void entitymanager$dropLoot(class_1282 source, boolean causedByPlayer, CallbackInfo ci) {
        if (Drops.drop((class_1309) (Object) this, entitymanager$state, source, causedByPlayer)) ci.cancel();
    }

    /**
     * Only argument index 2, the amount passed to the experience spawn call, is replaced;
     * Drops.experience gets the original amount and returns the one used.
     */
    @ModifyArg(method = "method_23883", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1303;method_31493(Lnet/minecraft/class_3218;Lnet/minecraft/class_243;I)V"), index = 2)
    private int entitymanager$dropXp(int amount) {
        return Drops.experience(entitymanager$state, amount);
    }
}
