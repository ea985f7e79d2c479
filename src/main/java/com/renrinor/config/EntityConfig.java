package com.renrinor.config;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Everything that is tuned per mob id.
 *
 * <p>The {@code global} profile is blended into the others, so its blended
 * result is cached per profile id. The cache is derived state, not
 * configuration: a copy starts with an empty one.
 */
public final class EntityConfig {
    /** A multiplier; 1.0 means vanilla. */
    public double spawnRate = 1.0;
    /** Off by default: spawners are exempt from the spawn rate. */
    public boolean spawnRateAffectsSpawners;
    /**
     * Index 0 is the default profile. The constructor adds it, sanitize moves it back there, and
     * copy keeps the order.
     */
    public final List<Profile> profiles = new ArrayList<>();
    public Profile global = Profile.global();

    /**
     * Keyed by profile id and never cleared here. It matches only while global and the profiles
     * stay unchanged after the first lookup.
     */
    private final Map<String, Profile> effective = new ConcurrentHashMap<>();

    public EntityConfig() {
        profiles.add(new Profile());
    }

    public Profile defaultProfile() {
        return profiles.get(0);
    }

    /** {@link Overrides#merge} memoized; safe to call from any thread. */
    public Profile effective(Profile source) {
        if (global.isPristine()) {
            // With a pristine global, the profile itself is returned, not a copy.
            return source;
        }
        return effective.computeIfAbsent(source.id, id -> Overrides.merge(global, source));
    }

    public Profile byId(String id) {
        if ("global".equals(id)) {
            return global;
        }
        for (Profile profile : profiles) {
            if (profile.id.equals(id)) {
                return profile;
            }
        }
        return null;
    }

    public double customChanceTotal() {
        double total = 0;
        // Starts at 1 to skip the default profile.
        for (int i = 1; i < profiles.size(); i++) {
            total += profiles.get(i).chance;
        }
        return total;
    }

    /**
     * The real percentage of a profile, for display. The default gets what
     * the others have not taken; overlapping custom weights are scaled down.
     * This must agree with {@link #roll} or the editor lies about the odds.
     */
    public double effectiveChance(Profile profile) {
        double sum = customChanceTotal();
        if (profile.isDefault()) {
            return Math.max(0, 100 - sum);
        }
        // Example: customs at 30 and 90 sum to 120, so they show 25 and 75 and the default shows
        // 0. Customs summing to 40 leave the default 60.
        return sum > 100 ? profile.chance * 100 / sum : profile.chance;
    }

    /** {@code roll} is a double in [0, 1). The default absorbs whatever is left. */
    public Profile roll(double roll) {
        double sum = customChanceTotal();
        double scale = sum > 100 ? 100 / sum : 1;
        // Example: roll 0.5 gives point 50. With customs 30 and 90, acc reaches 25 and then 100,
        // so the second custom is chosen.
        double point = roll * 100;
        double acc = 0;
        for (int i = 1; i < profiles.size(); i++) {
            acc += profiles.get(i).chance * scale;
            if (point < acc) {
                return profiles.get(i);
            }
        }
        return defaultProfile();
    }

    public boolean isVanilla() {
        return spawnRate == 1 && !spawnRateAffectsSpawners
                && profiles.size() == 1 && defaultProfile().isPristine() && global.isPristine();
    }

    public void sanitize() {
        spawnRate = Values.clamp(spawnRate, 0, Limits.MAX_SPAWN_RATE, 1);
        Profile keptDefault = null;
        for (Profile profile : profiles) {
            if (profile != null && profile.isDefault()) {
                keptDefault = profile;
                break;
            }
        }
        if (keptDefault == null) {
            keptDefault = new Profile();
        }
        Profile defaults = keptDefault;
        // Only the first default survives. Any other default, and any null entry, is dropped
        // before the kept one goes back to index 0.
        profiles.removeIf(profile -> profile == null || profile == defaults || profile.isDefault());
        profiles.add(0, defaults);
        Profile.trim(profiles, Limits.MAX_PROFILES);
        if (global == null) {
            global = Profile.global();
        }
        global.id = "global";
        global.sanitize();
        Set<String> ids = new HashSet<>();
        ids.add("global");
        for (Profile profile : profiles) {
            profile.sanitize();
            // Ids that are empty, equal "global" or already taken get fresh ids until unique.
            // Earlier profiles keep theirs.
            while (profile.id.isEmpty() || !ids.add(profile.id)) {
                profile.id = Profile.newId();
            }
        }
    }

    public EntityConfig copy() {
        EntityConfig copy = new EntityConfig();
        copy.spawnRate = spawnRate;
        copy.spawnRateAffectsSpawners = spawnRateAffectsSpawners;
        copy.profiles.clear();
        for (Profile profile : profiles) {
            copy.profiles.add(profile.copy());
        }
        copy.global = global.copy();
        return copy;
    }
}
