/*
 * Runs each configured ability of a mob on a per-call countdown. tick walks the cooldown array
 * kept in ManagedState, which initialCooldowns builds parallel to profile.abilities, and calls use
 * once a slot reaches zero. use finds a target, either by scanning the area (ALWAYS) or through
 * target, and then rolls the chance. It then goes to summon, applyEffect, Suffocation.start or
 * shoot. shoot either places the entity at the target through place or launches it through launch.
 * use returns whether a target was found, and that sets the next cooldown: the full cooldown on
 * success, RETRY_DELAY otherwise.
 */
package com.renrinor.logic;

import com.renrinor.config.Profile;

import java.util.List;

import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1295;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1510;
import net.minecraft.class_1538;
import net.minecraft.class_1541;
import net.minecraft.class_1657;
import net.minecraft.class_1665;
import net.minecraft.class_1667;
import net.minecraft.class_1668;
import net.minecraft.class_1669;
import net.minecraft.class_1674;
import net.minecraft.class_1676;
import net.minecraft.class_1678;
import net.minecraft.class_1682;
import net.minecraft.class_1686;
import net.minecraft.class_1687;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1842;
import net.minecraft.class_1844;
import net.minecraft.class_1847;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3532;
import net.minecraft.class_3730;
import net.minecraft.class_5819;
import net.minecraft.class_7923;

/** Runs a mob's configured abilities: cooldowns, targeting, range/line-of-sight checks,
 * chances, and the projectile, summon, effect and suffocate abilities. */
public final class Abilities {
    /**
     * Cooldown given when use finds no valid target, so the ability is retried after 10 calls of
     * tick instead of waiting its full cooldown.
     */
    private static final int RETRY_DELAY = 10;

    /**
     * Base upward aim offsets for the two projectile families in launch; REFERENCE_SPEED is the
     * speed at which the offset is used unscaled.
     */
    private static final double ARROW_LIFT = 0.2;
    private static final double THROWN_LIFT = 0.12;
    private static final double REFERENCE_SPEED = 1.6;

    /**
     * Half-size of the box around the summoner used when counting live entities against
     * summonLimit.
     */
    private static final double SUMMON_LIMIT_RANGE = 16.0;
    /**
     * Random spots tried per summoned entity before it falls back to the anchor's exact position.
     */
    private static final int SUMMON_PLACE_ATTEMPTS = 4;

    private Abilities() {
    }

    /** Randomly staggered start-up cooldowns. */
    static int[] initialCooldowns(Profile profile, class_5819 random) {
        // Index i holds the countdown for profile.abilities.get(i); tick relies on this pairing.
        int[] cooldowns = new int[profile.abilities.size()];
        for (int i = 0; i < cooldowns.length; i++) {
            // Spreads first uses so mobs spawned together don't fire at once; for example,
            // cooldown 100 gives a start between 20 and 119.
            cooldowns[i] = 20 + random.method_43048(profile.abilities.get(i).cooldown);
        }
        return cooldowns;
    }

    static void tick(class_1309 mob, ManagedState state, Profile profile) {
        if (!mob.method_5805()) {
            return;
        }
        // Mobs with disabled AI don't use abilities.
        if (mob instanceof class_1308 mobEntity && mobEntity.method_5987()) {
            return;
        }
        if (!(mob.method_37908() instanceof class_3218 world)) {
            return;
        }

        int[] cooldowns = state.cooldowns;
        // Bounded by both sizes so a cooldown array shorter than the ability list never indexes
        // out of range.
        for (int i = 0; i < profile.abilities.size() && i < cooldowns.length; i++) {
            Profile.Ability ability = profile.abilities.get(i);
            if (!ability.enabled) {
                continue;
            }
            // A call that decrements the countdown never also uses the ability, so a cooldown of N
            // means N idle calls between uses.
            if (cooldowns[i] > 0) {
                cooldowns[i]--;
                continue;
            }
            cooldowns[i] = use(world, mob, ability) ? ability.cooldown : RETRY_DELAY;
        }
    }

