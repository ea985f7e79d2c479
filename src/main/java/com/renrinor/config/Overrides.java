/*
 * Builds the profile an entity runs with by copying its own profile and layering the global
 * profile over it. known() accepts override keys, and merge reads global.overrides to decide which
 * single values global replaces. Lists, attributes and equipment are added or replaced regardless
 * of the keys. EntityConfig.effective calls merge only when the global profile is not pristine and
 * caches the result per profile id.
 */
package com.renrinor.config;

import java.util.Set;

/**
 * Keys of the aspects that the global profile forces onto every other
 * profile.
 *
 * <p>Keys are plain strings, so the set survives the JSON round trip.
 * Scaling keys carry the attribute id after the prefix.
 */
public final class Overrides {
    public static final String NAME_TAG = "name_tag";
    public static final String TAG_COLOR = "name_tag_color";
    public static final String BOLD = "bold";
    public static final String ITALIC = "italic";
    public static final String UNDERLINED = "underlined";
    public static final String STRIKETHROUGH = "strikethrough";
    public static final String OBFUSCATED = "obfuscated";
    public static final String XP = "xp_multiplier";
    public static final String REPLACE_DROPS = "replace_drops";
    public static final String LEVELING = "leveling";
    public static final String DEFAULT_LEVEL = "default_level";
    public static final String MAX_LEVEL = "max_level";
    public static final String LEVEL_TAG = "level_tag";
    public static final String LEVEL_TAG_COLOR = "level_tag_color";
    public static final String LEVEL_BOLD = "level_bold";
    public static final String LEVEL_ITALIC = "level_italic";
    public static final String LEVEL_UNDERLINED = "level_underlined";
    public static final String LEVEL_STRIKETHROUGH = "level_strikethrough";
    public static final String LEVEL_OBFUSCATED = "level_obfuscated";
    /**
     * A prefix, not a full key: the attribute id follows it, as in "scaling:generic.max_health".
     */
    public static final String SCALING = "scaling:";

    private Overrides() {
    }

    /**
     * A bare "scaling:" is rejected because the length check needs at least one character after
     * the prefix.
     */
    public static boolean known(String key) {
        return switch (key) {
            case NAME_TAG, TAG_COLOR, BOLD, ITALIC, UNDERLINED, STRIKETHROUGH, OBFUSCATED,
                 XP, REPLACE_DROPS, LEVELING, DEFAULT_LEVEL, MAX_LEVEL, LEVEL_TAG, LEVEL_TAG_COLOR,
                 LEVEL_BOLD, LEVEL_ITALIC, LEVEL_UNDERLINED, LEVEL_STRIKETHROUGH, LEVEL_OBFUSCATED -> true;
            default -> key.startsWith(SCALING) && key.length() > SCALING.length();
        };
    }

