package com.renrinor.logic;

import com.renrinor.config.Profile;

import net.minecraft.class_1292;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1890;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_3218;
import net.minecraft.class_3486;

/**Drains an entity's air supply for a while and deals drowning damage once it has run out.*/
final class Suffocation {
    /**How far below an empty bar the counter may sink before the entity takes drowning damage */
    private static final int DROWN_AT = -20;

    private Suffocation() {}

    /**Starts or extends suffocation; the remaining time becomes the longer of the current one and the ability's
     * duration.*/
    static void start(class_1309 target, Profile.Ability ability) {
        // Creative and spectator players never start suffocating.
        if (target instanceof class_1657 player && (player.method_7337() || player.method_7325())) return;
        ManagedState state = ((EntityState) target).entitymanager$state();
        // Air is captured only when no suffocation is running, so extending it keeps the bar
        // already drained.
        if (state.suffocateTicks <= 0) state.suffocateAir = target.method_5669();
        state.suffocateTicks = Math.max(state.suffocateTicks, ability.duration);
        state.suffocateDrain = ability.drain;
        state.suffocateDamage = (float) ability.drownDamage;
        state.suffocateBypass = ability.bypassBreathing;
        state.suffocateParticles = ability.particles;
    }

    static void tick(class_1309 entity, ManagedState state) {
        state.suffocateTicks--;
        if (!entity.method_5805() || (entity instanceof class_1657 player && (player.method_7337() || player.method_7325()))) {
            // the entity is dead, or a creative/spectator player that must never be harmed
            state.suffocateTicks = 0;
            return;
        }
        // drowning in real water is left to vanilla; keep our counter in step with the entity's actual air
        if (drownsInWater(entity)) {
            state.suffocateAir = entity.method_5669();
            return;
        }
        // entities that can breathe underwater are spared unless the ability bypasses breathing
        if (!state.suffocateBypass && protectedFully(entity)) {
            state.suffocateAir = entity.method_5669();
            return;
        }
        int air = state.suffocateAir;
        // Respiration may skip the drain this tick, unless the ability bypasses breathing
        if (state.suffocateBypass || !respirationSaves(entity)) {
            // While air is above 0 it drops by the drain, floored at 0. For example, air 2 with
            // drain 3 goes to 0. Once empty, it sinks by 1 each tick.
            air = air > 0 ? Math.max(0, air - state.suffocateDrain) : air - 1;
        }
        // From 0, it takes 20 ticks to reach -20. Damage is then dealt and the counter restarts at
        // 0, so a hit lands every 20 ticks.
        if (air <= DROWN_AT) {
            air = 0;
            entity.method_5643(entity.method_48923().method_48824(), state.suffocateDamage);
        }
        // Capped at the entity's maximum air before it is written back to the entity.
        air = Math.min(air, entity.method_5748());
        state.suffocateAir = air;
        entity.method_5855(air);
        // Particles are emitted every fifth tick of the entity's age, and only in a server world.
        if (state.suffocateParticles && entity.field_6012 % 5 == 0 && entity.method_37908() instanceof class_3218 world) {
            world.method_14199(class_2398.field_11241, entity.method_23317(), entity.method_23320(), entity.method_23321(), 2, 0.2, 0.15, 0.2, 0);
        }
    }

    /**Whether the entity can breathe underwater or has a water breathing effect.*/
    private static boolean protectedFully(class_1309 entity) {
        return entity.method_6094() || class_1292.method_5574(entity);
    }

    private static boolean respirationSaves(class_1309 entity) {
        int respiration = class_1890.method_8211(entity);
        // With Respiration level n, the drain is skipped with chance n/(n+1). For example, level 3
        // skips 3 ticks in 4.
        return respiration > 0 && entity.method_6051().method_43048(respiration + 1) > 0;
    }

    private static boolean drownsInWater(class_1309 entity) {
        boolean invulnerable = entity instanceof class_1657 player && player.method_31549().field_7480;
        // This counts as real drowning only in water, when the block at eye height isn't
        // field_10422, the entity is unprotected, and it isn't an invulnerable player.
        return entity.method_5777(class_3486.field_15517)
            && !entity.method_37908().method_8320(class_2338.method_49637(entity.method_23317(), entity.method_23320(), entity.method_23321())).method_27852(class_2246.field_10422)
            && !protectedFully(entity)
            && !invulnerable;
    }
}
