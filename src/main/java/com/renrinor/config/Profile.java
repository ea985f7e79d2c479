package com.renrinor.config;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ThreadLocalRandom;

/**
 * A mob profile: id, name, color (0xRRGGBB), selection chance, a nametag, overrides, and what the mob carries and
 * does. The id is a short hex token.
 */
public final class Profile {
    public static final String DEFAULT_ID = "default";
    public static final String DEFAULT_NAME = "Default";
    public static final int DEFAULT_COLOR = 0x9AA0A6;
    public static final int DEFAULT_NAME_TAG_COLOR = 0xFFFFFF;

    /** Reserved ID of the global profile. */
    public static final String GLOBAL_ID = "global";
    public static final String GLOBAL_NAME = "Global";
    public static final int GLOBAL_COLOR = 0xE2A55A;

    /** Equipment slots, indexed: 0 head, 1 chest, 2 legs, 3 feet, 4 main hand, 5 off hand. */
    public static final String[] SLOTS = {"head", "chest", "legs", "feet", "mainhand", "offhand"};

    public String id = DEFAULT_ID;
    public String name = DEFAULT_NAME;
    public int color = DEFAULT_COLOR;
    /** Selection chance, 0..100. Always 0 for the default and global profiles. */
    public double chance;
    /** Whether the marked mob carries a nametag. */
    public boolean nameTag;
    /** Color of the nametag text, kept separate from {@link #color}. */
    public int nameTagColor = DEFAULT_NAME_TAG_COLOR;
    public boolean nameTagBold;
    public boolean nameTagItalic;
    public boolean nameTagUnderlined;
    public boolean nameTagStrikethrough;
    public boolean nameTagObfuscated;
    /** Multiplier applied to the XP the mob drops. 1.0 leaves the vanilla amount untouched. */
    public double xpMultiplier = 1.0;
    /** Overrides for individual attributes of the marked mob. */
    public final List<AttributeSetting> attributes = new ArrayList<>();
    /** Timed actions the mob performs. */
    public final List<Ability> abilities = new ArrayList<>();
    /** Effects applied when the mob spawns. */
    public final List<SpawnEffect> spawnEffects = new ArrayList<>();
    /** When set, {@link #drops} replace the mob's normal loot instead of adding to it. */
    public boolean replaceDrops;
    /** Items the mob drops on death. */
    public final List<Drop> drops = new ArrayList<>();
    /** What the mob wears and wields. Indexed by {@link #SLOTS}. */
    public final Equipment[] equipment = new Equipment[SLOTS.length];
    /** Leveling settings for this profile. */
    public Leveling leveling = new Leveling();
    /** Override keys. Only kept on the global profile. */
    public final Set<String> overrides = new TreeSet<>();

    /**
     * Every slot starts with an empty Equipment, so copy and isPristine can read all six without
     * null checks.
     */
    public Profile() {
        for (int i = 0; i < equipment.length; i++) {
            equipment[i] = new Equipment();
        }
    }

    /** A random int formatted as an eight-digit hex token. */
    public static String newId() {
        // %08x prints the int as unsigned, zero-padded hex: 255 gives "000000ff" and -1 gives
        // "ffffffff". Eight hex digits can never equal the reserved ids "default" or "global", but
        // uniqueness against existing profiles is not checked here.
        return String.format(Locale.ROOT, "%08x", ThreadLocalRandom.current().nextInt());
    }

    /** Whether this is the default profile. */
    public boolean isDefault() {
        return DEFAULT_ID.equals(id);
    }

    /** Whether this is the global profile. */
    public boolean isGlobal() {
        return GLOBAL_ID.equals(id);
    }

    /** A fresh global profile, seeded with the identity it always carries. */
    public static Profile global() {
        Profile global = new Profile();
        global.id = GLOBAL_ID;
        global.name = GLOBAL_NAME;
        global.color = GLOBAL_COLOR;
        return global;
    }

