/*
 * Turns the in-memory config (entities with their profiles, plus progression settings) into
 * pretty-printed JSON text and back. The write side builds a Gson tree top-down, one helper per
 * nested section, and listed profiles and the global profile go through the same writeProfile. The
 * read side walks a parsed JsonElement through Node wrappers that share one problem list. Each
 * getter marks its key as read, validates the value and falls back to a default. Sections call
 * finish once their reads are done, so keys nobody asked for are reported. A walk that gets past
 * the root check ends with config.sanitize().
 */
package com.renrinor.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Reading and writing the config file as human-readable JSON.
 *
 * <p>The file can be hand edited, so reading is forgiving: values are clamped to their valid range
 * and anything that cannot be used is skipped at its own level — one broken attribute modifier does
 * not drop a whole profile. Everything skipped, clamped or ignored is reported back as a
 * human-readable problem so a typo in the file surfaces as a clear message instead of a silently
 * wrong config.</p>
 */
public final class ConfigJson {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    /**
     * Only static entry points; never instantiated.
     */
    private ConfigJson() {
    }

    // ------------------------------------------------------------------
    // Writing
    // ------------------------------------------------------------------

    public static String write(EntityManagerConfig config) {
        // The version written is the reader's current EntityManagerConfig.VERSION, not whatever
        // version the config was loaded from; entities appear in the map's iteration order, keyed
        // by entity id.
        JsonObject root = new JsonObject();
        root.addProperty("version", EntityManagerConfig.VERSION);

        JsonObject entities = new JsonObject();
        for (Map.Entry<String, EntityConfig> entry : config.entities.entrySet()) {
            entities.add(entry.getKey(), writeEntity(entry.getValue()));
        }
        root.add("entities", entities);

        root.add("progression", writeProgression(config.progression));

        return GSON.toJson(root);
    }

    /**
     * Mirrors readLeveling key for key, so a written leveling block reads back without unknown-key
     * problems.
     */
    private static JsonObject writeLeveling(Leveling leveling) {
        JsonObject json = new JsonObject();
        json.addProperty("enabled", leveling.enabled);
        json.addProperty("default_level", leveling.defaultLevel);
        json.addProperty("max_level", leveling.maxLevel);

        JsonObject scaling = new JsonObject();
        leveling.scaling.forEach((id, set) -> {
            JsonObject entry = new JsonObject();
            entry.addProperty("enabled", set.enabled());
            entry.addProperty("per_level", set.perLevel());
            scaling.add(id, entry);
        });
        json.add("scaling", scaling);

        JsonObject tag = new JsonObject();
        tag.addProperty("show", leveling.showTag);
        // Colors are masked to the low 24 bits and written as six uppercase hex digits, e.g.
        // 0xFF336699 becomes "#336699"; Node.color reads this form back.
        tag.addProperty("color", String.format(Locale.ROOT, "#%06X", leveling.tagColor & 0xFFFFFF));
        tag.addProperty("bold", leveling.tagBold);
        tag.addProperty("italic", leveling.tagItalic);
        tag.addProperty("underlined", leveling.tagUnderlined);
        tag.addProperty("strikethrough", leveling.tagStrikethrough);
        tag.addProperty("obfuscated", leveling.tagObfuscated);
        json.add("tag", tag);
        return json;
    }

    /**
     * Writes the weights as a nested object and the other tuning values flat, matching the keys
     * readProgression asks for.
     */
    private static JsonObject writeProgression(Progression progression) {
        JsonObject json = new JsonObject();
        JsonObject weights = new JsonObject();
        weights.addProperty("playtime", progression.playtimeWeight);
        weights.addProperty("milestones", progression.milestoneWeight);
        weights.addProperty("combat", progression.combatWeight);
        weights.addProperty("exploration", progression.explorationWeight);
        json.add("weights", weights);

        json.addProperty("playtime_hours", progression.playtimeHours);
        json.addProperty("combat_kills", progression.combatKills);
        json.addProperty("exploration_km", progression.explorationKm);
        json.addProperty("breadth_margin", progression.breadthMargin);
        json.addProperty("max_rise_per_day", progression.maxRisePerDay);
        json.addProperty("player_radius", progression.playerRadius);
        json.addProperty("curve", progression.curve);

        JsonObject milestones = new JsonObject();
        // Each milestone becomes a property keyed by its advancement id, with its weight as the
        // number value.
        progression.milestones.forEach(milestones::addProperty);
        json.add("milestones", milestones);
        return json;
    }

    /**
     * List profiles and the global profile share writeProfile; the global one is told apart there
     * by isGlobal().
     */
    private static JsonObject writeEntity(EntityConfig entity) {
        JsonObject json = new JsonObject();
        json.addProperty("spawn_rate", entity.spawnRate);
        json.addProperty("spawn_rate_affects_spawners", entity.spawnRateAffectsSpawners);

        JsonArray profiles = new JsonArray();
        for (Profile profile : entity.profiles) {
            profiles.add(writeProfile(profile));
        }
        json.add("profiles", profiles);

        json.add("global", writeProfile(entity.global));
        return json;
    }

