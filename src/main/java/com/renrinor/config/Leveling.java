package com.renrinor.config;

import java.util.Map;
import java.util.TreeMap;

/**
 * Mob levels: a default and maximum level, a tag above the name, and
 * per-attribute scaling.
 */
public final class Leveling {
    public static final int DEFAULT_MAX_LEVEL = 10;
    public static final int DEFAULT_TAG_COLOR = 0xFFAA00;

    /** Off by default. */
    public boolean enabled;
    public int defaultLevel = 1;
    public int maxLevel = DEFAULT_MAX_LEVEL;

    /**
     * Attributes only get an entry here when they differ from the attribute
     * default, so an untouched config stays empty. Absence means "scaling on,
     * with the default below".
     */
    public final Map<String, Scaling> scaling = new TreeMap<>();

    public record Scaling(boolean enabled, double perLevel) {
    }

    public boolean showTag = true;
    public int tagColor = DEFAULT_TAG_COLOR;
    public boolean tagBold;
    public boolean tagItalic;
    public boolean tagUnderlined;
    public boolean tagStrikethrough;
    public boolean tagObfuscated;

    /** Depends on the attribute id alone, ignoring its namespace. */
    public static double defaultPerLevel(String attributeId) {
        int colon = attributeId.indexOf(':');
        // With no colon, indexOf gives -1 and the whole id is used. For example,
        // "minecraft:generic.max_health" and "generic.max_health" both give 10.
        String path = attributeId.substring(colon + 1);
        return switch (path) {
            case "generic.max_health" -> 10;
            case "generic.attack_damage", "generic.armor", "generic.armor_toughness" -> 8;
            case "generic.movement_speed", "generic.flying_speed", "horse.jump_strength" -> 1.5;
            case "generic.attack_speed", "generic.follow_range" -> 3;
            default -> 5;
        };
    }

    public Scaling scaling(String attributeId) {
        Scaling explicit = scaling.get(attributeId);
        // Absent entries get a new default Scaling on every call. Nothing is stored.
        return explicit != null ? explicit : new Scaling(true, defaultPerLevel(attributeId));
    }

    /** Storing the default again keeps the file free of noise. */
    public void setScaling(String attributeId, boolean enabled, double perLevel) {
        // Exact double comparison: only the identical default value removes the entry.
        if (enabled && perLevel == defaultPerLevel(attributeId)) {
            scaling.remove(attributeId);
        } else {
            scaling.put(attributeId, new Scaling(enabled, perLevel));
        }
    }

    public boolean isPristine() {
        return !enabled && defaultLevel == 1 && maxLevel == DEFAULT_MAX_LEVEL
                && scaling.isEmpty() && showTag && tagColor == DEFAULT_TAG_COLOR
                && !tagBold && !tagItalic && !tagUnderlined && !tagStrikethrough && !tagObfuscated;
    }

    public void sanitize() {
        maxLevel = Values.clamp(maxLevel, 1, Limits.MAX_LEVEL);
        // Keeps the low 24 RGB bits. For example, 0xFFFFAA00 becomes 0xFFAA00.
        tagColor &= 0xFFFFFF;
        // maxLevel is clamped first so defaultLevel can be bounded by it. maxLevel 0 becomes 1,
        // and then defaultLevel 5 becomes 1.
        defaultLevel = Values.clamp(defaultLevel, 1, maxLevel);
        scaling.entrySet().removeIf(entry -> entry.getKey() == null || entry.getKey().isEmpty()
                || entry.getKey().length() > Limits.ID_LENGTH || entry.getValue() == null);
        scaling.replaceAll((id, value) -> new Scaling(value.enabled(),
                Values.clamp(value.perLevel(), 0, Limits.MAX_PER_LEVEL, defaultPerLevel(id))));
        // An explicit entry that merely restates the enabled default is noise.
        scaling.entrySet().removeIf(entry -> entry.getValue().enabled()
                && entry.getValue().perLevel() == defaultPerLevel(entry.getKey()));
    }

    public Leveling copy() {
        Leveling copy = new Leveling();
        copy.enabled = enabled;
        copy.defaultLevel = defaultLevel;
        copy.maxLevel = maxLevel;
        // Sharing entries is fine because Scaling is a record with final fields.
        copy.scaling.putAll(scaling);
        copy.showTag = showTag;
        copy.tagColor = tagColor;
        copy.tagBold = tagBold;
        copy.tagItalic = tagItalic;
        copy.tagUnderlined = tagUnderlined;
        copy.tagStrikethrough = tagStrikethrough;
        copy.tagObfuscated = tagObfuscated;
        return copy;
    }
}
