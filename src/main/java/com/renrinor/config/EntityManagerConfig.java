package com.renrinor.config;

import java.util.Map;
import java.util.TreeMap;

/**
 * The whole configuration: one entry per configured mob id, plus the
 * progression settings.
 */
public final class EntityManagerConfig {
    public static final int VERSION = 1;

    public final Map<String, EntityConfig> entities = new TreeMap<>();
    public Progression progression = new Progression();

    /** Create-on-demand, so callers can assign freely. */
    public EntityConfig getOrCreate(String entityId) {
        // Adds an empty EntityConfig when the id is absent, so the result is never null.
        return entities.computeIfAbsent(entityId, id -> new EntityConfig());
    }

    public void sanitize() {
        // Entries with null, empty or over-128-character ids, or null values, are removed before
        // the values are sanitized.
        entities.entrySet().removeIf(entry -> entry.getKey() == null || entry.getKey().isEmpty()
                || entry.getKey().length() > Limits.ID_LENGTH || entry.getValue() == null);
        entities.values().forEach(EntityConfig::sanitize);
        if (progression == null) {
            progression = new Progression();
        }
        progression.sanitize();
    }

    /** Configs that no longer do anything are not worth keeping on disk. */
    public void pruneVanilla() {
        // This is separate from sanitize, so a sanitized config still keeps entries that do
        // nothing until this runs.
        entities.values().removeIf(EntityConfig::isVanilla);
    }

    public EntityManagerConfig copy() {
        EntityManagerConfig copy = new EntityManagerConfig();
        // A deep copy: every EntityConfig is copied, so the two configs share no profiles.
        entities.forEach((id, config) -> copy.entities.put(id, config.copy()));
        copy.progression = progression.copy();
        return copy;
    }
}