    /**
     * The profile an entity actually runs with: a private copy of {@code own}
     * with every aspect {@code global} claims overwritten, and the global
     * attributes, abilities, spawn effects, drops and equipment added on top.
     * Neither argument is changed.
     */
    public static Profile merge(Profile global, Profile own) {
        Profile merged = own.copy();
        Set<String> keys = global.overrides;

        // Each overridable value is replaced only when its key is present; without the key the
        // profile keeps its own value.
        if (keys.contains(NAME_TAG)) {
            merged.nameTag = global.nameTag;
        }
        if (keys.contains(TAG_COLOR)) {
            merged.nameTagColor = global.nameTagColor;
        }
        if (keys.contains(BOLD)) {
            merged.nameTagBold = global.nameTagBold;
        }
        if (keys.contains(ITALIC)) {
            merged.nameTagItalic = global.nameTagItalic;
        }
        if (keys.contains(UNDERLINED)) {
            merged.nameTagUnderlined = global.nameTagUnderlined;
        }
        if (keys.contains(STRIKETHROUGH)) {
            merged.nameTagStrikethrough = global.nameTagStrikethrough;
        }
        if (keys.contains(OBFUSCATED)) {
            merged.nameTagObfuscated = global.nameTagObfuscated;
        }
        if (keys.contains(XP)) {
            merged.xpMultiplier = global.xpMultiplier;
        }
        if (keys.contains(REPLACE_DROPS)) {
            merged.replaceDrops = global.replaceDrops;
        }

        // Global attribute settings combine with the profile's own. A base replaces the own base
        // only when overrideBase is set. Global modifiers are appended after the own ones rather
        // than replacing them.
        for (Profile.AttributeSetting globalSetting : global.attributes) {
            if (globalSetting.isEmpty()) {
                continue;
            }
            // Finds the merged profile's setting for this attribute or creates one, so a global
            // attribute also applies to profiles that never configured it.
            Profile.AttributeSetting mergedSetting = merged.attributeOrCreate(globalSetting.attribute);
            if (globalSetting.overrideBase) {
                mergedSetting.overrideBase = true;
                mergedSetting.base = globalSetting.base;
            }
            for (Profile.Modifier modifier : globalSetting.modifiers) {
                mergedSetting.modifiers.add(modifier.copy());
            }
        }
        // Abilities, spawn effects and drops are appended after the profile's own, so both sets
        // take part.
        global.abilities.forEach(ability -> merged.abilities.add(ability.copy()));
        global.spawnEffects.forEach(effect -> merged.spawnEffects.add(effect.copy()));
        global.drops.forEach(drop -> merged.drops.add(drop.copy()));

        // Slot by slot, a global slot with a non-empty item replaces the profile's slot, and an
        // empty global slot leaves the profile's item in place.
        for (int i = 0; i < merged.equipment.length; i++) {
            if (!global.equipment[i].item.isEmpty()) {
                merged.equipment[i] = global.equipment[i].copy();
            }
        }

        Leveling into = merged.leveling;
        Leveling from = global.leveling;
        if (keys.contains(LEVELING)) {
            into.enabled = from.enabled;
        }
        if (keys.contains(DEFAULT_LEVEL)) {
            into.defaultLevel = from.defaultLevel;
        }
        if (keys.contains(MAX_LEVEL)) {
            into.maxLevel = from.maxLevel;
        }
        if (keys.contains(LEVEL_TAG)) {
            into.showTag = from.showTag;
        }
        if (keys.contains(LEVEL_TAG_COLOR)) {
            into.tagColor = from.tagColor;
        }
        if (keys.contains(LEVEL_BOLD)) {
            into.tagBold = from.tagBold;
        }
        if (keys.contains(LEVEL_ITALIC)) {
            into.tagItalic = from.tagItalic;
        }
        if (keys.contains(LEVEL_UNDERLINED)) {
            into.tagUnderlined = from.tagUnderlined;
        }
        if (keys.contains(LEVEL_STRIKETHROUGH)) {
            into.tagStrikethrough = from.tagStrikethrough;
        }
        if (keys.contains(LEVEL_OBFUSCATED)) {
            into.tagObfuscated = from.tagObfuscated;
        }
        // The default and maximum level can come from different profiles, so the default is capped
        // again. Example: own defaultLevel 8 with a forced global maxLevel 5 gives 5.
        into.defaultLevel = Math.min(into.defaultLevel, into.maxLevel);
        // For every scaling key, global's setting for that attribute is forced in.
        // Leveling.scaling falls back to Scaling(true, defaultPerLevel), so a key without an
        // explicit global entry still overwrites the profile's own entry, for example with (true,
        // 10) for max_health.
        for (String key : keys) {
            if (key.startsWith(SCALING)) {
                String attributeId = key.substring(SCALING.length());
                into.scaling.put(attributeId, global.leveling.scaling(attributeId));
            }
        }
        // This object is what EntityConfig.effective caches under the source profile's id.
        return merged;
    }
}