    /**
     * Writes every section of a profile, including empty lists and an entry for every equipment
     * slot, so the file shows all available keys; attributes are the only section that filters
     * entries.
     */
    private static JsonObject writeProfile(Profile profile) {
        JsonObject json = new JsonObject();
        json.addProperty("id", profile.id);
        json.addProperty("name", profile.name);
        json.addProperty("color", String.format(Locale.ROOT, "#%06X", profile.color & 0xFFFFFF));
        json.addProperty("chance", profile.chance);

        json.addProperty("name_tag", profile.nameTag);
        JsonObject tagStyle = new JsonObject();
        tagStyle.addProperty("color", String.format(Locale.ROOT, "#%06X", profile.nameTagColor & 0xFFFFFF));
        tagStyle.addProperty("bold", profile.nameTagBold);
        tagStyle.addProperty("italic", profile.nameTagItalic);
        tagStyle.addProperty("underlined", profile.nameTagUnderlined);
        tagStyle.addProperty("strikethrough", profile.nameTagStrikethrough);
        tagStyle.addProperty("obfuscated", profile.nameTagObfuscated);
        json.add("name_tag_style", tagStyle);

        json.addProperty("xp_multiplier", profile.xpMultiplier);

        JsonObject attributes = new JsonObject();
        for (Profile.AttributeSetting setting : profile.attributes) {
            // An empty setting is left out entirely, so an attribute with no base override and no
            // modifiers does not appear in the file.
            if (setting.isEmpty()) {
                continue;
            }
            JsonObject attribute = new JsonObject();
            // A base that is not overridden is written as JSON null; on reading, take treats null
            // like a missing key, so optionalNumber returns null and overrideBase comes back
            // false.
            attribute.add("base", setting.overrideBase ? new JsonPrimitive(setting.base) : JsonNull.INSTANCE);
            JsonArray modifiers = new JsonArray();
            for (Profile.Modifier modifier : setting.modifiers) {
                JsonObject entry = new JsonObject();
                entry.addProperty("name", modifier.name);
                entry.addProperty("amount", modifier.amount);
                entry.addProperty("operation", modifier.operation.key);
                modifiers.add(entry);
            }
            attribute.add("modifiers", modifiers);
            attributes.add(setting.attribute, attribute);
        }
        json.add("attributes", attributes);

        JsonArray abilities = new JsonArray();
        for (Profile.Ability ability : profile.abilities) {
            abilities.add(writeAbility(ability));
        }
        json.add("abilities", abilities);

        JsonArray spawnEffects = new JsonArray();
        for (Profile.SpawnEffect effect : profile.spawnEffects) {
            JsonObject entry = new JsonObject();
            entry.addProperty("effect", effect.effect);
            entry.addProperty("chance", effect.chance);
            entry.addProperty("amplifier", effect.amplifier);
            entry.addProperty("permanent", effect.permanent);
            entry.addProperty("duration", effect.duration);
            entry.addProperty("particles", effect.particles);
            spawnEffects.add(entry);
        }
        json.add("spawn_effects", spawnEffects);

        JsonObject drops = new JsonObject();
        drops.addProperty("replace_vanilla", profile.replaceDrops);
        JsonArray entries = new JsonArray();
        for (Profile.Drop drop : profile.drops) {
            JsonObject entry = new JsonObject();
            entry.addProperty("item", drop.item);
            entry.addProperty("min", drop.min);
            entry.addProperty("max", drop.max);
            entry.addProperty("chance", drop.chance);
            entry.addProperty("looting_bonus", drop.lootingBonus);
            entry.addProperty("player_kill_only", drop.playerOnly);
            entry.addProperty("enchant_level", drop.enchantLevel);
            entry.add("enchants", writeEnchants(drop.enchants));
            entries.add(entry);
        }
        drops.add("entries", entries);
        json.add("drops", drops);

        JsonObject equipment = new JsonObject();
        // Index i ties profile.equipment to the slot name in Profile.SLOTS, so every slot is
        // written, even one with an empty item, and readProfile uses the same index to find the
        // slot again.
        for (int i = 0; i < Profile.SLOTS.length; i++) {
            Profile.Equipment slot = profile.equipment[i];
            JsonObject entry = new JsonObject();
            entry.addProperty("item", slot.item);
            entry.addProperty("chance", slot.chance);
            entry.addProperty("drop_chance", slot.dropChance);
            entry.addProperty("enchant_level", slot.enchantLevel);
            entry.add("enchants", writeEnchants(slot.enchants));
            equipment.add(Profile.SLOTS[i], entry);
        }
        json.add("equipment", equipment);

        json.add("leveling", writeLeveling(profile.leveling));

        // Only the global profile carries its list of overridden fields.
        if (profile.isGlobal()) {
            JsonArray overrides = new JsonArray();
            profile.overrides.forEach(overrides::add);
            json.add("overrides", overrides);
        }
        return json;
    }

    /**
     * Shared by drops and equipment; readEnchants reads the same two keys back.
     */
    private static JsonArray writeEnchants(List<Profile.Enchant> enchants) {
        JsonArray array = new JsonArray();
        for (Profile.Enchant enchant : enchants) {
            JsonObject entry = new JsonObject();
            entry.addProperty("enchantment", enchant.enchantment);
            entry.addProperty("level", enchant.level);
            array.add(entry);
        }
        return array;
    }

