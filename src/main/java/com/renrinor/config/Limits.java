/*
 * Numeric bounds read by the sanitize methods, which clamp or drop values outside them instead of
 * rejecting the whole file.
 */
package com.renrinor.config;

/**
 * Single source of truth for every upper bound on configured data, so that
 * a corrupted file can never allocate without bound.
 */
public final class Limits {
    /**
     * Applied by Profile.trim after EntityConfig.sanitize has moved the default profile to the
     * front.
     */
    public static final int MAX_PROFILES = 32;
    public static final int MAX_MODIFIERS = 16;
    public static final int MAX_ABILITIES = 16;
    public static final int MAX_DROPS = 64;
    public static final int MAX_SPAWN_EFFECTS = 16;
    public static final int NAME_LENGTH = 32;
    /**
     * Entity ids and leveling scaling keys longer than this are removed, not truncated.
     */
    public static final int ID_LENGTH = 128;
    /**
     * EntityConfig.sanitize clamps spawnRate into 0 to 10.
     */
    public static final double MAX_SPAWN_RATE = 10;
    public static final double MAX_XP_MULTIPLIER = 100;
    public static final double ATTRIBUTE_RANGE = 1.0E6;
    public static final int MAX_COOLDOWN = 72_000;
    public static final double MAX_RANGE = 128;
    public static final int MAX_EFFECT_DURATION = 72_000;
    public static final int MAX_AMPLIFIER = 255;
    public static final double MAX_PROJECTILE_SPEED = 5;
    public static final double MAX_INACCURACY = 45;
    public static final int MAX_PROJECTILE_COUNT = 16;
    public static final double MAX_PROJECTILE_DAMAGE = 1000;
    public static final int MAX_EXPLOSION_POWER = 10;
    public static final int MAX_FUSE = 1200;
    public static final double MAX_SUMMON_RADIUS = 16;
    public static final int MAX_SUMMON_LIMIT = 64;
    public static final int MAX_DRAIN = 300;
    public static final int MAX_DROP_COUNT = 640;
    public static final int MAX_ITEMS_PER_DEATH = 2304;
    public static final int MAX_ENCHANT_LEVEL = 50;
    public static final int MAX_ENCHANTS = 16;
    public static final int MAX_ENCHANT_TIER = 255;
    /**
     * Leveling.sanitize clamps maxLevel into 1 to 1000, then defaultLevel into 1 to that maxLevel,
     * so maxLevel 5000 with defaultLevel 20 ends as 1000 and 20.
     */
    public static final int MAX_LEVEL = 1000;
    /**
     * Leveling.sanitize clamps each scaling perLevel into 0 to 1000, with the attribute's
     * defaultPerLevel as the fourth clamp argument.
     */
    public static final double MAX_PER_LEVEL = 1000;
    public static final int MAX_MILESTONES = 256;

    private Limits() {
    }
}
