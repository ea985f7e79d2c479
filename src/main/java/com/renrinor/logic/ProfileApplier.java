package com.renrinor.logic;

import com.renrinor.config.ConfigManager;
import com.renrinor.config.EntityConfig;
import com.renrinor.config.Leveling;
import com.renrinor.config.Profile;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_5819;
import net.minecraft.class_7923;

/**
 * Keeps a mob in sync with its configuration.
 *
 * <p>Stats are carried by modifiers with deterministic ids that are removed and re-added whenever the configuration
 * revision changed; a base override remembers the original base so it can be restored. The mob refreshes itself on
 * its next tick after a change.</p>
 */
public final class ProfileApplier {

    public static final String MODIFIER_PREFIX = "entity-manager:";
    /** Per attribute slots reserved for the profile's own modifier list. */
    private static final int OWN_MODIFIER_SLOTS = 32;

    private static final class_1304[] SLOTS = {class_1304.field_6169, class_1304.field_6174, class_1304.field_6172,
            class_1304.field_6166, class_1304.field_6173, class_1304.field_6171};

    private ProfileApplier() {
    }

    /** Runs every tick for a managed entity. */
    public static void tick(class_1309 entity, ManagedState state) {
        // Suffocation runs before the revision check, so it keeps going even when the mob has no
        // configuration.
        if (state.suffocateTicks > 0) {
            Suffocation.tick(entity, state);
        }

        int revision = ConfigManager.revision();
        // A config reload changes the revision; every managed mob then refreshes once, on its own
        // next tick.
        if (state.revision != revision) {
            state.revision = revision;
            refresh(entity, state);
        }

        Profile profile = state.profile;
        if (profile != null && !profile.abilities.isEmpty()) {
            Abilities.tick(entity, state, profile);
        }
    }

    /** Rolls the profile (once), writes all stats new and reconciles the name tag. */
    private static void refresh(class_1309 entity, ManagedState state) {
        Profile previous = state.profile;
        // Cleared first, so the early returns below leave no stale profile behind for the ability
        // tick.
        state.profile = null;
        // Players are never managed.
        if (entity instanceof class_1657) {
            return;
        }

        EntityConfig config = ConfigManager.active().entities.get(class_1299.method_5890(entity.method_5864()).toString());
        if (config == null) {
            LevelTags.update(entity, state, null);
            if (state.hasSavedData()) { // the entity was removed from the configuration live
                // Passing null strips all modifiers, restores overridden bases and removes a name
                // tag this mod set.
                applyStats(entity, state, null);
                applyNameTag(entity, state, null);
                state.profileId = null;
                state.level = 0;
            }
            return;
        }

        // a stored profile is kept unless it no longer exists or is the global one; then a new one is rolled
        boolean rolledFresh = state.profileId == null;
        Profile rolled = rolledFresh ? null : config.byId(state.profileId);
        if (rolled == null || rolled.isGlobal()) {
            rolled = config.roll(entity.method_6051().method_43058());
            state.profileId = rolled.id;
        }
        Profile profile = config.effective(rolled);

        // the level is rolled once and then kept
        if (profile.leveling.enabled && state.level == 0) {
            state.level = Progress.roll(entity, profile.leveling);
        }

        applyStats(entity, state, profile);
        applyNameTag(entity, state, profile);
        LevelTags.update(entity, state, profile);

        if (!state.outfitted) {
            state.outfitted = true; // set before applying, so a failing call can never repeat itself every tick
            applyEquipment(entity, profile);
            applySpawnEffects(entity, profile);
        }

        state.profile = profile;

        // Cooldowns survive a refresh only when the profile id and the ability count are
        // unchanged, so a reload does not reset running cooldowns.
        boolean sameAbilities = previous != null && previous.id.equals(profile.id)
                && state.cooldowns.length == profile.abilities.size();
        if (!sameAbilities) {
            state.cooldowns = Abilities.initialCooldowns(profile, entity.method_6051());
        }
    }

    // --- attributes ------------------------------------------------------------------------------------------------

    private static void applyStats(class_1309 entity, ManagedState state, Profile profile) {
        // remember the maximum health so the current health can be scaled along with it
        float oldMax = entity.method_6063();
        for (VanillaAttributes.Entry entry : VanillaAttributes.all()) {
            class_1324 instance = entity.method_5996(entry.attribute());
            if (instance == null) {
                continue;
            }

            // All 32 slot ids are removed, not just the ones used now, so a profile with fewer
            // modifiers than before leaves no leftovers.
            for (int i = 0; i < OWN_MODIFIER_SLOTS; i++) {
                instance.method_6200(modifierId(entry.id(), "#" + i));
            }
            instance.method_6200(modifierId(entry.id(), "#level"));

            // level scaling applies on top of the profile's own attribute settings
            int levels = profile == null ? 0 : levelsAbove(profile.leveling, state.level);
            Leveling.Scaling scaling = levels == 0 ? null : profile.leveling.scaling(entry.id());
            if (scaling != null && scaling.enabled() && scaling.perLevel() > 0.0) {
                UUID id = modifierId(entry.id(), "#level");
                // The level bonus uses the same operation as MULTIPLY_BASE. For example, 5 per
                // level at 4 levels above the first adds 0.2.
                instance.method_26837(new class_1322(id, "entity-manager:level", scaling.perLevel() / 100.0 * levels,
                        class_1322.class_1323.field_6330));
            }

            Profile.AttributeSetting setting = profile == null ? null : profile.attribute(entry.id());
            Double original = state.originalBases.get(entry.id());
            if (setting != null && setting.overrideBase) {
                // The original base is captured only the first time, so later refreshes never
                // record the overridden value as the original.
                if (original == null) {
                    state.originalBases.put(entry.id(), instance.method_6201());
                }
                instance.method_6192(entry.attribute().method_6165(setting.base));
            } else if (original != null) {
                // removing the profile must also take back its hard base change
                instance.method_6192(original);
                state.originalBases.remove(entry.id());
            }

            if (setting == null) {
                continue;
            }

            for (int i = 0; i < setting.modifiers.size(); i++) {
                Profile.Modifier modifier = setting.modifiers.get(i);
                UUID id = modifierId(entry.id(), "#" + i);
                instance.method_6200(id);
                instance.method_26837(new class_1322(id, MODIFIER_PREFIX + modifier.name,
                        modifier.amount, operation(modifier.operation)));
            }
        }
        float newMax = entity.method_6063();
        // Current health keeps its proportion: 10 of 20 becomes 20 of 40. A zero old maximum would
        // divide by zero and is skipped.
        if (newMax != oldMax && oldMax > 0.0F && entity.method_5805()) {
            entity.method_6033(entity.method_6032() / oldMax * newMax);
        }
    }