    /**
     * Every field is written regardless of the ability type; on reading, each key present in the
     * file replaces the type's default for that field.
     */
    private static JsonObject writeAbility(Profile.Ability ability) {
        JsonObject json = new JsonObject();
        json.addProperty("type", ability.type.key);
        json.addProperty("enabled", ability.enabled);
        json.addProperty("cooldown", ability.cooldown);
        json.addProperty("chance", ability.chance);
        json.addProperty("min_range", ability.minRange);
        json.addProperty("max_range", ability.maxRange);
        json.addProperty("line_of_sight", ability.lineOfSight);
        json.addProperty("target", ability.target.key);
        json.addProperty("player_only", ability.playerOnly);
        json.addProperty("effect", ability.effect);
        json.addProperty("duration", ability.duration);
        json.addProperty("amplifier", ability.amplifier);
        json.addProperty("particles", ability.particles);
        json.addProperty("projectile", ability.projectile);
        json.addProperty("speed", ability.speed);
        json.addProperty("inaccuracy", ability.inaccuracy);
        json.addProperty("count", ability.count);
        json.addProperty("damage", ability.damage);
        json.addProperty("explosion_power", ability.explosionPower);
        json.addProperty("potion", ability.potion);
        json.addProperty("lingering", ability.lingering);
        json.addProperty("charged", ability.charged);
        json.addProperty("fuse", ability.fuse);
        json.addProperty("summon", ability.summon);
        json.addProperty("summon_radius", ability.summonRadius);
        json.addProperty("summon_limit", ability.summonLimit);
        json.addProperty("summon_at_target", ability.summonAtTarget);
        json.addProperty("drain", ability.drain);
        json.addProperty("drown_damage", ability.drownDamage);
        json.addProperty("bypass_breathing", ability.bypassBreathing);
        json.addProperty("cosmetic", ability.cosmetic);
        return json;
    }

    // ------------------------------------------------------------------
    // Reading
    // ------------------------------------------------------------------

    /** The result of reading a config file. */
    public static final class ReadResult {
        /**
         * Starts as a fresh default config that read fills in place, so even when the root is
         * rejected the caller gets a usable config.
         */
        public final EntityManagerConfig config = new EntityManagerConfig();
        /** Human-readable messages about everything that was clamped, ignored or unknown. */
        public final List<String> problems = new ArrayList<>();
        /** The file's declared version; newer than 1 may contain settings this reader does not know. */
        public int version = 1;
    }

    /**
     * A null or non-object root returns at once with one problem and the untouched default config,
     * skipping sanitize. Otherwise the root Node's finish runs after entities and progression have
     * been taken, so only truly unknown top-level keys are reported.
     */
    public static ReadResult read(JsonElement root) {
        ReadResult result = new ReadResult();
        if (root == null || !root.isJsonObject()) {
            result.problems.add("root: expected a json object");
            return result;
        }
        // An empty path makes top-level messages name bare keys such as "version".
        Node node = new Node(root.getAsJsonObject(), "", result.problems);

        // A missing version counts as 1; a negative one is clamped to 0 with a problem.
        result.version = node.integer("version", 1, 0, Integer.MAX_VALUE);
        if (result.version > EntityManagerConfig.VERSION) {
            result.problems.add("version: file is version " + result.version
                    + ", this mod reads up to 1; unknown settings are ignored");
        }

        Node entities = node.object("entities");
        if (entities != null) {
            // keys() marks every id as read in one go; an entry that is not an object is reported
            // by object() and skipped before its id is checked.
            for (String id : entities.keys()) {
                Node entity = entities.object(id);
                if (entity == null) {
                    continue;
                }
                // An empty id or one longer than Limits.ID_LENGTH drops only that entity, with a
                // problem; the other entities are still read.
                if (id.isEmpty() || id.length() > Limits.ID_LENGTH) {
                    result.problems.add(entity.path + ": invalid entity id, entry skipped");
                    continue;
                }
                result.config.entities.put(id, readEntity(entity));
            }
        }

        Node progression = node.object("progression");
        if (progression != null) {
            // Without a progression section the config keeps the Progression it was created with.
            result.config.progression = readProgression(progression);
        }

        node.finish();
        // sanitize runs last, after every problem from the file has been recorded.
        result.config.sanitize();
        return result;
    }