    private static boolean use(class_3218 world, class_1309 mob, Profile.Ability ability) {
        // The chance roll only gates the effect; a found target still counts as a use.
        boolean roll = mob.method_6051().method_43058() * 100.0 < ability.chance;

        // ALWAYS mode ignores the mob's own target and scans everything around it within maxRange.
        if (ability.target == Profile.TargetMode.ALWAYS) {
            switch (ability.type) {
                case SUMMON -> {
                    // With playerOnly, a summon needs some eligible player nearby; the summon
                    // itself gets a null target, so it anchors on the mob.
                    if (ability.playerOnly && around(world, mob, ability, true).isEmpty()) {
                        return false;
                    }
                    if (roll) {
                        summon(world, mob, null, ability);
                    }
                }
                case EFFECT, SUFFOCATE -> {
                    // hostile is false here, so players excluded by the hostile filter in around
                    // can still be hit by effects and suffocation.
                    List<class_1309> targets = around(world, mob, ability, false);
                    if (targets.isEmpty()) {
                        return false;
                    }
                    if (roll) {
                        targets.forEach(target -> {
                            if (ability.type == Profile.AbilityType.SUFFOCATE) {
                                Suffocation.start(target, ability);
                            } else {
                                applyEffect(mob, target, ability);
                            }
                        });
                    }
                }
                case PROJECTILE -> {
                    class_1309 nearest = null;
                    // Picks the candidate with the smallest squared distance; ties keep the
                    // earlier one.
                    for (class_1309 candidate : around(world, mob, ability, true)) {
                        if (nearest == null || mob.method_5858(candidate) < mob.method_5858(nearest)) {
                            nearest = candidate;
                        }
                    }
                    if (nearest == null) {
                        return false;
                    }
                    if (roll) {
                        shoot(world, mob, nearest, ability);
                    }
                }
                default -> {
                }
            }
            // A found target counts as a use even when the roll failed, so the full cooldown
            // starts either way.
            return true;
        }

        class_1309 target = target(mob, ability);
        // Single-target modes must pass the range band and, if required, line of sight, or the
        // ability retries after RETRY_DELAY.
        if (target == null || !inRange(mob, target, ability) || (ability.lineOfSight && !mob.method_6057(target))) {
            return false;
        }
        if (ability.playerOnly && !(target instanceof class_1657)) {
            return false;
        }
        if (roll) {
            switch (ability.type) {
                case SUMMON -> summon(world, mob, target, ability);
                case EFFECT -> applyEffect(mob, target, ability);
                case SUFFOCATE -> Suffocation.start(target, ability);
                case PROJECTILE -> shoot(world, mob, target, ability);
                default -> {
                }
            }
        }
        return true;
    }

    private static class_1309 target(class_1309 mob, Profile.Ability ability) {
        // Ender dragons fall back to the nearest player.
        Object target = ability.target == Profile.TargetMode.NEAREST_PLAYER
                ? mob.method_37908().method_18459(mob.method_23317(), mob.method_23318(), mob.method_23321(), ability.maxRange, true)
                : mob instanceof class_1510
                        ? mob.method_37908().method_18459(mob.method_23317(), mob.method_23318(), mob.method_23321(), ability.maxRange, true)
                        : mob instanceof class_1308 mobEntity ? mobEntity.method_5968() : null;
        // Rejects dead targets and the mob itself; any non-living or missing result becomes null.
        return target instanceof class_1309 living && living.method_5805() && living != mob ? living : null;
    }

    private static boolean inRange(class_1309 mob, class_1309 target, Profile.Ability ability) {
        // Compares squared distances against squared bounds to avoid a square root; minRange 2 and
        // maxRange 10 accept squared distances from 4 to 100.
        double distance = mob.method_5858(target);
        return distance >= ability.minRange * ability.minRange
                && distance <= ability.maxRange * ability.maxRange;
    }

    private static List<class_1309> around(class_3218 world, class_1309 mob, Profile.Ability ability,
            boolean hostile) {
        // The box grown by maxRange is only a coarse filter; inRange then trims it to the
        // spherical band. When hostile is set, players for which method_7337 holds are left out.
        return world.method_8390(class_1309.class, mob.method_5829().method_1014(ability.maxRange),
                target -> target != mob
                        && target.method_5805()
                        && !target.method_7325()
                        && (!ability.playerOnly || target instanceof class_1657)
                        && (!hostile || !(target instanceof class_1657 player) || !player.method_7337())
                        && inRange(mob, target, ability)
                        && (!ability.lineOfSight || mob.method_6057(target)));
    }

