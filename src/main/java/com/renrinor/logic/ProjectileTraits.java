package com.renrinor.logic;

import java.util.Map;
import java.util.Set;

import net.minecraft.class_1295;
import net.minecraft.class_1297;
import net.minecraft.class_1538;
import net.minecraft.class_1541;
import net.minecraft.class_1665;
import net.minecraft.class_1667;
import net.minecraft.class_1669;
import net.minecraft.class_1674;
import net.minecraft.class_1678;
import net.minecraft.class_1686;
import net.minecraft.class_1687;

/**
 * Which projectile settings apply to an entity kind used as an attack, decided by its id or by a sample entity.
 */
public record ProjectileTraits(
    /** The attack is placed at the target instead of being shot. */
    boolean placed,
    boolean speed,
    boolean spread,
    boolean count,
    boolean damage,
    boolean explosion,
    boolean potion,
    boolean lingering,
    boolean charged,
    boolean fuse,
    boolean cosmetic) {

    /**
     * Placed kinds turn every shot setting off; they differ only in potion and cosmetic.
     */
    private static final ProjectileTraits LIGHTNING = placed(false, true);
    private static final ProjectileTraits FANGS = placed(false, false);
    private static final ProjectileTraits CLOUD = placed(true, false);
    /** An unlisted vanilla kind: a plain shot. */
    private static final ProjectileTraits SHOT = shot(false, false, false, false, false, false);
    /** A kind from outside vanilla: a shot that may deal damage. */
    private static final ProjectileTraits UNKNOWN = shot(true, false, false, false, false, false);

    /** Traits of the well-known attack kinds. */
    private static final Map<String, ProjectileTraits> KNOWN = Map.ofEntries(
        Map.entry("minecraft:lightning_bolt", LIGHTNING),
        Map.entry("minecraft:evoker_fangs", FANGS),
        Map.entry("minecraft:area_effect_cloud", CLOUD),
        Map.entry("minecraft:arrow", shot(true, false, true, false, false, false)),
        Map.entry("minecraft:spectral_arrow", shot(true, false, false, false, false, false)),
        Map.entry("minecraft:trident", shot(true, false, false, false, false, false)),
        Map.entry("minecraft:fireball", shot(false, true, false, false, false, false)),
        Map.entry("minecraft:wither_skull", shot(false, false, false, false, true, false)),
        Map.entry("minecraft:potion", shot(false, false, true, true, false, false)),
        Map.entry("minecraft:tnt", shot(false, false, false, false, false, true)),
        Map.entry("minecraft:shulker_bullet", new ProjectileTraits(false, false, false, true, false, false, false, false, false, false, false))
    );

    /** Entity kinds that are not offered as projectiles. */
    public static final Set<String> HIDDEN = Set.of(
        "minecraft:item", "minecraft:item_display", "minecraft:item_frame", "minecraft:leash_knot",
        "minecraft:marker", "minecraft:painting", "minecraft:text_display", "minecraft:interaction",
        "minecraft:glow_item_frame", "minecraft:end_crystal", "minecraft:block_display");

    private static ProjectileTraits placed(boolean potion, boolean cosmetic) {
        return new ProjectileTraits(true, false, false, false, false, false, potion, false, false, false, cosmetic);
    }

    private static ProjectileTraits shot(boolean damage, boolean explosion, boolean potion, boolean lingering,
                                         boolean charged, boolean fuse) {
        // Every shot supports speed, spread and count, and is never cosmetic.
        return new ProjectileTraits(false, true, true, true, damage, explosion,
            potion, lingering, charged, fuse, false);
    }

    /** Traits of an unregistered kind, refined by what a sample entity reveals. */
    public static ProjectileTraits of(String entityId, class_1297 sample) {
        ProjectileTraits known = KNOWN.get(entityId);
        // A listed id always wins over what the sample shows.
        if (known == null && sample != null) {
            // Placed kinds are checked first, so they never fall through to the shot traits below.
            if (sample instanceof class_1538) {
                return LIGHTNING;
            }
            if (sample instanceof class_1669) {
                return FANGS;
            }
            if (sample instanceof class_1295) {
                return CLOUD;
            }
            if (sample instanceof class_1678) {
                // Reuses the listed entry, which supports count only.
                return KNOWN.get("minecraft:shulker_bullet");
            }
            // A class_1686 sample turns on both potion and lingering.
            return shot(sample instanceof class_1665,
                sample instanceof class_1674,
                sample instanceof class_1667 || sample instanceof class_1686,
                sample instanceof class_1686,
                sample instanceof class_1687,
                sample instanceof class_1541);
        }
        return known != null ? known : of(entityId);
    }

    /** Traits without a sample entity: unknown vanilla kinds are treated as plain shots. */
    public static ProjectileTraits of(String entityId) {
        ProjectileTraits known = KNOWN.get(entityId);
        if (known != null) {
            return known;
        }
        // Ids outside the minecraft namespace may deal damage; unlisted vanilla ids may not.
        return entityId != null && entityId.startsWith("minecraft:") ? SHOT : UNKNOWN;
    }
}