    /**
     * Starts from a default Progression, so every key that is missing or rejected keeps its
     * default value rather than becoming zero.
     */
    private static Progression readProgression(Node node) {
        Progression progression = new Progression();
        Node weights = node.object("weights");
        if (weights != null) {
            progression.playtimeWeight = weights.number("playtime", progression.playtimeWeight, 0, 1);
            progression.milestoneWeight = weights.number("milestones", progression.milestoneWeight, 0, 1);
            progression.combatWeight = weights.number("combat", progression.combatWeight, 0, 1);
            progression.explorationWeight = weights.number("exploration", progression.explorationWeight, 0, 1);
            weights.finish();
            // Each weight has already been clamped to 0..1, so the sum can only be at most 0 when
            // all four are exactly 0.
            if (progression.playtimeWeight + progression.milestoneWeight
                    + progression.combatWeight + progression.explorationWeight <= 0) {
                weights.problem(weights.path + ": every weight is 0, so progress could never rise; using the defaults");
            }
        }
        // The lower bounds for playtime_hours, combat_kills, exploration_km, max_rise_per_day and
        // curve are above zero, so none of them can be read as 0.
        progression.playtimeHours = node.number("playtime_hours", progression.playtimeHours, 0.1, 10000);
        progression.combatKills = node.integer("combat_kills", progression.combatKills, 1, 1000000);
        progression.explorationKm = node.number("exploration_km", progression.explorationKm, 0.1, 100000);
        progression.breadthMargin = node.number("breadth_margin", progression.breadthMargin, 0, 1);
        progression.maxRisePerDay = node.number("max_rise_per_day", progression.maxRisePerDay, 0.001, 1);
        progression.playerRadius = node.number("player_radius", progression.playerRadius, 1, 512);
        progression.curve = node.number("curve", progression.curve, 0.1, 10);

        Node milestones = node.object("milestones");
        if (milestones != null) {
            // A present milestones object replaces the default milestones entirely, even when it
            // is empty; when the object is absent the defaults stay.
            progression.milestones.clear();
            for (String id : milestones.keys()) {
                if (id.isEmpty() || id.length() > Limits.ID_LENGTH) {
                    milestones.problem(milestones.path + ": invalid advancement id, skipped");
                    continue;
                }
                // No fallback here: a missing, null or non-numeric weight yields null and the id
                // is skipped, while an out-of-range weight is clamped to 0..1000.
                Double weight = milestones.optionalNumber(id, 0, 1000);
                if (weight == null) {
                    continue;
                }
                // The cap is checked only after a usable weight is read, so skipped ids do not
                // count toward Limits.MAX_MILESTONES; reaching it ends the loop for every
                // remaining id.
                if (progression.milestones.size() >= Limits.MAX_MILESTONES) {
                    milestones.problem(milestones.path + ": more than 256 milestones, the rest were dropped");
                    break;
                }
                progression.milestones.put(id, weight);
            }
        }
        node.finish();
        return progression;
    }

    /**
     * Fills the given Leveling in place. enabled, max_level and default_level are always assigned,
     * from the file or from the fixed defaults here; scaling entries and tag fields are touched
     * only when their object is present.
     */
    private static void readLeveling(Node node, Leveling leveling) {
        leveling.enabled = node.bool("enabled", false);
        // max_level is read first so default_level can be checked against it; e.g. default_level
        // 50 with max_level 10 is lowered to 10.
        leveling.maxLevel = node.integer("max_level", Leveling.DEFAULT_MAX_LEVEL, 1, Limits.MAX_LEVEL);
        leveling.defaultLevel = node.integer("default_level", 1, 1, Limits.MAX_LEVEL);
        if (leveling.defaultLevel > leveling.maxLevel) {
            node.problem(node.path + ".default_level: higher than max_level, lowered to " + leveling.maxLevel);
            leveling.defaultLevel = leveling.maxLevel;
        }

        Node scaling = node.object("scaling");
        if (scaling != null) {
            for (String id : scaling.keys()) {
                Node entry = scaling.object(id);
                if (entry == null) {
                    continue;
                }
                if (id.isEmpty() || id.length() > Limits.ID_LENGTH) {
                    scaling.problem(entry.path + ": invalid attribute id, skipped");
                    continue;
                }
                boolean on = entry.bool("enabled", true);
                // A missing per_level falls back to the default for that attribute id from
                // Leveling.defaultPerLevel, not to one shared constant.
                double perLevel = entry.number("per_level", Leveling.defaultPerLevel(id), 0, Limits.MAX_PER_LEVEL);
                entry.finish();
                leveling.setScaling(id, on, perLevel);
            }
        }

        Node tag = node.object("tag");
        if (tag != null) {
            leveling.showTag = tag.bool("show", true);
            leveling.tagColor = tag.color("color", Leveling.DEFAULT_TAG_COLOR);
            leveling.tagBold = tag.bool("bold", false);
            leveling.tagItalic = tag.bool("italic", false);
            leveling.tagUnderlined = tag.bool("underlined", false);
            leveling.tagStrikethrough = tag.bool("strikethrough", false);
            leveling.tagObfuscated = tag.bool("obfuscated", false);
            tag.finish();
        }
        node.finish();
    }

    /**
     * Reads one entity entry. Profile ids must be unique within the entity and must not be the
     * global id; a clash gets a fresh id from Profile.newId rather than dropping the profile.
     */
    private static EntityConfig readEntity(Node node) {
        EntityConfig entity = new EntityConfig();
        entity.spawnRate = node.number("spawn_rate", 1.0D, 0.0D, Limits.MAX_SPAWN_RATE);
        entity.spawnRateAffectsSpawners = node.bool("spawn_rate_affects_spawners", false);

        // Clears whatever profiles the new EntityConfig starts with, so the list holds only what
        // the file lists.
        entity.profiles.clear();
        List<Node> profiles = node.objects("profiles", Limits.MAX_PROFILES);
        Set<String> ids = new HashSet<>();
        for (Node profileNode : profiles) {
            Profile profile = readProfile(profileNode);
            // ids.add returns false on a repeat, so the first profile with an id keeps it and
            // later ones are renamed; e.g. ids "a", "b", "a" end up as "a", "b" and a new id. A
            // profile for which isGlobal() holds is renamed too, and its id never enters ids.
            if (profile.isGlobal() || !ids.add(profile.id)) {
                node.problem(profileNode.path + ".id: duplicate id \"" + profile.id + "\", a new one was assigned");
                profile.id = Profile.newId();
            }
            entity.profiles.add(profile);
        }

        Node globalNode = node.object("global");
        if (globalNode != null) {
            // Presence of the color key is checked before readProfile, since afterwards a missing
            // color cannot be told apart from one equal to Profile.DEFAULT_COLOR; only a global
            // block with no color key gets Profile.GLOBAL_COLOR.
            boolean colored = globalNode.json.has("color");
            Profile global = readProfile(globalNode);
            // The global profile's id is forced to "global" whatever the file says.
            global.id = "global";
            if (!colored) {
                global.color = Profile.GLOBAL_COLOR;
            }
            entity.global = global;
        }

        // The check runs only when at least one profile object was read; an absent or empty list
        // produces no message.
        if (!profiles.isEmpty() && !ids.contains("default")) {
            node.problem(node.path + ".profiles: no profile with id \"default\", one was added");
        }
        node.finish();
        return entity;
    }