    /** Deterministic id so that re-adding a modifier replaces it instead of stacking a second copy. */
    private static UUID modifierId(String attributeId, String slot) {
        // Name-based UUIDs give the same id for the same attribute and slot on every call and
        // after every restart.
        return UUID.nameUUIDFromBytes((MODIFIER_PREFIX + attributeId + slot).getBytes(StandardCharsets.UTF_8));
    }

    /** Levels above the first, with the level clamped between the default and the maximum level. */
    private static int levelsAbove(Leveling leveling, int level) {
        if (!leveling.enabled || level <= 0) {
            return 0;
        }
        // the default level acts as a floor
        return Math.max(leveling.defaultLevel, Math.min(leveling.maxLevel, level)) - 1;
    }

    private static class_1322.class_1323 operation(Profile.Operation operation) {
        return switch (operation) {
            case ADD -> class_1322.class_1323.field_6328;
            case MULTIPLY_BASE -> class_1322.class_1323.field_6330;
            case MULTIPLY_TOTAL -> class_1322.class_1323.field_6331;
        };
    }

    // --- name tag ---------------------------------------------------------------------------------------------------

    private static void applyNameTag(class_1309 entity, ManagedState state, Profile profile) {
        // a name that was changed or removed by someone else is no longer ours
        class_2561 current = entity.method_5797();
        if (state.named && (current == null || !current.getString().equals(state.namedText))) {
            state.named = false;
            state.namedText = null;
        }

        // only an unnamed entity or one carrying our own tag receives the profile name
        boolean wanted = profile != null && profile.nameTag;
        if (wanted) {
            if (current == null || state.named) {
                entity.method_5665(class_2561.method_43470(profile.name).method_27694(style -> style
                    .method_36139(profile.nameTagColor).method_10982(profile.nameTagBold)
                    .method_10978(profile.nameTagItalic).method_30938(profile.nameTagUnderlined)
                    .method_36140(profile.nameTagStrikethrough).method_36141(profile.nameTagObfuscated)));
                entity.method_5880(true);
                state.named = true;
                state.namedText = profile.name;
            }
        } else if (state.named) {
            entity.method_5665(null);
            entity.method_5880(false);
            state.named = false;
            state.namedText = null;
        }
    }

    // --- equipment and spawn effects ---------------------------------------------------------

    private static void applyEquipment(class_1309 entity, Profile profile) {
        class_5819 random = entity.method_6051();
        for (int i = 0; i < SLOTS.length; i++) {
            // Equipment is read by the same index as SLOTS, so the profile needs an entry for each
            // of the six slots.
            Profile.Equipment entry = profile.equipment[i];
            class_1792 item = item(entry.item);
            // Chance is in percent: 100 always equips and 0 never does.
            if (item == null || random.method_43058() * 100.0 >= entry.chance) {
                continue;
            }
            class_1799 stack = Enchants.apply(new class_1799(item), random, entry.enchantLevel, entry.enchants);
            entity.method_5673(SLOTS[i], stack);
            if (entity instanceof class_1308 mob) {
                // Drop chance is given in percent, so 25 becomes 0.25. A value of 100 or more is
                // passed as 2.0 instead of 1.0.
                mob.method_5946(SLOTS[i], entry.dropChance >= 100.0 ? 2.0F : (float) (entry.dropChance / 100.0));
            }
        }
    }

    private static void applySpawnEffects(class_1309 entity, Profile profile) {
        class_5819 random = entity.method_6051();
        for (Profile.SpawnEffect entry : profile.spawnEffects) {
            class_2960 key = class_2960.method_12829(entry.effect);
            // Unknown effect ids are skipped before the chance draw, so they consume no random
            // value.
            class_1291 effect = key == null ? null : class_7923.field_41174.method_10223(key);
            if (effect == null) {
                continue;
            }
            if (random.method_43058() * 100.0 >= entry.chance) {
                continue;
            }
            // These effects are applied once with the amplifier instead of being added with a
            // duration.
            if (effect.method_5561()) {
                effect.method_5564(null, null, entity, entry.amplifier, 1.0);
            } else {
                // Permanent entries pass a duration of -1.
                int duration = entry.permanent ? -1 : entry.duration;
                Effects.add(entity, new class_1293(effect, duration, entry.amplifier, false, entry.particles, true), null);
            }
        }
    }

    /** @return the matching item, or null for unknown ids and for air */
    static class_1792 item(String id) {
        if (id == null || id.isEmpty()) {
            return null;
        }
        class_2960 key = class_2960.method_12829(id);
        if (key == null) {
            return null;
        }
        class_1792 item = class_7923.field_41178.method_17966(key).orElse(null);
        // Air counts as no item, so that slot is left unequipped.
        return item == class_1802.field_8162 ? null : item;
    }
}
