package com.renrinor.logic;

import com.renrinor.config.ConfigManager;
import com.renrinor.config.EntityConfig;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_3730;
import net.minecraft.class_5425;
import net.minecraft.class_5819;

/**
 * Applies the configured "Spawn Rate" to mobs as they are added to the world.
 *
 * <p>A rate below 1 is the chance for the mob to spawn at all. A rate above 1 adds that many extra copies, the
 * fractional part being the chance for one more. Spawner spawns are only affected when the config says so.</p>
 *
 * <p>Passengers of a denied vehicle are denied as well.</p>
 */
public final class SpawnRate {
    private SpawnRate() {}

    /**@return {@code true} when the spawn should be denied; may also create extra copies of the entity in the world */
    public static boolean deny(class_5425 world, class_1297 entity) {
        // A denied vehicle denies each rider, whether or not the rider is a mob. Marking the rider
        // carries the denial down a chain of stacked passengers.
        if (entity.method_5854() instanceof EntityState mount && mount.entitymanager$state().spawnDenied) {
            if (entity instanceof EntityState self) {
                // mark the rider too, so its own passengers are denied in turn
                self.entitymanager$state().spawnDenied = true;
            }
            return true;
        }
        if (!(entity instanceof class_1308 mob)) {
            return false;
        }
        ManagedState spawnData = ((EntityState) mob).entitymanager$state();
        class_3730 reason = spawnData.spawnReason;
        // The reason is consumed on first use, so adding the same entity again never rolls the
        // rate twice.
        spawnData.spawnReason = null;
        if (reason == null) {
            return false;
        }
        EntityConfig config = ConfigManager.active().entities.get(class_1299.method_5890(mob.method_5864()).toString());
        if (config == null || config.spawnRate == 1 || !applies(reason, config)) {
            return false;
        }
        class_5819 random = world.method_8409();
        double weight = config.spawnRate;
        if (weight < 1) {
            // For example, a rate of 0.25 keeps about one spawn in four. A denied mob is marked so
            // that its passengers are refused as well.
            if (random.method_43058() < weight) {
                return false;
            }
            spawnData.spawnDenied = true;
            return true;
        }
        // Whole extras plus a chance at one more. For example, a rate of 2.3 gives floor(1.3) = 1
        // extra, and a 0.3 chance of a second.
        int extras = (int) Math.floor(weight - 1);
        if (random.method_43058() < weight - 1 - extras) {
            extras++;
        }
        for (int i = 0; i < extras; i++) {
            if (!(mob.method_5864().method_5883(world.method_8410()) instanceof class_1308 extra)) {
                break;
            }
            extra.method_5808(mob.method_23317(), mob.method_23318(), mob.method_23321(),
                random.method_43057() * 360, 0);
            // Initializing goes through the spawn reason hook and sets the reason again, so it can
            // only be cleared after this call.
            extra.method_5943(world, world.method_8404(extra.method_24515()), reason, null, null);
            // forget the reason so the copy doesn't roll the spawn rate again when it is added
            ((EntityState) extra).entitymanager$state().spawnReason = null;
            world.method_30771(extra);
        }
        return false;
    }

    /**
     * Only three reasons are affected. The spawner reason counts only when
     * spawnRateAffectsSpawners is set.
     */
    private static boolean applies(class_3730 reason, EntityConfig config) {
        return reason == class_3730.field_16459
            || reason == class_3730.field_16472
            || (reason == class_3730.field_16469 && config.spawnRateAffectsSpawners);
    }
}
