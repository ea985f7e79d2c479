/*
 * Holds one mob's state for the mod: the persisted fields live under a single NBT compound, and
 * the runtime cache fields are never written. write skips mobs with nothing worth saving. read
 * first resets every persisted field, then restores each one from the compound with range clamps.
 * It always ends with revision at -1, so ProfileApplier.tick sees a mismatch and runs a full
 * refresh.
 */
package com.renrinor.logic;

import com.renrinor.config.Limits;
import com.renrinor.config.Profile;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_3730;

/** Per-mob state of the mod; the persisted part is stored under one NBT compound. */
public final class ManagedState {

    private static final String NBT_KEY = "EntityManager";

    public String profileId;
    public final Map<String, Double> originalBases = new HashMap<>();
    public boolean named;
    public String namedText;
    public int level;
    public boolean outfitted;
    /**
     * Cooldowns are not persisted, so they start empty after loading.
     */
    public int[] cooldowns = new int[0];

    public int suffocateTicks;
    public int suffocateAir;
    public int suffocateDrain;
    public float suffocateDamage;
    public boolean suffocateBypass;
    public boolean suffocateParticles;

    // runtime cache
    public Profile profile;
    /**
     * A value of -1 marks the cached profile as stale against the configuration revision.
     */
    public int revision = -1;
    public class_2561 levelTag;
    public class_3730 spawnReason;
    public boolean spawnDenied;

    /**
     * namedText and the suffocation fields other than ticks do not count here, so they alone never
     * cause a save.
     */
    public boolean hasSavedData() {
        return profileId != null || named || !originalBases.isEmpty() || level > 0
                || outfitted || suffocateTicks > 0;
    }

    // --- persistence -------------------------------------------------------------------------------------------

    public void write(class_2487 nbt) {
        if (!hasSavedData()) {
            return;
        }
        class_2487 data = new class_2487();
        if (profileId != null) {
            data.method_10582("Profile", profileId);
        }
        // Named and Outfitted are written even when false, unlike the optional keys around them.
        data.method_10556("Named", named);
        if (namedText != null) {
            data.method_10582("NamedText", namedText);
        }
        if (level > 0) {
            data.method_10569("Level", level);
        }
        data.method_10556("Outfitted", outfitted);
        // read treats a missing Suffocate compound as ticks 0, so the other suffocation values
        // matter only while ticks are positive.
        if (suffocateTicks > 0) {
            class_2487 suffocate = new class_2487();
            suffocate.method_10569("Ticks", suffocateTicks);
            suffocate.method_10569("Air", suffocateAir);
            suffocate.method_10569("Drain", suffocateDrain);
            suffocate.method_10548("Damage", suffocateDamage);
            suffocate.method_10556("Bypass", suffocateBypass);
            suffocate.method_10556("Particles", suffocateParticles);
            data.method_10566("Suffocate", suffocate);
        }
        class_2487 bases = new class_2487();
        // Each base is stored as a double keyed by attribute id; an empty Bases compound is still
        // written.
        originalBases.forEach(bases::method_10549);
        data.method_10566("Bases", bases);
        nbt.method_10566(NBT_KEY, data);
    }

    public void read(class_2487 nbt) {
        // These are reset before the key check so that values from an earlier read never survive a
        // load.
        this.profileId = null;
        this.named = false;
        this.namedText = null;
        this.level = 0;
        this.outfitted = false;
        // Tag type 10 is a compound; without one, bases and suffocation are cleared as well.
        if (!nbt.method_10573(NBT_KEY, 10)) {
            this.suffocateTicks = 0;
            this.originalBases.clear();
            this.revision = -1;
            return;
        }
        class_2487 data = nbt.method_10562(NBT_KEY);
        if (data.method_10573("Profile", 8)) {
            this.profileId = data.method_10558("Profile");
        }
        this.named = data.method_10577("Named");
        if (data.method_10573("NamedText", 8)) {
            this.namedText = data.method_10558("NamedText");
        }
        // A missing key reads as 0, and a negative level is clamped to 0.
        this.level = Math.max(0, data.method_10550("Level"));
        // A stored profile implies the mob was already outfitted, so its equipment is not rolled
        // again.
        this.outfitted = data.method_10577("Outfitted") || this.profileId != null;
        if (data.method_10573("Suffocate", 10)) {
            class_2487 suffocate = data.method_10562("Suffocate");
            float damage = suffocate.method_10583("Damage");
            this.suffocateTicks = Math.max(0, Math.min(Limits.MAX_EFFECT_DURATION, suffocate.method_10550("Ticks")));
            this.suffocateAir = Math.max(-20, Math.min(300, suffocate.method_10550("Air")));
            this.suffocateDrain = Math.max(1, Math.min(Limits.MAX_DRAIN, suffocate.method_10550("Drain")));
            // A NaN or infinite damage falls back to 2; otherwise it is clamped, for example 5000
            // becomes 1000.
            this.suffocateDamage = Float.isFinite(damage) ? Math.max(0.0F, Math.min(1000.0F, damage)) : 2.0F;
            this.suffocateBypass = suffocate.method_10577("Bypass");
            this.suffocateParticles = suffocate.method_10577("Particles");
        } else {
            this.suffocateTicks = 0;
        }
        this.originalBases.clear();
        class_2487 bases = data.method_10562("Bases");
        for (String key : bases.method_10541()) {
            double base = bases.method_10574(key);
            // a corrupt save value must not end up as an attribute base later
            if (bases.method_10573(key, 99) && !Double.isNaN(base) && !Double.isInfinite(base)) {
                this.originalBases.put(key, base);
            }
        }
        this.revision = -1;
    }
}