    /**
     * Reads one profile object, either a list entry or the global block. Every section is
     * optional, so a missing section leaves the new Profile's own defaults in place, and broken
     * entries inside a list are skipped or clamped one at a time.
     */
    private static Profile readProfile(Node node) {
        Profile profile = new Profile();
        profile.id = node.string("id", Profile.newId(), 128);
        // The id is read first because the fallback name depends on it: a profile whose id makes
        // isDefault() true is named "Default" when no name is given, any other is named "Profile".
        profile.name = node.string("name", profile.isDefault() ? "Default" : "Profile", Limits.NAME_LENGTH);
        profile.color = node.color("color", Profile.DEFAULT_COLOR);
        profile.chance = node.number("chance", 0.0D, 0.0D, 100.0D);

        profile.nameTag = node.bool("name_tag", false);
        Node tagStyle = node.object("name_tag_style");
        if (tagStyle != null) {
            profile.nameTagColor = tagStyle.color("color", Profile.DEFAULT_NAME_TAG_COLOR);
            profile.nameTagBold = tagStyle.bool("bold", false);
            profile.nameTagItalic = tagStyle.bool("italic", false);
            profile.nameTagUnderlined = tagStyle.bool("underlined", false);
            profile.nameTagStrikethrough = tagStyle.bool("strikethrough", false);
            profile.nameTagObfuscated = tagStyle.bool("obfuscated", false);
            tagStyle.finish();
        }
        profile.xpMultiplier = node.number("xp_multiplier", 1.0D, 0.0D, Limits.MAX_XP_MULTIPLIER);

        Node attributes = node.object("attributes");
        if (attributes != null) {
            for (String id : attributes.keys()) {
                Node attributeNode = attributes.object(id);
                if (attributeNode == null) {
                    continue;
                }
                Profile.AttributeSetting setting = new Profile.AttributeSetting();
                setting.attribute = id;
                // No fallback for base: a missing or null value leaves overrideBase false and
                // stores 0, while a number is clamped to ±Limits.ATTRIBUTE_RANGE.
                Double base = attributeNode.optionalNumber("base", -Limits.ATTRIBUTE_RANGE, Limits.ATTRIBUTE_RANGE);
                setting.overrideBase = base != null;
                setting.base = base == null ? 0.0D : base;
                for (Node modifierNode : attributeNode.objects("modifiers", Limits.MAX_MODIFIERS)) {
                    Profile.Modifier modifier = new Profile.Modifier();
                    modifier.name = modifierNode.string("name", "Modifier", Limits.NAME_LENGTH);
                    modifier.amount = modifierNode.number("amount", 0.0D, -Limits.ATTRIBUTE_RANGE, Limits.ATTRIBUTE_RANGE);
                    // A missing operation defaults to the "add" key; a present but unrecognized
                    // key makes byKey return null, and that case is replaced by ADD with a
                    // problem.
                    Profile.Operation operation = Profile.Operation.byKey(
                            modifierNode.string("operation", Profile.Operation.ADD.key, 32));
                    if (operation == null) {
                        modifierNode.problem(modifierNode.path + ".operation: unknown operation, using \"add\"");
                        operation = Profile.Operation.ADD;
                    }
                    modifier.operation = operation;
                    modifierNode.finish();
                    setting.modifiers.add(modifier);
                }
                attributeNode.finish();
                profile.attributes.add(setting);
            }
        }

        // readAbility returns null for an unknown type, already reported, so only that ability is
        // dropped; it still used up one of the Limits.MAX_ABILITIES places because objects counts
        // nodes before they are read.
        for (Node abilityNode : node.objects("abilities", Limits.MAX_ABILITIES)) {
            Profile.Ability ability = readAbility(abilityNode);
            if (ability != null) {
                profile.abilities.add(ability);
            }
        }

        for (Node effectNode : node.objects("spawn_effects", Limits.MAX_SPAWN_EFFECTS)) {
            Profile.SpawnEffect effect = new Profile.SpawnEffect();
            effect.effect = effectNode.string("effect", "", 128);
            effect.chance = effectNode.number("chance", 100.0D, 0.0D, 100.0D);
            effect.amplifier = effectNode.integer("amplifier", 0, 0, Limits.MAX_AMPLIFIER);
            effect.permanent = effectNode.bool("permanent", true);
            // Duration is read and kept even when permanent is true; its range starts at 1, so it
            // is never 0.
            effect.duration = effectNode.integer("duration", 600, 1, Limits.MAX_EFFECT_DURATION);
            effect.particles = effectNode.bool("particles", false);
            effectNode.finish();
            profile.spawnEffects.add(effect);
        }

        Node drops = node.object("drops");
        if (drops != null) {
            profile.replaceDrops = drops.bool("replace_vanilla", false);
            for (Node dropNode : drops.objects("entries", Limits.MAX_DROPS)) {
                Profile.Drop drop = new Profile.Drop();
                drop.item = dropNode.string("item", "", 128);
                drop.min = dropNode.integer("min", 1, 0, Limits.MAX_DROP_COUNT);
                // max defaults to the min just read, so giving only min yields a fixed count; e.g.
                // min 3 with no max gives 3..3, and min 5 with max 2 raises max to 5.
                drop.max = dropNode.integer("max", drop.min, 0, Limits.MAX_DROP_COUNT);
                if (drop.max < drop.min) {
                    dropNode.problem(dropNode.path + ".max: lower than min, raised to " + drop.min);
                    drop.max = drop.min;
                }
                drop.chance = dropNode.number("chance", 100.0D, 0.0D, 100.0D);
                drop.lootingBonus = dropNode.number("looting_bonus", 0.0D, 0.0D, 100.0D);
                drop.playerOnly = dropNode.bool("player_kill_only", false);
                drop.enchantLevel = dropNode.integer("enchant_level", 0, 0, Limits.MAX_ENCHANT_LEVEL);
                readEnchants(dropNode, drop.enchants);
                dropNode.finish();
                profile.drops.add(drop);
            }
            drops.finish();
        }

        Node equipment = node.object("equipment");
        if (equipment != null) {
            for (int i = 0; i < Profile.SLOTS.length; i++) {
                // A slot missing from the file keeps the profile's existing slot; keys other than
                // the names in Profile.SLOTS are reported by equipment.finish.
                Node slotNode = equipment.object(Profile.SLOTS[i]);
                if (slotNode == null) {
                    continue;
                }
                Profile.Equipment slot = profile.equipment[i];
                slot.item = slotNode.string("item", "", 128);
                slot.chance = slotNode.number("chance", 100.0D, 0.0D, 100.0D);
                slot.dropChance = slotNode.number("drop_chance", Profile.Equipment.VANILLA_DROP_CHANCE, 0.0D, 100.0D);
                slot.enchantLevel = slotNode.integer("enchant_level", 0, 0, Limits.MAX_ENCHANT_LEVEL);
                readEnchants(slotNode, slot.enchants);
                slotNode.finish();
            }
            equipment.finish();
        }

        Node leveling = node.object("leveling");
        if (leveling != null) {
            readLeveling(leveling, profile.leveling);
        }

        // Each override key is cut to 144 characters and the list to 512 entries; keys
        // Overrides.known rejects are reported and dropped. The list is read for any profile, not
        // only the global one.
        for (String key : node.strings("overrides", 512, 144)) {
            if (Overrides.known(key)) {
                profile.overrides.add(key);
            } else {
                node.problem(node.at("overrides") + ": unknown field \"" + key + "\", ignored");
            }
        }
        node.finish();
        return profile;
    }