    /** The stored setting for {@code attribute}, or null when this profile leaves it untouched. */
    public AttributeSetting attribute(String attribute) {
        // The first matching row wins. After sanitize there is at most one row per attribute.
        for (AttributeSetting setting : attributes) {
            if (setting.attribute.equals(attribute)) {
                return setting;
            }
        }
        return null;
    }

    /** The setting for {@code attribute}, creating an empty one when the profile has none yet. */
    public AttributeSetting attributeOrCreate(String attribute) {
        AttributeSetting existing = attribute(attribute);
        if (existing != null) {
            return existing;
        }
        // The new row has no base override and no modifiers, so isPristine still ignores it until
        // the caller fills it in.
        AttributeSetting created = new AttributeSetting();
        created.attribute = attribute;
        attributes.add(created);
        return created;
    }

    /** Whether this profile carries nothing beyond its default settings. */
    public boolean isPristine() {
        // id, name and chance are never compared, so a profile that differs only in those still
        // counts as pristine.
        if (nameTag || replaceDrops || xpMultiplier != 1.0D) {
            return false;
        }
        // The global profile is compared against its own default color.
        if (color != (isGlobal() ? GLOBAL_COLOR : DEFAULT_COLOR) || !overrides.isEmpty()) {
            return false;
        }
        if (nameTagColor != DEFAULT_NAME_TAG_COLOR || nameTagBold || nameTagItalic || nameTagUnderlined
                || nameTagStrikethrough || nameTagObfuscated) {
            return false;
        }
        if (!abilities.isEmpty()) {
            return false;
        }
        if (!drops.isEmpty()) {
            return false;
        }
        if (!spawnEffects.isEmpty()) {
            return false;
        }
        // Rows that exist but carry nothing, as attributeOrCreate leaves them, do not count.
        for (AttributeSetting setting : attributes) {
            if (!setting.isEmpty()) {
                return false;
            }
        }
        if (!leveling.isPristine()) {
            return false;
        }
        for (Equipment slot : equipment) {
            if (!slot.isPristine()) {
                return false;
            }
        }
        return true;
    }

    public void sanitize() {
        // The id is normalized first because the default and global branches below are chosen from
        // it.
        id = Values.text(id, "", 128);
        // Reserved profiles keep a fixed name and a zero chance, so random selection never picks
        // them.
        if (isDefault()) {
            name = DEFAULT_NAME;
            chance = 0.0D;
        } else if (isGlobal()) {
            name = GLOBAL_NAME;
            chance = 0.0D;
        } else {
            name = Values.text(name, "", Limits.NAME_LENGTH).trim();
            // A name that is blank after trimming falls back to "Profile", so non-reserved
            // profiles are never nameless.
            if (name.isEmpty()) {
                name = "Profile";
            }
            chance = Values.clamp(chance, 0.0D, 100.0D, 0.0D);
        }
        // Keeps only the low 24 bits, so stray alpha or sign bits vanish: 0xFF123456 becomes
        // 0x123456 and -1 becomes 0xFFFFFF.
        color &= 0x00FFFFFF;
        nameTagColor &= 0x00FFFFFF;
        xpMultiplier = Values.clamp(xpMultiplier, 0.0D, Limits.MAX_XP_MULTIPLIER, 1.0D);
        // Drop blank or duplicated attribute rows: a second row for one attribute would be shadowed by the first on
        // every read.
        Set<String> seen = new HashSet<>();
        // Null and empty names are tested before seen.add, so they are removed without being
        // recorded. Among duplicates the earliest row survives.
        attributes.removeIf(setting -> setting.attribute == null || setting.attribute.isEmpty()
                || !seen.add(setting.attribute));
        attributes.forEach(AttributeSetting::sanitize);
        // Each list is trimmed before its entries are sanitized, so dropped entries are never
        // processed. Trimming keeps the earliest entries.
        trim(abilities, Limits.MAX_ABILITIES);
        abilities.forEach(Ability::sanitize);
        trim(spawnEffects, Limits.MAX_SPAWN_EFFECTS);
        spawnEffects.forEach(SpawnEffect::sanitize);
        trim(drops, Limits.MAX_DROPS);
        drops.forEach(Drop::sanitize);
        for (int i = 0; i < equipment.length; i++) {
            // A null slot is replaced, so every index of SLOTS ends up holding an Equipment.
            if (equipment[i] == null) {
                equipment[i] = new Equipment();
            }
            equipment[i].sanitize();
        }
        // leveling is a public, non-final field and may have been set to null, so it is rebuilt
        // before use.
        if (leveling == null) {
            leveling = new Leveling();
        }
        leveling.sanitize();
        if (isGlobal()) {
            // Drop unknown or overlong override keys.
            overrides.removeIf(key -> key == null || key.length() > 144 || !Overrides.known(key));
        } else {
            // Non-global profiles never keep override keys, whatever was loaded into them.
            overrides.clear();
        }
    }