    private static void summon(class_3218 world, class_1309 mob, class_1309 target, Profile.Ability ability) {
        // An unparsable ID, unknown type, type failing method_5896 or the excluded field_6097 type
        // makes the summon a no-op.
        class_2960 id = class_2960.method_12829(ability.summon);
        class_1299<?> type = id == null ? null : class_7923.field_41177.method_17966(id).orElse(null);
        if (type == null || !type.method_5896() || type == class_1299.field_6097) {
            return;
        }

        // The cap counts live entities of the same type near the summoner.
        int count = ability.count;
        // The cap shrinks the count: count 3, limit 5 and 4 alive gives 1. Once the limit is
        // reached, count drops to zero or below, and the loop spawns nothing.
        if (ability.summonLimit > 0) {
            int alive = world.method_18023(type, mob.method_5829().method_1014(SUMMON_LIMIT_RANGE), class_1297::method_5805).size();
            count = Math.min(count, ability.summonLimit - alive);
        }

        // summonAtTarget only applies when a target exists; ALWAYS summons pass null and so always
        // anchor on the mob.
        class_1297 anchor = ability.summonAtTarget && target != null ? target : mob;
        class_5819 random = mob.method_6051();
        for (int i = 0; i < count; i++) {
            class_1297 summoned = type.method_5883(world);
            if (summoned == null) {
                return;
            }
            // Each try picks a random angle and a random distance up to summonRadius, keeping the
            // anchor's height.
            for (int attempt = 0; attempt < SUMMON_PLACE_ATTEMPTS; attempt++) {
                double angle = random.method_43058() * Math.PI * 2.0;
                double distance = random.method_43058() * ability.summonRadius;
                summoned.method_5808(anchor.method_23317() + Math.cos(angle) * distance, anchor.method_23318(),
                        anchor.method_23321() + Math.sin(angle) * distance, random.method_43057() * 360.0F, 0.0F);
                if (world.method_17892(summoned)) {
                    break;
                }
                // When every try fails the world check, the entity is put at the anchor itself
                // rather than dropped.
                if (attempt == SUMMON_PLACE_ATTEMPTS - 1) {
                    summoned.method_5808(anchor.method_23317(), anchor.method_23318(), anchor.method_23321(), random.method_43057() * 360.0F, 0.0F);
                }
            }
            // Mob-type summons are initialized through method_5943 before being added to the
            // world.
            if (summoned instanceof class_1308 summonedMob) {
                summonedMob.method_5943(world, world.method_8404(summonedMob.method_24515()),
                        class_3730.field_16471, null, null);
            }
            world.method_30771(summoned);
        }
    }

    private static void applyEffect(class_1309 mob, class_1309 target, Profile.Ability ability) {
        class_2960 id = class_2960.method_12829(ability.effect);
        // Unknown effect IDs do nothing, so a typo in the profile fails silently.
        class_1291 effect = id == null ? null : class_7923.field_41174.method_10223(id);
        if (effect == null) {
            return;
        }
        if (effect.method_5561()) {
            // Instant effects ignore duration and apply at once.
            effect.method_5564(mob, mob, target, ability.amplifier, 1.0);
        } else {
            // Goes through Effects.add so that entities refusing effects still receive it.
            Effects.add(target, new class_1293(effect, ability.duration, ability.amplifier,
                    false, ability.particles, true), mob);
        }
    }

    private static class_1842 potion(Profile.Ability ability) {
        // An empty string or the field_8984 potion both mean no potion, and callers fall back to
        // their own default.
        class_2960 id = ability.potion.isEmpty() ? null : class_2960.method_12829(ability.potion);
        class_1842 potion = id == null ? null : class_7923.field_41179.method_17966(id).orElse(null);
        return potion == class_1847.field_8984 ? null : potion;
    }

    /** Place-at-target projectiles (lightning, fangs, effect clouds) and their settings. */
    private static void place(class_3218 world, class_1309 mob, class_1309 target, class_1297 placed,
            Profile.Ability ability) {
        // Yaw comes from the horizontal mob-to-target direction, converted to degrees and offset
        // by 90, so the placed entity is oriented along that line.
        float yaw = (float) (class_3532.method_15349(target.method_23321() - mob.method_23321(), target.method_23317() - mob.method_23317())
                * (180.0 / Math.PI)) - 90.0F;
        placed.method_5808(target.method_23317(), target.method_23318(), target.method_23321(), yaw, 0.0F);
        // Lightning takes the cosmetic flag, and fangs and clouds take the mob as owner; a cloud
        // gets the profile's potion only if one resolves.
        if (placed instanceof class_1538 lightning) {
            lightning.method_29498(ability.cosmetic);
        } else if (placed instanceof class_1669 fangs) {
            fangs.method_7473(mob);
        } else if (placed instanceof class_1295 cloud) {
            cloud.method_5607(mob);
            class_1842 potion = potion(ability);
            if (potion != null) {
                cloud.method_5612(potion);
            }
        }
        world.method_8649(placed);
    }