    /**
     * Appends to the given list; each enchant level is clamped to 1..Limits.MAX_ENCHANT_TIER.
     */
    private static void readEnchants(Node node, List<Profile.Enchant> into) {
        for (Node enchantNode : node.objects("enchants", Limits.MAX_ENCHANTS)) {
            Profile.Enchant enchant = new Profile.Enchant();
            enchant.enchantment = enchantNode.string("enchantment", "", 128);
            enchant.level = enchantNode.integer("level", 1, 1, Limits.MAX_ENCHANT_TIER);
            enchantNode.finish();
            into.add(enchant);
        }
    }

    /**
     * Returns null only when the type key is unknown; every other bad value is clamped, defaulted
     * or reported and the ability is kept.
     */
    private static Profile.Ability readAbility(Node node) {
        String typeKey = node.string("type", "", 32);
        // The old "lightning" type is read as a projectile ability.
        boolean legacyLightning = "lightning".equals(typeKey);
        Profile.AbilityType type = legacyLightning ? Profile.AbilityType.PROJECTILE
                : Profile.AbilityType.byKey(typeKey);
        if (type == null) {
            node.problem(node.path + ".type: unknown ability type \"" + typeKey + "\", ability skipped");
            return null;
        }
        // Values missing from the file fall back to the defaults of the ability type.
        Profile.Ability defaults = new Profile.Ability(type);
        Profile.Ability ability = new Profile.Ability(type);
        ability.enabled = node.bool("enabled", true);
        ability.cooldown = node.integer("cooldown", defaults.cooldown, 1, Limits.MAX_COOLDOWN);
        ability.chance = node.number("chance", 100.0D, 0.0D, 100.0D);
        ability.minRange = node.number("min_range", defaults.minRange, 0.0D, Limits.MAX_RANGE);
        ability.maxRange = node.number("max_range", defaults.maxRange, 0.0D, Limits.MAX_RANGE);
        // e.g. min_range 8 with max_range 4 raises max_range to 8, so the range is never inverted.
        if (ability.maxRange < ability.minRange) {
            node.problem(node.path + ".max_range: lower than min_range, raised to " + ability.minRange);
            ability.maxRange = ability.minRange;
        }
        ability.lineOfSight = node.bool("line_of_sight", true);
        Profile.TargetMode target = Profile.TargetMode.byKey(
                node.string("target", Profile.TargetMode.ATTACK_TARGET.key, 32));
        if (target == null) {
            node.problem(node.path + ".target: unknown target mode, using \"attack_target\"");
            target = Profile.TargetMode.ATTACK_TARGET;
        }
        ability.target = target;
        ability.playerOnly = node.bool("player_only", false);
        ability.effect = node.string("effect", defaults.effect, 128);
        ability.duration = node.integer("duration", defaults.duration, 1, Limits.MAX_EFFECT_DURATION);
        ability.amplifier = node.integer("amplifier", 0, 0, Limits.MAX_AMPLIFIER);
        ability.particles = node.bool("particles", true);

        ability.projectile = node.string("projectile", defaults.projectile, 128);
        ability.speed = node.number("speed", defaults.speed, 0.1D, Limits.MAX_PROJECTILE_SPEED);
        ability.inaccuracy = node.number("inaccuracy", defaults.inaccuracy, 0.0D, Limits.MAX_INACCURACY);
        ability.count = node.integer("count", 1, 1, Limits.MAX_PROJECTILE_COUNT);
        ability.damage = node.number("damage", defaults.damage, 0.0D, Limits.MAX_PROJECTILE_DAMAGE);
        ability.explosionPower = node.integer("explosion_power", defaults.explosionPower, 0, Limits.MAX_EXPLOSION_POWER);
        ability.potion = node.string("potion", "", 128);
        ability.lingering = node.bool("lingering", false);
        ability.charged = node.bool("charged", false);
        ability.fuse = node.integer("fuse", defaults.fuse, 0, Limits.MAX_FUSE);

        ability.summon = node.string("summon", defaults.summon, 128);
        ability.summonRadius = node.number("summon_radius", defaults.summonRadius, 0.0D, Limits.MAX_SUMMON_RADIUS);
        ability.summonLimit = node.integer("summon_limit", defaults.summonLimit, 0, Limits.MAX_SUMMON_LIMIT);
        ability.summonAtTarget = node.bool("summon_at_target", false);

        ability.drain = node.integer("drain", defaults.drain, 1, Limits.MAX_DRAIN);
        ability.drownDamage = node.number("drown_damage", defaults.drownDamage, 0.0D, 1000.0D);
        ability.bypassBreathing = node.bool("bypass_breathing", false);

        // Applied after projectile has been read, so a lightning entry always ends with this
        // projectile whatever the file gives for it.
        if (legacyLightning) {
            // Old lightning abilities fire a lightning bolt as their projectile.
            ability.projectile = "minecraft:lightning_bolt";
        }
        ability.cosmetic = node.bool("cosmetic", false);
        // Reached only for known types, so an ability skipped for its type has none of its other
        // keys reported.
        node.finish();
        return ability;
    }