    /**
     * List elements and equipment slots get their own copies, and leveling goes through
     * Leveling.copy. Every equipment slot and leveling are read directly, so none of them may be
     * null.
     */
    public Profile copy() {
        Profile copy = new Profile();
        copy.id = id;
        copy.name = name;
        copy.color = color;
        copy.chance = chance;
        copy.nameTag = nameTag;
        copy.nameTagColor = nameTagColor;
        copy.nameTagBold = nameTagBold;
        copy.nameTagItalic = nameTagItalic;
        copy.nameTagUnderlined = nameTagUnderlined;
        copy.nameTagStrikethrough = nameTagStrikethrough;
        copy.nameTagObfuscated = nameTagObfuscated;
        for (SpawnEffect effect : spawnEffects) {
            copy.spawnEffects.add(effect.copy());
        }
        copy.xpMultiplier = xpMultiplier;
        for (AttributeSetting setting : attributes) {
            copy.attributes.add(setting.copy());
        }
        for (Ability ability : abilities) {
            copy.abilities.add(ability.copy());
        }
        copy.replaceDrops = replaceDrops;
        for (Drop drop : drops) {
            copy.drops.add(drop.copy());
        }
        for (int i = 0; i < equipment.length; i++) {
            copy.equipment[i] = equipment[i].copy();
        }
        copy.leveling = leveling.copy();
        // Override keys are strings, so copying the references is enough.
        copy.overrides.addAll(overrides);
        return copy;
    }

    /** How a {@link Modifier} combines with the attribute's value. */
    public enum Operation {
        /** Flat amount. */
        ADD("add"),
        /** Scales the attribute's base value. */
        MULTIPLY_BASE("multiply_base"),
        /** Scales the running total. */
        MULTIPLY_TOTAL("multiply_total");

        public final String key;

        Operation(String key) {
            this.key = key;
        }

        /**
         * Unknown or null keys give null. Modifier.sanitize turns a null operation into ADD.
         */
        public static Operation byKey(String key) {
            for (Operation operation : values()) {
                if (operation.key.equals(key)) {
                    return operation;
                }
            }
            return null;
        }
    }

    /** A named modifier applied to an attribute. */
    public static final class Modifier {
        public String name = "Modifier";
        public double amount;
        public Operation operation = Operation.ADD;

        public void sanitize() {
            name = Values.text(name, "Modifier", Limits.NAME_LENGTH);
            amount = Values.clamp(amount, -Limits.ATTRIBUTE_RANGE, Limits.ATTRIBUTE_RANGE, 0.0D);
            if (operation == null) {
                operation = Operation.ADD;
            }
        }

        public Modifier copy() {
            Modifier copy = new Modifier();
            copy.name = name;
            copy.amount = amount;
            copy.operation = operation;
            return copy;
        }
    }

    /**
     * Setting for a single attribute, identified by its registry id: {@code overrideBase} replaces the base value with
     * {@code base}, and {@code modifiers} are applied on top.
     */
    public static final class AttributeSetting {
        public String attribute = "";
        public boolean overrideBase;
        public double base;
        public final List<Modifier> modifiers = new ArrayList<>();

        /** A setting naming an attribute but carrying nothing to apply is indistinguishable from having no setting. */
        public boolean isEmpty() {
            return !overrideBase && modifiers.isEmpty();
        }

