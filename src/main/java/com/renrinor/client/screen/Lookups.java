/*
 * Resolves registry ids typed into the menu into items, potions and entity types and their
 * localized names. It also builds the sorted PickerPopup.Entry lists the pickers show. item,
 * stack, potion and potionStack turn empty or unresolvable ids into null or class_1799.field_8037.
 * The name helpers fall back to the picker.none or picker.missing translations. Projectile traits
 * go into a static map on the first request for an id that passes the inspection checks.
 */
package com.renrinor.client.screen;

import com.renrinor.EntityManager;
import com.renrinor.client.ui.PickerPopup;
import com.renrinor.logic.ProjectileTraits;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1291;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1826;
import net.minecraft.class_1842;
import net.minecraft.class_1844;
import net.minecraft.class_1847;
import net.minecraft.class_1887;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_5135;
import net.minecraft.class_638;
import net.minecraft.class_7923;

/** Registry lookups with localized names and icons, shared by the menu tabs. */
@Environment(EnvType.CLIENT)
final class Lookups {
    private Lookups() {
    }

    /** Item for an id, or null when the id is empty, malformed, unknown or air. */
    static class_1792 item(String id) {
        var identifier = (id == null || id.isEmpty()) ? null : class_2960.method_12829(id);
        var item = identifier == null ? null : class_7923.field_41178.method_17966(identifier).orElse(null);
        // class_1802.field_8162 becomes null, so callers treat it like an unknown id. items()
        // leaves it out for the same reason.
        return item == class_1802.field_8162 ? null : item;
    }

    static class_1799 stack(String id) {
        var item = item(id);
        // Any id that item() rejects gives class_1799.field_8037 instead of null, so a caller
        // always has a stack to draw.
        return item == null ? class_1799.field_8037 : item.method_7854();
    }

    static String itemName(String id) {
        // An empty id means nothing was chosen and shows picker.none. A non-empty id that does not
        // resolve shows picker.missing with the id as its argument.
        if (id == null || id.isEmpty()) {
            return Lang.tr("picker.none");
        }
        var item = item(id);
        return item == null ? Lang.tr("picker.missing", id) : item.method_7848().getString();
    }

    static String effectName(String id) {
        var identifier = class_2960.method_12829(id);
        var effect = identifier == null ? null : class_7923.field_41174.method_10223(identifier);
        return effect == null ? Lang.tr("picker.missing", id) : effect.method_5560().getString();
    }

    static class_1299<?> entityType(String id) {
        var identifier = class_2960.method_12829(id);
        return identifier == null ? null : class_7923.field_41177.method_17966(identifier).orElse(null);
    }

    static String entityName(String id) {
        var type = entityType(id);
        return type == null ? Lang.tr("picker.missing", id) : type.method_5897().getString();
    }

    /** Localized item entries with icon stacks, alphabetical, optionally "None" first. */
    static List<PickerPopup.Entry> items(boolean includeNone) {
        var entries = new ArrayList<PickerPopup.Entry>();
        // The whole registry is walked and sorted first. The None entry is inserted at index 0
        // afterwards, so it stays first whatever its translated name sorts to.
        for (class_1792 item : class_7923.field_41178) {
            if (item == class_1802.field_8162) {
                continue;
            }
            entries.add(new PickerPopup.Entry(class_7923.field_41178.method_10221(item).toString(), item.method_7848().getString(), item.method_7854()));
        }
        entries.sort(Comparator.comparing(PickerPopup.Entry::name, String.CASE_INSENSITIVE_ORDER));
        if (includeNone) {
            entries.add(0, new PickerPopup.Entry("", Lang.tr("picker.none"), class_1799.field_8037));
        }
        return entries;
    }

    /**
     * equipment() indexes this array with slotIndex 0..3. An index of 4 or more gets the
     * unfiltered list.
     */
    private static final class_1304[] ARMOR_SLOTS = {class_1304.field_6169, class_1304.field_6174, class_1304.field_6172, class_1304.field_6166};