    // ------------------------------------------------------------------
    // Lenient node
    // ------------------------------------------------------------------

    /**
     * A JSON object that remembers which keys were read, validates on access with defaults, and
     * reports every key that was never asked for — the read side of "ignore unknown keys" without
     * losing the ability to tell the user about them.
     */
    private static final class Node {
        /**
         * The wrapped object; readEntity also checks it directly for key presence.
         */
        final JsonObject json;
        /**
         * Dotted path from the root, with [i] for list items; empty for the root so at() yields
         * bare keys.
         */
        final String path;
        /**
         * Shared by every Node created from the same root, so all messages land in one
         * ReadResult.problems in reading order.
         */
        final List<String> problems;
        /**
         * Keys any getter has touched, including ones whose value was missing, null or rejected,
         * so finish reports only keys never asked for.
         */
        final Set<String> read = new HashSet<>();

        Node(JsonObject json, String path, List<String> problems) {
            this.json = json;
            this.path = path;
            this.problems = problems;
        }

        /**
         * e.g. path "entities.zombie" with key "spawn_rate" gives "entities.zombie.spawn_rate"; at
         * the root the key stands alone.
         */
        String at(String key) {
            return path.isEmpty() ? key : path + "." + key;
        }

        void problem(String message) {
            problems.add(message);
        }

        /**
         * Marks every key as read up front, because callers loop over the keys themselves; returns
         * a copy of the key set for that loop.
         */
        List<String> keys() {
            read.addAll(json.keySet());
            return new ArrayList<>(json.keySet());
        }

        /**
         * Records the key before looking it up, so a key that is present but null or of the wrong
         * type counts as read and is reported only by the getter, not again by finish. JSON null
         * is treated the same as absence.
         */
        private JsonElement take(String key) {
            read.add(key);
            JsonElement element = json.get(key);
            return element == null || element.isJsonNull() ? null : element;
        }

        /**
         * Has to run after all reads on this node, since an earlier call would report keys that
         * are read later. Child nodes keep their own read sets, so an unknown nested key is
         * reported only by that child's finish, at its own path.
         */
        void finish() {
            for (String key : json.keySet()) {
                if (!read.contains(key)) {
                    problem(at(key) + ": unknown key, ignored");
                }
            }
        }

        /**
         * Returns null for missing, null, non-numeric or non-finite values, each non-missing case
         * with a problem, so callers pick their own fallback. In-range values pass unchanged;
         * others are clamped with a message, e.g. 150 against 0..100 gives 100.
         */
        Double optionalNumber(String key, double min, double max) {
            JsonElement element = take(key);
            if (element == null) {
                return null;
            }
            double value;
            try {
                // Strings are rejected even when they look numeric, e.g. "5"; throwing here sends
                // that case down the same path as a value Gson cannot convert.
                if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isNumber()) {
                    throw new NumberFormatException();
                }
                value = element.getAsDouble();
            } catch (NumberFormatException ignored) {
                problem(at(key) + ": expected a number, using the default");
                return null;
            }
            // NaN and infinities are rejected instead of clamped, so they never reach the range
            // check.
            if (Double.isNaN(value) || Double.isInfinite(value)) {
                problem(at(key) + ": not a finite number, using the default");
                return null;
            }
            if (value < min || value > max) {
                double clamped = Math.min(max, Math.max(min, value));
                problem(at(key) + ": " + value + " is outside " + min + ".." + max
                        + ", clamped to " + clamped);
                return clamped;
            }
            return value;
        }