        public void sanitize() {
            attribute = Values.text(attribute, "", 128);
            base = Values.clamp(base, -Limits.ATTRIBUTE_RANGE, Limits.ATTRIBUTE_RANGE, 0.0D);
            trim(modifiers, Limits.MAX_MODIFIERS);
            modifiers.forEach(Modifier::sanitize);
        }

        public AttributeSetting copy() {
            AttributeSetting copy = new AttributeSetting();
            copy.attribute = attribute;
            copy.overrideBase = overrideBase;
            copy.base = base;
            for (Modifier modifier : modifiers) {
                copy.modifiers.add(modifier.copy());
            }
            return copy;
        }
    }

    /** What kind of action an {@link Ability} performs. */
    public enum AbilityType {
        EFFECT("effect"),
        PROJECTILE("projectile"),
        SUMMON("summon"),
        SUFFOCATE("suffocate");

        public final String key;

        AbilityType(String key) {
            this.key = key;
        }

        /**
         * Unknown or null keys give null. Ability.sanitize turns a null type into EFFECT.
         */
        public static AbilityType byKey(String key) {
            for (AbilityType type : values()) {
                if (type.key.equals(key)) {
                    return type;
                }
            }
            return null;
        }
    }

    /** Who an {@link Ability} is aimed at. */
    public enum TargetMode {
        ATTACK_TARGET("attack_target"),
        NEAREST_PLAYER("nearest_player"),
        ALWAYS("always");

        public final String key;

        TargetMode(String key) {
            this.key = key;
        }

        /**
         * Unknown or null keys give null. Ability.sanitize turns a null target into ATTACK_TARGET.
         */
        public static TargetMode byKey(String key) {
            for (TargetMode mode : values()) {
                if (mode.key.equals(key)) {
                    return mode;
                }
            }
            return null;
        }
    }

    /** A timed action a marked mob performs. */
    public static final class Ability {
        public AbilityType type = AbilityType.EFFECT;
        public boolean enabled = true;
        /** Minimum delay between activations, in ticks. */
        public int cooldown = 100;
        public double chance = 100.0D;
        public double minRange;
        public double maxRange = 16.0D;
        public boolean lineOfSight = true;
        public TargetMode target = TargetMode.ATTACK_TARGET;
        public boolean playerOnly;
        public String effect = "minecraft:slowness";
        public int duration = 100;
        public int amplifier;
        public boolean particles = true;
        public String projectile = "minecraft:small_fireball";
        public double speed = 1.0D;
        public double inaccuracy = 2.0D;
        public int count = 1;
        public double damage = 2.0D;
        public int explosionPower = 1;
        public String potion = "";
        public boolean lingering;
        public boolean charged;
        public int fuse = 80;
        public String summon = "minecraft:zombie";
        public double summonRadius = 3.0D;
        public int summonLimit = 8;
        public boolean summonAtTarget;
        public int drain = 3;
        public double drownDamage = 2.0D;
        public boolean bypassBreathing;
        public boolean cosmetic;

        /**
         * Keeps the EFFECT defaults. copy starts from this constructor and then overwrites every
         * field, so the per-type defaults below never leak into a copy.
         */
        public Ability() {}

        public Ability(AbilityType type) {
            this.type = type;
            // Per-type defaults, e.g. SUFFOCATE starts with cooldown 300 and duration 200. A null
            // type keeps the EFFECT defaults here and becomes EFFECT in sanitize.
            if (type == AbilityType.PROJECTILE) {
                cooldown = 60;
            } else if (type == AbilityType.SUMMON) {
                cooldown = 200;
            } else if (type == AbilityType.SUFFOCATE) {
                cooldown = 300;
                duration = 200;
            }
        }