    private static void shoot(class_3218 world, class_1309 mob, class_1309 target, Profile.Ability ability) {
        class_2960 id = class_2960.method_12829(ability.projectile);
        class_1299<?> type = id == null ? null : class_7923.field_41177.method_17966(id).orElse(null);
        if (type == null || !type.method_5896() || type == class_1299.field_6097) {
            return;
        }
        // This projectile type is built directly from shooter, target and an axis, once per count,
        // instead of going through the generic path below.
        if (type == class_1299.field_6100) {
            for (int i = 0; i < ability.count; i++) {
                world.method_8649(new class_1678(world, mob, target, class_2350.class_2351.field_11052));
            }
            return;
        }
        // The first instance is created before branching because ProjectileTraits inspects it; it
        // is then reused as projectile 0 so it isn't wasted.
        class_1297 first = type.method_5883(world);
        if (first == null) {
            return;
        }
        // Place-at-target kinds are spawned at the target instead of launched.
        if (ProjectileTraits.of(ability.projectile, first).placed()) {
            place(world, mob, target, first, ability);
            return;
        }

        class_243 eye = mob.method_33571();
        // Aims at the target's mid-height from the mob's eye position.
        class_243 aim = new class_243(target.method_23317(), target.method_23323(0.5), target.method_23321()).method_1020(eye);
        // A target practically at the eye would give a zero vector that cannot be normalized, so
        // nothing is fired.
        if (aim.method_1027() < 1.0E-6) {
            return;
        }
        // Start just outside the shooter's body.
        class_243 start = eye.method_1019(aim.method_1029().method_1021(mob.method_17681() * 0.5 + 0.4));
        for (int i = 0; i < ability.count; i++) {
            // Every shot in a volley shares start and aim; only launch's own inaccuracy spreads
            // them.
            class_1297 projectile = i == 0 ? first : type.method_5883(world);
            if (projectile == null) {
                return;
            }
            launch(projectile, mob, start, aim, ability);
            world.method_8649(projectile);
        }
    }

    private static void launch(class_1297 projectile, class_1309 mob, class_243 start, class_243 aim, Profile.Ability ability) {
        class_5819 random = mob.method_6051();
        float speed = (float) ability.speed;
        float inaccuracy = (float) ability.inaccuracy;

        // Explosion power is set through the entity's NBT.
        if (projectile instanceof class_1674 && ability.explosionPower != 1) {
            class_2487 nbt = projectile.method_5647(new class_2487());
            nbt.method_10567("ExplosionPower", (byte) ability.explosionPower);
            projectile.method_5651(nbt);
        }

        projectile.method_5808(start.field_1352, start.field_1351, start.field_1350, mob.method_36454(), mob.method_36455());

        // Thrown potions always get a potion, falling back to field_8991; arrows only change item
        // when a potion resolves.
        class_1842 potion = potion(ability);
        if (projectile instanceof class_1686 thrown) {
            thrown.method_16940(class_1844.method_8061(
                    new class_1799(ability.lingering ? class_1802.field_8150 : class_1802.field_8436),
                    potion == null ? class_1847.field_8991 : potion));
        } else if (projectile instanceof class_1667 arrow && potion != null) {
            arrow.method_7459(class_1844.method_8061(new class_1799(class_1802.field_8087), potion));
        } else if (projectile instanceof class_1687 skull) {
            skull.method_7502(ability.charged);
        } else if (projectile instanceof class_1541 tnt) {
            tnt.method_6967(ability.fuse);
        }

        if (projectile instanceof class_1668 fireball) {
            // Fireballs steer by their power vector rather than their velocity.
            double spread = inaccuracy * 0.0075 * aim.method_1033();
            class_243 direction = aim
                    .method_1031(random.method_43059() * spread, random.method_43059() * spread, random.method_43059() * spread)
                    .method_1029()
                    .method_1021(0.1 * speed);
            fireball.method_7432(mob);
            fireball.field_7601 = direction.field_1352;
            fireball.field_7600 = direction.field_1351;
            fireball.field_7599 = direction.field_1350;
        } else if (projectile instanceof class_1676 shot) {
            // Aim above the target to offset gravity, more for slower shots.
            double lift = 0.0;
            if (shot instanceof class_1665) {
                lift = ARROW_LIFT;
            } else if (shot instanceof class_1682) {
                lift = THROWN_LIFT;
            }
            // Slower shots get quadratically more lift: speed 0.8 gives ratio 2, so an arrow rises
            // 0.8 times the method_37267 length of aim, against 0.2 at speed 1.6.
            double ratio = REFERENCE_SPEED / speed;
            double rise = aim.method_37267() * lift * ratio * ratio;
            shot.method_7432(mob);
            shot.method_7485(aim.field_1352, aim.field_1351 + rise, aim.field_1350, speed, inaccuracy);
            if (shot instanceof class_1665 arrow) {
                // Arrow damage comes from the profile, and field_7572 is set to field_7592 for
                // every arrow this method launches.
                arrow.method_7438(ability.damage);
                arrow.field_7572 = class_1665.class_1666.field_7592;
            }
        } else {
            // Any other entity simply gets a straight velocity of length speed along the aim.
            projectile.method_18799(aim.method_1029().method_1021(speed));
        }
    }
}