        double number(String key, double fallback, double min, double max) {
            Double value = optionalNumber(key, min, max);
            return value == null ? fallback : value;
        }

        /**
         * The range check happens on the double before rounding, so the cast stays within the int
         * bounds given. Math.rint rounds halves to even, e.g. 2.5 gives 2 and 3.5 gives 4, and
         * both are reported as not whole.
         */
        int integer(String key, int fallback, int min, int max) {
            Double value = optionalNumber(key, min, max);
            if (value == null) {
                return fallback;
            }
            if (value != Math.rint(value)) {
                problem(at(key) + ": expected a whole number, rounded");
            }
            return (int) Math.rint(value);
        }

        /**
         * Only a JSON boolean is accepted; the string "true" or the number 1 is reported and the
         * fallback used.
         */
        boolean bool(String key, boolean fallback) {
            JsonElement element = take(key);
            if (element == null) {
                return fallback;
            }
            if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isBoolean()) {
                return element.getAsBoolean();
            }
            problem(at(key) + ": expected true or false, using " + fallback);
            return fallback;
        }

        /**
         * The result of Values.text is compared with the raw text and any difference is reported.
         * A non-string value returns the fallback as given, which may be null; color relies on
         * that.
         */
        String string(String key, String fallback, int maxLength) {
            JsonElement element = take(key);
            if (element == null) {
                return fallback;
            }
            if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
                String raw = element.getAsString();
                String clean = Values.text(raw, fallback, maxLength);
                if (!clean.equals(raw)) {
                    problem(at(key) + ": too long or contains control characters, cleaned");
                }
                return clean;
            }
            problem(at(key) + ": expected text, using the default");
            return fallback;
        }

        /**
         * Reads through string with a null fallback and a 16-character cap, so a missing key or a
         * non-text value returns this fallback, the latter already reported by string. The leading
         * # is optional: "#A1B2C3" and "A1B2C3" both give 0xA1B2C3, while any length other than
         * six, or text parseInt rejects, gives the fallback.
         */
        int color(String key, int fallback) {
            String text = string(key, null, 16);
            if (text == null) {
                return fallback;
            }
            String hex = text.startsWith("#") ? text.substring(1) : text;
            if (hex.length() == 6) {
                try {
                    return Integer.parseInt(hex, 16) & 0xFFFFFF;
                } catch (NumberFormatException ignored) {
                    // handled below
                }
            }
            problem(at(key) + ": expected a color like #A1B2C3, using the default");
            return fallback;
        }

        /**
         * Returns null for missing, null or non-object values, the last with a problem; the
         * child's path extends this one by the key and it shares the problem list.
         */
        Node object(String key) {
            JsonElement element = take(key);
            if (element == null) {
                return null;
            }
            if (!element.isJsonObject()) {
                problem(at(key) + ": expected an object, ignored");
                return null;
            }
            return new Node(element.getAsJsonObject(), at(key), problems);
        }

        /**
         * The cap is checked before each item and counts only accepted strings; non-text items are
         * reported and skipped. Items are cleaned with Values.text, but unlike string any change
         * is not reported.
         */
        List<String> strings(String key, int max, int maxLength) {
            List<String> values = new ArrayList<>();
            JsonElement element = take(key);
            if (element == null) {
                return values;
            }
            if (!element.isJsonArray()) {
                problem(at(key) + ": expected a list, ignored");
                return values;
            }
            for (JsonElement item : element.getAsJsonArray()) {
                if (values.size() >= max) {
                    problem(at(key) + ": more than " + max + " entries, the rest were dropped");
                    break;
                }
                if (item.isJsonPrimitive() && item.getAsJsonPrimitive().isString()) {
                    values.add(Values.text(item.getAsString(), "", maxLength));
                } else {
                    problem(at(key) + ": expected text entries, one was skipped");
                }
            }
            return values;
        }

        /**
         * The cap is checked before each item's type, so only object items count toward max. Item
         * paths keep the original array index, e.g. the third element of profiles is
         * "...profiles[2]" even when earlier elements were skipped.
         */
        List<Node> objects(String key, int max) {
            List<Node> nodes = new ArrayList<>();
            JsonElement element = take(key);
            if (element == null) {
                return nodes;
            }
            if (!element.isJsonArray()) {
                problem(at(key) + ": expected a list, ignored");
                return nodes;
            }
            JsonArray array = element.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                String itemPath = at(key) + "[" + i + "]";
                if (nodes.size() >= max) {
                    problem(at(key) + ": more than " + max + " entries, the rest were dropped");
                    break;
                }
                JsonElement item = array.get(i);
                if (!item.isJsonObject()) {
                    problem(itemPath + ": expected an object, skipped");
                    continue;
                }
                nodes.add(new Node(item.getAsJsonObject(), itemPath, problems));
            }
            return nodes;
        }
    }
}