        public void sanitize() {
            if (type == null) {
                type = AbilityType.EFFECT;
            }
            if (target == null) {
                target = TargetMode.ATTACK_TARGET;
            }
            cooldown = Values.clamp(cooldown, 1, Limits.MAX_COOLDOWN);
            chance = Values.clamp(chance, 0.0D, 100.0D, 100.0D);
            minRange = Values.clamp(minRange, 0.0D, Limits.MAX_RANGE, 0.0D);
            // The lower bound is the minRange clamped on the line above, so minRange must be
            // settled first. With that order the range is never inverted.
            maxRange = Values.clamp(maxRange, minRange, Limits.MAX_RANGE, 16.0D);
            effect = Values.text(effect, "", 128);
            duration = Values.clamp(duration, 1, Limits.MAX_EFFECT_DURATION);
            amplifier = Values.clamp(amplifier, 0, Limits.MAX_AMPLIFIER);
            projectile = Values.text(projectile, "", 128);
            speed = Values.clamp(speed, 0.1D, Limits.MAX_PROJECTILE_SPEED, 1.0D);
            inaccuracy = Values.clamp(inaccuracy, 0.0D, Limits.MAX_INACCURACY, 0.0D);
            count = Values.clamp(count, 1, Limits.MAX_PROJECTILE_COUNT);
            damage = Values.clamp(damage, 0.0D, Limits.MAX_PROJECTILE_DAMAGE, 2.0D);
            explosionPower = Values.clamp(explosionPower, 0, Limits.MAX_EXPLOSION_POWER);
            potion = Values.text(potion, "", 128);
            fuse = Values.clamp(fuse, 0, Limits.MAX_FUSE);
            summon = Values.text(summon, "", 128);
            summonRadius = Values.clamp(summonRadius, 0.0D, Limits.MAX_SUMMON_RADIUS, 3.0D);
            summonLimit = Values.clamp(summonLimit, 0, Limits.MAX_SUMMON_LIMIT);
            drain = Values.clamp(drain, 1, Limits.MAX_DRAIN);
            drownDamage = Values.clamp(drownDamage, 0.0D, 1000.0D, 2.0D);
        }

        public Ability copy() {
            Ability copy = new Ability();
            copy.type = type;
            copy.enabled = enabled;
            copy.cooldown = cooldown;
            copy.chance = chance;
            copy.minRange = minRange;
            copy.maxRange = maxRange;
            copy.lineOfSight = lineOfSight;
            copy.target = target;
            copy.playerOnly = playerOnly;
            copy.effect = effect;
            copy.duration = duration;
            copy.amplifier = amplifier;
            copy.particles = particles;
            copy.projectile = projectile;
            copy.speed = speed;
            copy.inaccuracy = inaccuracy;
            copy.count = count;
            copy.damage = damage;
            copy.explosionPower = explosionPower;
            copy.potion = potion;
            copy.lingering = lingering;
            copy.charged = charged;
            copy.fuse = fuse;
            copy.summon = summon;
            copy.summonRadius = summonRadius;
            copy.summonLimit = summonLimit;
            copy.summonAtTarget = summonAtTarget;
            copy.drain = drain;
            copy.drownDamage = drownDamage;
            copy.bypassBreathing = bypassBreathing;
            copy.cosmetic = cosmetic;
            return copy;
        }
    }

    /** An effect applied to the mob when it spawns. */
    public static final class SpawnEffect {
        public String effect = "minecraft:speed";
        public double chance = 100.0D;
        public int amplifier;
        /** No expiry. When clear the effect lasts {@link #duration}. */
        public boolean permanent = true;
        public int duration = 600;
        public boolean particles;

        public void sanitize() {
            effect = Values.text(effect, "", 128);
            chance = Values.clamp(chance, 0.0D, 100.0D, 100.0D);
            amplifier = Values.clamp(amplifier, 0, Limits.MAX_AMPLIFIER);
            duration = Values.clamp(duration, 1, Limits.MAX_EFFECT_DURATION);
        }

        public SpawnEffect copy() {
            SpawnEffect copy = new SpawnEffect();
            copy.effect = effect;
            copy.chance = chance;
            copy.amplifier = amplifier;
            copy.permanent = permanent;
            copy.duration = duration;
            copy.particles = particles;
            return copy;
        }
    }