    /** Picker contents for an armor slot: the items its equipment slot accepts, plus None. Other
     *  slot indices get the full list. */
    static List<PickerPopup.Entry> equipment(int slotIndex) {
        if (slotIndex >= Lookups.ARMOR_SLOTS.length) {
            return items(true);
        }
        class_1304 wanted = Lookups.ARMOR_SLOTS[slotIndex];
        List<PickerPopup.Entry> entries = items(true);
        // The None entry (empty id) is always kept. Any other item stays only if
        // class_1309.method_32326 of its stack equals the wanted slot. For example, slotIndex 0
        // keeps only items that map to ARMOR_SLOTS[0].
        entries.removeIf(entry -> !entry.id().isEmpty() && class_1309.method_32326(entry.stack()) != wanted);
        return entries;
    }

    static class_1842 potion(String id) {
        var identifier = (id == null || id.isEmpty()) ? null : class_2960.method_12829(id);
        var potion = identifier == null ? null : class_7923.field_41179.method_17966(identifier).orElse(null);
        // class_1847.field_8984 is excluded the same way air is in item(), so it counts as no
        // potion and gets no picker entry.
        return potion == class_1847.field_8984 ? null : potion;
    }

    /** Localized potion name from the "item.minecraft.potion.effect." translation prefix. */
    private static String potionName(class_1842 potion) {
        return class_2561.method_43471(potion.method_8051("item.minecraft.potion.effect.")).getString();
    }

    static String potionName(String id) {
        if (id == null || id.isEmpty()) {
            return Lang.tr("picker.none");
        }
        var potion = potion(id);
        return potion == null ? Lang.tr("picker.missing", id) : Lookups.potionName(potion);
    }

    static class_1799 potionStack(String id) {
        var potion = potion(id);
        // The icon is a new class_1802.field_8574 stack passed through class_1844.method_8061 with
        // the potion, the same construction potions() uses. An unresolved id gives field_8037.
        return potion == null ? class_1799.field_8037 : class_1844.method_8061(new class_1799(class_1802.field_8574), potion);
    }

    /** Potion entries with bottle icon stacks, alphabetical by name (id as the tie-breaker),
     *  "None" first. */
    static List<PickerPopup.Entry> potions() {
        var entries = new ArrayList<PickerPopup.Entry>();
        for (class_1842 potion : class_7923.field_41179) {
            if (potion == class_1847.field_8984) {
                continue;
            }
            entries.add(new PickerPopup.Entry(class_7923.field_41179.method_10221(potion).toString(), Lookups.potionName(potion), class_1844.method_8061(new class_1799(class_1802.field_8574), potion)));
        }
        // Comparing ids as a tie-breaker fixes the order when two potions translate to the same
        // name.
        entries.sort(Comparator.comparing(PickerPopup.Entry::name, String.CASE_INSENSITIVE_ORDER).thenComparing(PickerPopup.Entry::id));
        // None is added after sorting, so it stays at index 0.
        entries.add(0, new PickerPopup.Entry("", Lang.tr("picker.none"), class_1799.field_8037));
        return entries;
    }

    static String enchantmentName(String id) {
        var identifier = class_2960.method_12829(id);
        var enchantment = identifier == null ? null : class_7923.field_41176.method_10223(identifier);
        return enchantment == null ? Lang.tr("picker.missing", id) : class_2561.method_43471(enchantment.method_8184()).getString();
    }

    /** Enchantment entries, alphabetical. */
    static List<PickerPopup.Entry> enchantments() {
        var entries = new ArrayList<PickerPopup.Entry>();
        for (class_1887 enchantment : class_7923.field_41176) {
            var id = class_7923.field_41176.method_10221(enchantment);
            // Entries with no registry id are skipped rather than added with a null id.
            if (id == null) {
                continue;
            }
            // Enchantments use field_8037 as their icon, so their entries carry no stack to draw.
            entries.add(new PickerPopup.Entry(id.toString(), class_2561.method_43471(enchantment.method_8184()).getString(), class_1799.field_8037));
        }
        entries.sort(Comparator.comparing(PickerPopup.Entry::name, String.CASE_INSENSITIVE_ORDER));
        return entries;
    }