    /** An item the mob drops when it dies. */
    public static final class Drop {
        public String item = "minecraft:diamond";
        public int min = 1;
        public int max = 1;
        public double chance = 100.0D;
        public double lootingBonus;
        /** Only drop when a player kills the mob. */
        public boolean playerOnly;
        public int enchantLevel;
        public final List<Enchant> enchants = new ArrayList<>();

        public void sanitize() {
            item = Values.text(item, "", 128);
            min = Values.clamp(min, 0, Limits.MAX_DROP_COUNT);
            // The lower bound is the min clamped on the line above, so min must be settled first
            // and the count range is never inverted.
            max = Values.clamp(max, min, Limits.MAX_DROP_COUNT);
            chance = Values.clamp(chance, 0.0D, 100.0D, 100.0D);
            lootingBonus = Values.clamp(lootingBonus, 0.0D, 100.0D, 0.0D);
            enchantLevel = Values.clamp(enchantLevel, 0, Limits.MAX_ENCHANT_LEVEL);
            trim(enchants, Limits.MAX_ENCHANTS);
            enchants.forEach(Enchant::sanitize);
        }

        public Drop copy() {
            Drop copy = new Drop();
            copy.item = item;
            copy.min = min;
            copy.max = max;
            copy.chance = chance;
            copy.lootingBonus = lootingBonus;
            copy.playerOnly = playerOnly;
            copy.enchantLevel = enchantLevel;
            for (Enchant enchant : enchants) {
                copy.enchants.add(enchant.copy());
            }
            return copy;
        }
    }

    /** The item in one equipment slot, its odds of appearing, and its drop chance. */
    public static final class Equipment {
        /** Vanilla's equipment drop chance, in percent. */
        public static final double VANILLA_DROP_CHANCE = 8.5D;

        public String item = "";
        /** The chance, 0..100, that the mob gets this item. */
        public double chance = 100.0D;
        /** The chance, 0..100, that the mob drops this item when killed. */
        public double dropChance = VANILLA_DROP_CHANCE;
        public int enchantLevel;
        public final List<Enchant> enchants = new ArrayList<>();

        /** Whether this slot holds no item and only default settings. */
        public boolean isPristine() {
            // The exact double comparisons match untouched slots because the field initializers
            // use these same constants.
            return item.isEmpty() && chance == 100.0D && dropChance == VANILLA_DROP_CHANCE
                    && enchantLevel == 0 && enchants.isEmpty();
        }

        public void sanitize() {
            item = Values.text(item, "", 128);
            chance = Values.clamp(chance, 0.0D, 100.0D, 100.0D);
            dropChance = Values.clamp(dropChance, 0.0D, 100.0D, VANILLA_DROP_CHANCE);
            enchantLevel = Values.clamp(enchantLevel, 0, Limits.MAX_ENCHANT_LEVEL);
            trim(enchants, Limits.MAX_ENCHANTS);
            enchants.forEach(Enchant::sanitize);
        }

        public Equipment copy() {
            Equipment copy = new Equipment();
            copy.item = item;
            copy.chance = chance;
            copy.dropChance = dropChance;
            copy.enchantLevel = enchantLevel;
            for (Enchant enchant : enchants) {
                copy.enchants.add(enchant.copy());
            }
            return copy;
        }
    }

    /** A single enchantment at a level. */
    public static final class Enchant {
        public String enchantment = "minecraft:unbreaking";
        public int level = 1;

        public void sanitize() {
            enchantment = Values.text(enchantment, "", 128);
            level = Values.clamp(level, 1, Limits.MAX_ENCHANT_TIER);
        }

        public Enchant copy() {
            Enchant copy = new Enchant();
            copy.enchantment = enchantment;
            copy.level = level;
            return copy;
        }
    }

    /** Removes entries from the end until the list holds at most {@code max}. */
    static void trim(List<?> list, int max) {
        // Removes from the tail, so the earliest entries are the ones kept.
        while (list.size() > max) {
            list.remove(list.size() - 1);
        }
    }
}