    /**
     * Follows the same steps as enchantments(): walk the registry, skip null ids, use empty icons,
     * and sort names without regard to case.
     */
    static List<PickerPopup.Entry> effects() {
        var entries = new ArrayList<PickerPopup.Entry>();
        for (class_1291 effect : class_7923.field_41174) {
            var id = class_7923.field_41174.method_10221(effect);
            if (id == null) {
                continue;
            }
            entries.add(new PickerPopup.Entry(id.toString(), effect.method_5560().getString(), class_1799.field_8037));
        }
        entries.sort(Comparator.comparing(PickerPopup.Entry::name, String.CASE_INSENSITIVE_ORDER));
        return entries;
    }

    /** Projectile traits cached per inspected id. */
    private static final Map<String, ProjectileTraits> TRAITS = new HashMap<>();

    /** Traits for the editor's projectile field, inspecting a sample instance for custom ids. */
    static ProjectileTraits traits(String projectile) {
        // The cache is keyed by the raw field text, so each distinct string is sampled at most
        // once. Results from the early return below are never stored and are rebuilt on every
        // call.
        var cached = Lookups.TRAITS.get(projectile);
        if (cached != null) {
            return cached;
        }
        var type = Lookups.entityType(projectile);
        class_638 world = class_310.method_1551().field_1687;
        // Only known non-vanilla types are inspected through a sample instance.
        if (type == null || world == null || projectile.startsWith("minecraft:")) {
            return ProjectileTraits.of(projectile);
        }
        class_1297 sample = null;
        try {
            // A RuntimeException is logged and leaves sample null. ProjectileTraits.of is then
            // called with no instance.
            sample = type.method_5883(world);
        } catch (RuntimeException e) {
            EntityManager.LOGGER.warn("Could not inspect projectile {}, showing the generic settings", projectile, e);
        }
        var traits = ProjectileTraits.of(projectile, sample);
        // The result is stored even when sampling failed, so a failing type is tried and logged
        // only once.
        Lookups.TRAITS.put(projectile, traits);
        return traits;
    }

    /** Entries for the summon field: summonable non-player types, with their spawn egg as icon. */
    static List<PickerPopup.Entry> summons() {
        var entries = new ArrayList<PickerPopup.Entry>();
        for (class_1299<?> type : class_7923.field_41177) {
            var id = class_1299.method_5890(type).toString();
            // Skipped are types whose method_5896 is false, class_1299.field_6097, and ids listed
            // in ProjectileTraits.HIDDEN.
            if (!type.method_5896() || type == class_1299.field_6097 || ProjectileTraits.HIDDEN.contains(id)) {
                continue;
            }
            var egg = class_1826.method_8019(type);
            // Types without a spawn egg are still listed, with field_8037 as their icon.
            entries.add(new PickerPopup.Entry(id, type.method_5897().getString(), egg == null ? class_1799.field_8037 : egg.method_7854()));
        }
        entries.sort(Comparator.comparing(PickerPopup.Entry::name, String.CASE_INSENSITIVE_ORDER));
        return entries;
    }

    /** The spawn egg item for an entity type id, EMPTY without one. */
    static class_1799 eggStack(String id) {
        var type = Lookups.entityType(id);
        var egg = type == null ? null : class_1826.method_8019(type);
        return egg == null ? class_1799.field_8037 : egg.method_7854();
    }

    /** Summonable types without default attributes as projectile entries, icon-less, alphabetical. */
    static List<PickerPopup.Entry> projectiles() {
        var entries = new ArrayList<PickerPopup.Entry>();
        for (class_1299<?> type : class_7923.field_41177) {
            var id = class_1299.method_5890(type).toString();
            // Unlike summons(), this excludes types for which class_5135.method_26875 is true and
            // does not check field_6097 separately.
            if (!type.method_5896() || class_5135.method_26875(type) || ProjectileTraits.HIDDEN.contains(id)) {
                continue;
            }
            entries.add(new PickerPopup.Entry(id, type.method_5897().getString(), class_1799.field_8037));
        }
        entries.sort(Comparator.comparing(PickerPopup.Entry::name, String.CASE_INSENSITIVE_ORDER));
        return entries;
    }
}
