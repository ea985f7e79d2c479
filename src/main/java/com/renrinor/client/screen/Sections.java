/*
 * Builds the widget tree for each tab of the profile editor into a Group and returns the height it
 * used, with build choosing the builder from the tab index. Each builder stacks cards from top to
 * bottom, passing the y that one card's close() returns on to the next card, and binds every
 * widget to a field of the screen's current profile through lambdas that write the value and then
 * call screen.changed(). Edits that change structure, such as adding or removing abilities, drops,
 * modifiers or enchantments, change the lists and call screen.rebuild(), so the builders read list
 * contents once per build. The global profile can override keys: field(), source() and effective()
 * send reads to it and lock or mark the rows it affects. Widths shared by a column are measured in
 * a first pass over the data before any card is built.
 */
package com.renrinor.client.screen;

import com.renrinor.client.ui.ColorPickerPopup;
import com.renrinor.client.ui.Draw;
import com.renrinor.client.ui.Font;
import com.renrinor.client.ui.Group;
import com.renrinor.client.ui.Icons;
import com.renrinor.client.ui.NumberInput;
import com.renrinor.client.ui.PickerPopup;
import com.renrinor.client.ui.TextInput;
import com.renrinor.client.ui.Theme;
import com.renrinor.client.ui.Widget;
import com.renrinor.client.ui.Widgets;
import com.renrinor.config.EntityConfig;
import com.renrinor.config.Leveling;
import com.renrinor.config.Limits;
import com.renrinor.config.Profile;
import com.renrinor.logic.ProjectileTraits;
import com.renrinor.logic.VanillaAttributes;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.IntConsumer;
import java.util.function.Supplier;
import java.util.regex.Pattern;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1299;
import net.minecraft.class_1320;
import net.minecraft.class_1329;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_5132;
import net.minecraft.class_5135;

/**
 * Builders for the profile editor's sections. A build returns the content's
 * height. Fields that the global profile overrides wear a lock; the global
 * profile itself shows a mark on each field that toggles its override.
 */
@Environment(EnvType.CLIENT)
final class Sections {
    /**
     * Tab indices that build() understands; any value not matched there, GENERAL included, falls
     * through to the general section.
     */
    static final int GENERAL = 0;
    static final int STATS = 1;
    static final int ABILITIES = 2;
    static final int EFFECTS = 3;
    static final int DROPS = 4;
    static final int EQUIPMENT = 5;
    static final int LEVELING = 6;

    /**
     * A leading '#' is optional and zero to six hex digits are allowed, so the filter accepts
     * partial input such as "", "#" or "#ff" while typing; the length is checked for exactly six
     * separately, in the hex field's onChange.
     */
    private static final Pattern HEX = Pattern.compile("#?[0-9a-fA-F]{0,6}");
    /**
     * Indexed by slot position in Profile.SLOTS: the first four slots get a shirt, the fifth a
     * sword, the sixth a shield; equipment() reads SLOT_ICONS[i] for every slot, so this array
     * must be at least as long as Profile.SLOTS.
     */
    private static final char[] SLOT_ICONS = { Icons.SHIRT, Icons.SHIRT, Icons.SHIRT, Icons.SHIRT, Icons.SWORD, Icons.SHIELD };

    /**
     * Supplies the profile and entity being edited and the hooks every builder calls: changed()
     * after a value edit, rebuild() after a structural edit, open() for popups, playClick() for
     * marks.
     */
    private final EntityManagerScreen screen;

    // Picker widths shared by every card of a kind, so the columns line up.
    private int abilityEffectWidth = 124;
    /**
     * Like the other two widths, abilities() overwrites this before it builds any ability card,
     * and ability() only reads it, so 124 matters only if a card is built without that pass.
     */
    private int projectileWidth = 124;
    private int summonWidth = 124;

    Sections(EntityManagerScreen screen) {
        this.screen = screen;
    }

    /** Build the tab's content into {@code group}; returns its height */
    int build(int tab, Group group, int width) {
        // The switch leaves the y just below the last block the builder placed; builders that end
        // in a card return card.close(), others end with a notice height.
        int bottom = switch (tab) {
            case STATS -> stats(group, width);
            case ABILITIES -> abilities(group, width);
            case EFFECTS -> effects(group, width);
            case DROPS -> drops(group, width);
            case EQUIPMENT -> equipment(group, width);
            case LEVELING -> leveling(group, width);
            default -> general(group, width);
        };
        // Takes 6 off the bottom for the gap below the last block, clamped at zero so a build that
        // placed almost nothing never reports a negative height.
        return Math.max(0, bottom - 6);
    }

    /**
     * Translates a key and wraps the result as a literal text component, the form every widget
     * tooltip here takes.
     */
    private static class_2561 tip(String line) {
        return class_2561.method_43470(Lang.tr(line));
    }

    // --- General ----------------------------------------------------------

    private int general(Group group, int width) {
        // The default profile (fallback) and the global profile both get fixed names, and their
        // chance field is replaced by a label, computed for the default and fixed for the global.
        EntityConfig entity = screen.entity();
        Profile profile = screen.profile();
        boolean fallback = profile.isDefault();

        // Identity —————————————————————————————————————————————————————
        Card identity = new Card(group, 0, 0, width, 0);
        // profile.color holds a 24-bit RGB value; OR-ing 0xFF000000 adds a fully opaque alpha for
        // drawing, so 0x3366CC becomes 0xFF3366CC.
        identity.stripe(0xFF000000 | profile.color);
        TextInput name = new TextInput(screen, profile.name);
        name.maxLength = Limits.NAME_LENGTH;
        // Every keystroke writes the name straight into the profile; the input's maxLength keeps
        // it within Limits.NAME_LENGTH.
        name.onChange = value -> {
            profile.name = value;
            screen.changed();
        };
        if (fallback || profile.isGlobal()) {
            // The default and global profiles keep their names.
            name.enabledWhen = () -> false;
            name.tooltip = tip(fallback ? "tip.default_name" : "tip.global_name");
        }
        identity.flow.field(Lang.tr("field.name"), name, 120);

        // The field starts from the formatted profile color, such as "#3366CC", and is capped at 7
        // characters: a '#' plus six digits.
        TextInput hex = new TextInput(screen, hex(profile.color));
        hex.font = Theme.MONO;
        hex.maxLength = 7;
        // The filter rejects any keystroke that would make the text stop matching HEX, so letters
        // past 'f' or a seventh digit never reach onChange.
        hex.filter = candidate -> HEX.matcher(candidate).matches();
        // The '#' is stripped and only a full six digits are applied: "#ff8800" sets the color to
        // 0xFF8800, while "#ff8" marks the field invalid and leaves profile.color as it was.
        hex.onChange = value -> {
            String digits = value.startsWith("#") ? value.substring(1) : value;
            hex.invalid = digits.length() != 6;
            if (!hex.invalid) {
                profile.color = Integer.parseInt(digits, 16);
                screen.changed();
            }
        };
        // On losing focus the text is rewritten from profile.color, so an unfinished value like
        // "#ff8" reverts to the last valid color and the invalid mark clears.
        hex.onBlur = () -> {
            hex.setText(hex(profile.color));
            hex.invalid = false;
        };

        // Picking a swatch writes the color and also rewrites the hex text, keeping the two
        // controls showing the same value.
        Widgets.Swatches swatches = new Widgets.Swatches(screen, Theme.PROFILE_COLORS,
                () -> profile.color, color -> {
                    profile.color = color;
                    hex.setText(hex(color));
                    hex.invalid = false;
                    screen.changed();
                });
        identity.flow.field(Lang.tr("field.color"), swatches, swatches.preferredWidth());
        identity.flow.field(Lang.tr("field.hex"), hex, 56);

        // Anything beyond the palette. The well previews — and opens — the picker.
        Widgets.ColorWell pick = new Widgets.ColorWell(screen, () -> profile.color,
                () -> pickColor(profile.color, color -> {
                    // No screen.changed() here, because pickColor calls it after this callback has
                    // run; the hex text is updated so it matches the picked color.
                    profile.color = color;
                    hex.setText(hex(color));
                    hex.invalid = false;
                }));
        pick.tooltip = tip("tip.pick_color");
        identity.flow.field(Lang.tr("field.pick"), pick, 30);

        if (profile.isGlobal()) {
            // The global profile applies to every spawn; its share is a fixed label.
            Widgets.Label chance = new Widgets.Label(Lang.tr("profile.all"), Theme.MONO, Theme.TEXT);
            // The global profile has no share of spawns to edit, so a fixed label stands in for
            // the input.
            chance.tooltip = tip("tip.global_chance");
            identity.flow.field(Lang.tr("field.chance"), chance, 56);
        } else if (fallback) {
            // The default profile's share is computed, not edited.
            Widgets.Label chance = new Widgets.Label(
                    () -> Lang.number(entity.effectiveChance(profile), 2) + "%",
                    Theme.MONO, () -> Theme.TEXT);
            // The label's text is a supplier, so the computed share updates as other profiles'
            // chances change without a rebuild.
            chance.tooltip = tip("tip.default_chance");
            identity.flow.field(Lang.tr("field.chance"), chance, 56);
        } else {
            // An ordinary profile edits its own chance from 0 to 100 with two decimals; the
            // default profile's share, shown above, is computed from these values.
            NumberInput chance = new NumberInput(screen, profile.chance, 0, 100, 2,
                    value -> {
                        profile.chance = value;
                        screen.changed();
                    });
            chance.suffix = "%";
            chance.tooltip = tip("tip.chance");
            identity.flow.field(Lang.tr("field.chance"), chance, 56);
        }

        // The toggle shows the value from source("name_tag"), the global one when it overrides,
        // but always writes the profile's own field; field() disables the toggle in that case, so
        // the write cannot happen through a locked row.
        Widgets.Toggle nameTag = new Widgets.Toggle(screen, () -> source("name_tag").nameTag, value -> {
            profile.nameTag = value;
            screen.changed();
        });
        nameTag.tooltip = tip("tip.name_tag");
        // Starts from the effective multiplier and accepts 0 up to Limits.MAX_XP_MULTIPLIER with
        // two decimals; the suffix is a multiplication sign.
        NumberInput xp = new NumberInput(screen, source("xp_multiplier").xpMultiplier, 0, Limits.MAX_XP_MULTIPLIER, 2, value -> {
            profile.xpMultiplier = value;
            screen.changed();
        });
        xp.suffix = "\u00d7";
        xp.tooltip = tip("tip.xp");
        // Going through field() adds the override mark or lock for "xp_multiplier"; the name,
        // color and chance fields above use flow.field directly and therefore never take part in
        // overrides.
        field(identity.flow, "xp_multiplier", Lang.tr("field.xp"), xp, 56);
        // close() returns the card's bottom edge, which becomes the top of the next card.
        int y = identity.close();

        // Name tag —————————————————————————————————————————————————————
        Card tag = new Card(group, 0, y, width, 0);

        // Every styling control follows the effective name tag toggle.
        BooleanSupplier tagOn = () -> effective("name_tag", entity.global.nameTag, profile.nameTag);
        // The name tag toggle was built with the identity fields but is placed here, as the first
        // row of the name tag card, under the "name_tag" override key.
        field(tag.flow, "name_tag", Lang.tr("field.name_tag"), nameTag, 22);

        // The well shows the effective tag color, but the picker opens on and writes to the
        // profile's own nameTagColor.
        Widgets.ColorWell nameTagColor = new Widgets.ColorWell(screen,
                () -> source("name_tag_color").nameTagColor,
                () -> pickColor(profile.nameTagColor, color -> profile.nameTagColor = color));
        // enabledWhen must be set before field() is called, since field() captures it and combines
        // it with the override rule; set afterwards, it would replace that rule.
        nameTagColor.enabledWhen = tagOn;
        nameTagColor.tooltip = tip("tip.tag_color");
        field(tag.flow, "name_tag_color", Lang.tr("field.tag_color"), nameTagColor, 30);

        // Each style toggle uses its own name both as its label suffix and as its override key, so
        // "bold" is labelled field.bold and overridden by the key "bold".
        styleToggle(tag.flow, "bold", tagOn, () -> source("bold").nameTagBold,
                value -> profile.nameTagBold = value);
        styleToggle(tag.flow, "italic", tagOn, () -> source("italic").nameTagItalic,
                value -> profile.nameTagItalic = value);
        styleToggle(tag.flow, "underlined", tagOn, () -> source("underlined").nameTagUnderlined,
                value -> profile.nameTagUnderlined = value);
        styleToggle(tag.flow, "strikethrough", tagOn, () -> source("strikethrough").nameTagStrikethrough,
                value -> profile.nameTagStrikethrough = value);
        styleToggle(tag.flow, "obfuscated", tagOn, () -> source("obfuscated").nameTagObfuscated,
                value -> profile.nameTagObfuscated = value);

        // The preview reads each style through this::source with the same keys as the toggles, so
        // it shows what the toggles effectively say, global values included.
        NamePreview preview = new NamePreview(profile, this::source);
        preview.enabledWhen = tagOn;
        tag.flow.field(Lang.tr("field.preview"), preview, 96);
        y = tag.close();

        // Actions ——————————————————————————————————————————————————————
        Card actions = new Card(group, 0, y, width, 0);
        // Duplicating is handled by the screen; this card only supplies the button.
        Widgets.Button duplicate = new Widgets.Button(screen, Widgets.Button.Kind.SECONDARY, Icons.COPY,
                Lang.tr("action.duplicate"), screen::duplicateProfile);
        // The global profile cannot be duplicated, and duplication stops once the entity has
        // Limits.MAX_PROFILES profiles; the check is live, so the button updates without a
        // rebuild.
        duplicate.enabledWhen = () -> !profile.isGlobal()
                && entity.profiles.size() < Limits.MAX_PROFILES;
        actions.flow.plain(duplicate, duplicate.preferredWidth(), 16);
        actions.flow.newRow();

        // Overflow is the only state this hint is highlighted for.
        Supplier<Boolean> overflow = () -> entity.customChanceTotal() > 100;
        // Chosen on every draw, with overflow first: if custom chances total 120, the overflow
        // text shows "120.00" in the accent color, whatever profile is open; otherwise the global,
        // default or per-profile text appears in the dim color.
        Paragraph hint = new Paragraph(() -> overflow.get()
                ? Lang.tr("hint.overflow", Lang.number(entity.customChanceTotal(), 2))
                : profile.isGlobal()
                        ? Lang.tr("hint.global")
                : fallback
                        ? Lang.tr("hint.default")
                        : Lang.tr("hint.chance", Lang.number(entity.effectiveChance(profile), 2)),
                Theme.CAPTION, () -> overflow.get() ? Theme.ACCENT : Theme.TEXT_DIM);
        // The hint spans the card minus 8 pixels of inset on each side.
        int copyWidth = width - 16;
        // The height is fixed at build time while the text changes live, so the taller of the
        // overflow text and this profile's normal text is reserved; "100.00" serves as a sample
        // figure for the chance text.
        int height = Math.max(Paragraph.height(Theme.CAPTION, Lang.tr("hint.overflow", ""), copyWidth),
                Paragraph.height(Theme.CAPTION, profile.isGlobal()
                        ? Lang.tr("hint.global")
                        : fallback
                                ? Lang.tr("hint.default")
                                : Lang.tr("hint.chance", "100.00"), copyWidth));
        actions.flow.plain(hint, copyWidth, height);
        // The actions card is the last block of the general tab, so its bottom is the tab's
        // height.
        return actions.close();
    }

    /**
     * For name tag styles the label and the override key are the same word.
     */
    private void styleToggle(Flow flow, String toggle, BooleanSupplier on, BooleanSupplier get,
            Consumer<Boolean> set) {
        styleToggle(flow, toggle, toggle, on, get, set);
    }

    /**
     * label picks the field.* caption and key picks the override key, so the level tag can reuse
     * the name tag captions with keys like "level_bold".
     */
    private void styleToggle(Flow flow, String label, String key, BooleanSupplier on,
            BooleanSupplier get, Consumer<Boolean> set) {
        // The caller's setter writes the field; the wrapper adds screen.changed() so every style
        // toggle marks the profile edited.
        Widgets.Toggle toggle = new Widgets.Toggle(screen, get, value -> {
            set.accept(value);
            screen.changed();
        });
        // Set before field() so it becomes the earlier condition that field() combines with the
        // override rule.
        toggle.enabledWhen = on;
        field(flow, key, Lang.tr("field." + label), toggle, 22);
    }

    /** Wrap {@code widget}'s row in the override protocol for {@code key} */
    private <T extends Widget> T field(Flow flow, String key, String label, T widget, int width) {
        // own is the profile being edited, which may itself be the global profile.
        Profile own = screen.profile();
        Profile global = screen.entity().global;
        // Captured before any reassignment below, so the caller's own condition, such as tagOn,
        // still applies on top of the override rule.
        BooleanSupplier earlier = widget.enabledWhen;
        Mark mark = null;
        // On the global profile every field gets a dot, and a field is editable only while its key
        // is in overrides; a key it does not override is shown but inert.
        if (own.isGlobal()) {
            mark = new Mark(() -> global.overrides.contains(key), () -> {
                // Set.remove returns false when the key was absent, so one click removes a present
                // key or adds a missing one.
                if (!global.overrides.remove(key)) global.overrides.add(key);
                screen.changed();
            });
            mark.tooltip = tip("tip.override_field");
            // Checked live on every query, so clicking the dot enables or disables the widget at
            // once without a rebuild.
            widget.enabledWhen = () -> global.overrides.contains(key)
                    && (earlier == null || earlier.getAsBoolean());
        } else if (global.overrides.contains(key)) {
            // For any other profile the override is checked once, at build time: a key the global
            // profile overrides gives a lock and a permanently disabled widget, and a change shows
            // only after a rebuild.
            mark = locked();
            widget.enabledWhen = () -> false;
        }
        // With no override involved, mark stays null and the widget keeps whatever enabledWhen it
        // had.
        return flow.field(label, widget, width, mark);
    }

    /**
     * A mark with both callbacks null draws a lock and ignores clicks; the tooltip says the global
     * profile controls the field.
     */
    private Mark locked() {
        Mark mark = new Mark(null, null);
        mark.tooltip = tip("tip.overridden");
        return mark;
    }

    /**
     * The settings behind {@code key}: an entity's own, or the global profile's
     * wherever it overrides. For the global profile itself there is no source
     * but itself.
     */
    private Profile source(String key) {
        // When editing a normal profile while the global one overrides "bold", source("bold")
        // returns the global profile; for keys it does not override, or while editing the global
        // profile, it returns the profile being edited.
        Profile own = screen.profile();
        Profile global = screen.entity().global;
        return !own.isGlobal() && global.overrides.contains(key) ? global : own;
    }

    /**
     * An effective on/off: the global profile's value where it overrides,
     * {@code own} where it doesn't. While editing the global profile, a key it
     * does not override counts as on.
     */
    private boolean effective(String key, boolean global, boolean own) {
        // The global argument is read by the caller from entity().global, so callers pass both
        // candidate values and this method only picks between them.
        Profile profile = screen.profile();
        Set<String> overrides = screen.entity().global.overrides;
        // On the global profile, a key that is not overridden returns true even when own is false,
        // so its dependent controls stay enabled while the override is off.
        if (profile.isGlobal()) return !overrides.contains(key) || own;
        // For any other profile, "name_tag" overridden with the global value false gives false
        // whatever the profile's own toggle says.
        return overrides.contains(key) ? global : own;
    }

    /** The notice about a section's global entries, pushing {@code y} past it */
    private int globalNote(Group group, int width, int y, int count, String section) {
        // The global profile always gets the section's own explanation, and the 6 leaves a gap
        // before the next block.
        if (screen.profile().isGlobal()) return y + notice(group, width, y, Lang.tr("global." + section)) + 6;
        // A normal profile with no global entries in this section gets no notice, and y is
        // returned unchanged.
        if (count == 0) return y;
        // Otherwise the notice reports how many entries the global profile adds, as a count
        // formatted into the translation.
        return y + notice(group, width, y, Lang.tr("global.added", count)) + 6;
    }

    /**
     * A field's trailing mark: a lock on a field the global profile overrides,
     * or, on the global profile, a dot that toggles the override. A lock
     * answers no clicks.
     */
    @Environment(EnvType.CLIENT)
    private final class Mark extends Widget {
        /**
         * Null for a lock; otherwise it reports whether the key is currently overridden.
         */
        private final BooleanSupplier on;

        /**
         * Null for a lock, so mouseClicked has nothing to run.
         */
        private final Runnable toggle;

        Mark(BooleanSupplier on, Runnable toggle) {
            this.on = on;
            this.toggle = toggle;
        }

        @Override
        public void render(class_332 context, int mouseX, int mouseY) {
            // The vertical center of the row, used for the lock and to place the dot.
            float mid = y + h / 2f;
            // A lock is drawn centered in the mark's box in the accent color, and it has no hover
            // state.
            if (on == null) {
                Draw.icon(context, Icons.LOCK, x + w / 2f, mid, Theme.ACCENT);
                return;
            }
            // A 7-pixel dot sits 1 pixel in from the left, with its top placed so it is centered
            // on mid.
            int dot = 7;
            int dotX = x + 1;
            int dotY = Math.round(mid) - dot / 2;
            boolean hovered = contains(mouseX, mouseY);
            // An overridden key shows a filled accent dot; otherwise an outline whose white rises
            // from 0.28 to 0.50 under the mouse.
            if (on.getAsBoolean()) {
                Draw.round(context, dotX, dotY, dot, dot, Theme.ACCENT);
            } else {
                Draw.roundOutline(context, dotX, dotY, dot, dot,
                        Theme.white(hovered ? 0.50f : 0.28f));
            }
        }

        @Override
        public boolean mouseClicked(double mouseX, double mouseY, int button) {
            // Only a left click (button 0) on a dot is handled; returning false for a lock or for
            // other buttons lets the click go elsewhere.
            if (toggle == null || button != 0) return false;
            screen.playClick();
            toggle.run();
            return true;
        }
    }

    // --- Stats ------------------------------------------------------------

    /** Magnitude limit for attribute values and modifier amounts */
    private static final double VALUE_LIMIT = Limits.ATTRIBUTE_RANGE;

    /** Decimal places for attribute values */
    private static final int PRECISION = 3;

    /** One card per vanilla attribute the entity type has by default. */
    private int stats(Group group, int width) {
        // Attributes come from the entity type's default attribute set; types missing from it get
        // a notice instead of cards.
        Profile profile = screen.profile();
        class_1299<?> entityType = Lookups.entityType(screen.entityId());
        // Both a null lookup and a type that fails the registry check end here, and notice's
        // 3-argument form adds the 6-pixel gap.
        if (entityType == null || !class_5135.method_26875(entityType)) {
            return notice(group, width, Lang.tr("stats.unregistered"));
        }
        // Values from this set serve as each attribute's vanilla base below.
        class_5132 defaults = class_5135.method_26873(entityType);

        int y = 0;
        // Only the global profile gets a notice above the cards; other profiles start at the top.
        if (profile.isGlobal()) y = notice(group, width, 0, Lang.tr("global.stats")) + 6;

        // One title width for every row, so the fields line up.
        int titleWidth = 116;
        // The first pass only measures: the widest name or "vanilla" caption among the attributes
        // the type has sets the shared width, never less than 116.
        for (var entry : VanillaAttributes.all()) {
            if (defaults.method_27310(entry.attribute())) {
                titleWidth = Math.max(titleWidth, titleWidth(attributeName(entry),
                        Lang.tr("stats.vanilla", Lang.number(defaults.method_26864(entry.attribute()), PRECISION))));
            }
        }
        // The second pass builds one card per attribute in the same order and filter as the
        // measuring pass, passing the shared width to each.
        for (var entry : VanillaAttributes.all()) {
            if (defaults.method_27310(entry.attribute())) {
                y = attribute(group, width, y, profile, entry,
                        defaults.method_26864(entry.attribute()), titleWidth);
            }
        }
        // The bottom of the last attribute card, or the notice's bottom when the type has no
        // attributes in this list.
        return y;
    }

    /**
     * Builds one attribute's card: the override toggle, the base input, the live result and the
     * modifier rows, which are read once at build time.
     */
    private int attribute(Group group, int width, int y, Profile profile, VanillaAttributes.Entry entry,
            double vanilla, int titleWidth) {
        String id = entry.id();
        class_1320 attribute = entry.attribute();
        // The attribute's own range where it is narrower than the value limit.
        double min = attribute instanceof class_1329 clamped
                ? Math.max(clamped.method_35061(), -VALUE_LIMIT) : -VALUE_LIMIT;
        // For attributes of the clamped subtype the two bounds it reports narrow the input,
        // clipped to ±VALUE_LIMIT; a bound wider than that limit is cut to the limit.
        double max = attribute instanceof class_1329 clamped
                ? Math.min(clamped.method_35062(), VALUE_LIMIT) : VALUE_LIMIT;
        // Created on first edit, starting from the vanilla base.
        Supplier<Profile.AttributeSetting> setting = () -> {
            Profile.AttributeSetting existing = profile.attribute(id);
            // profile.attribute(id) returns null until the first edit; attributeOrCreate then adds
            // the entry, and seeding its base with the vanilla value means turning the override on
            // without typing keeps the vanilla base.
            if (existing == null) {
                existing = profile.attributeOrCreate(id);
                existing.base = vanilla;
            }
            return existing;
        };

        // Read once: it gives the initial base value and the modifier rows, which is why adding or
        // removing a modifier calls rebuild().
        Profile.AttributeSetting current = profile.attribute(id);

        // The card starts at y and grows with its rows; attribute() returns its bottom for the
        // next card.
        Card card = new Card(group, 0, y, width, 0);
        title(card.flow, attributeIcon(id), attributeName(entry),
                () -> Lang.tr("stats.vanilla", Lang.number(vanilla, PRECISION)),
                titleWidth);

        // A base the global profile overrides is shown and locked.
        Profile.AttributeSetting fromGlobal = profile.isGlobal() ? null
                : screen.entity().global.attribute(id);
        // Only a base that the global profile actively overrides locks this field; global
        // modifiers alone leave it editable.
        boolean fixed = fromGlobal != null && fromGlobal.overrideBase;
        // Priority: the global base when fixed, then the profile's own stored base, then the
        // vanilla value when the profile has no entry yet.
        double shown = fixed ? fromGlobal.base : current == null ? vanilla : current.base;
        // Writing goes through setting.get(), so the first edit creates the entry with its vanilla
        // seed before the typed value replaces the base.
        NumberInput base = new NumberInput(screen, shown, min, max, PRECISION, value -> {
            setting.get().base = value;
            screen.changed();
        });
        // On when the global base is fixed or when the profile's own entry has its override flag
        // set; read live, so toggling takes effect without a rebuild.
        BooleanSupplier owned = () -> {
            Profile.AttributeSetting existing = profile.attribute(id);
            return fixed || (existing != null && existing.overrideBase);
        };
        // The base is editable only while this profile itself overrides it; with a fixed global
        // base it stays disabled even though owned reports true.
        base.enabledWhen = () -> !fixed && owned.getAsBoolean();
        Widgets.Toggle override = new Widgets.Toggle(screen, owned, value -> {
            Profile.AttributeSetting target = setting.get();
            target.overrideBase = value;
            // After the flag flips, the input is reset to the stored base, which is the vanilla
            // value for an entry created by this click.
            base.setValue(target.base);
            screen.changed();
        });
        override.tooltip = tip(profile.isGlobal() ? "tip.global_override" : "tip.override");
        // The toggle is disabled and a lock mark is added in place of the usual trailing mark,
        // which field() does not apply to attributes.
        if (fixed) override.enabledWhen = () -> false;
        card.flow.field(Lang.tr("field.override"), override, 22, fixed ? locked() : null);
        card.flow.field(Lang.tr("field.base"), base, 62);

        // Recomputed on every draw from the merged own and global settings, so edits show up in
        // the result at once.
        Widgets.Label result = new Widgets.Label(
                () -> Lang.number(result(attribute, vanilla, applied(profile, fromGlobal, id)), PRECISION),
                Theme.MONO, () -> Theme.ACCENT);
        result.tooltip = tip("tip.result");
        card.flow.field(Lang.tr("field.result"), result, 50);

        // A new modifier is added with Profile.Modifier's defaults, and rebuild() is needed
        // because modifier rows are built only from current.
        Widgets.Button add = new Widgets.Button(screen, Widgets.Button.Kind.GHOST, Icons.PLUS,
                Lang.tr("action.add_modifier"), () -> {
                    setting.get().modifiers.add(new Profile.Modifier());
                    screen.changed();
                    screen.rebuild();
                });
        // Allowed while the profile has no entry yet, or while it holds fewer than
        // Limits.MAX_MODIFIERS modifiers; global modifiers do not count toward this limit.
        add.enabledWhen = () -> {
            Profile.AttributeSetting value = profile.attribute(id);
            return value == null || value.modifiers.size() < Limits.MAX_MODIFIERS;
        };
        card.flow.control(add, add.preferredWidth());

        // Only the first row is labelled, so the labels sit above the first modifier alone.
        if (current != null) {
            for (int i = 0; i < current.modifiers.size(); i++) {
                modifier(card.flow, current, current.modifiers.get(i), i == 0);
            }
        }
        return card.close();
    }

    private void modifier(Flow flow, Profile.AttributeSetting setting, Profile.Modifier modifier,
            boolean labeled) {
        // Every modifier begins its own row under the card's header fields.
        flow.newRow();
        TextInput name = new TextInput(screen, modifier.name);
        name.maxLength = Limits.NAME_LENGTH;
        name.onChange = value -> {
            modifier.name = value;
            screen.changed();
        };
        NumberInput amount = new NumberInput(screen, modifier.amount, -VALUE_LIMIT, VALUE_LIMIT, PRECISION,
                value -> {
                    modifier.amount = value;
                    screen.changed();
                });

        // The segment index is used as an ordinal both ways, so the three labels must stay in the
        // same order as Profile.Operation's constants.
        var operations = Profile.Operation.values();
        Widgets.Segmented operation = new Widgets.Segmented(screen,
                new String[] {
                        Lang.tr("operation.add"),
                        Lang.tr("operation.multiply_base"),
                        Lang.tr("operation.multiply_total") },
                () -> modifier.operation.ordinal(), index -> {
                    // Picking a segment stores the enum constant at that index; no rebuild is
                    // needed because the segment reads the ordinal live.
                    modifier.operation = operations[index];
                    screen.changed();
                });
        operation.tooltip = tip("tip.operation");

        Widgets.Button remove = new Widgets.Button(screen, Widgets.Button.Kind.DANGER,
                Icons.TRASH, "", () -> {
                    // Removal is by object, so the row removes its own modifier even after an
                    // earlier one was removed, and the rebuild re-lays the remaining rows.
                    setting.modifiers.remove(modifier);
                    screen.changed();
                    screen.rebuild();
                });
        remove.tooltip = tip("action.remove");

        // The labelled variant goes through field() and control() for captions; unlabelled rows
        // use plain() at 16 pixels high with the same widths, so the columns line up below the
        // first row.
        if (labeled) {
            flow.field(Lang.tr("field.modifier_name"), name, 96);
            flow.field(Lang.tr("field.amount"), amount, 62);
            flow.field(Lang.tr("field.operation"), operation, operation.preferredWidth());
            flow.control(remove, 16);
        } else {
            flow.plain(name, 96, 16);
            flow.plain(amount, 62, 16);
            flow.plain(operation, operation.preferredWidth(), 16);
            flow.plain(remove, 16, 16);
        }
    }

    /**
     * What {@code id} amounts to with both profiles applied: the global
     * profile's base where it overrides one, and its modifiers added after the
     * entity's own. Without global settings the entity's own are returned as
     * they are.
     */
    private static Profile.AttributeSetting applied(Profile profile,
            Profile.AttributeSetting fromGlobal, String id) {
        // The profile's own entry, which may be null when it was never edited.
        Profile.AttributeSetting own = profile.attribute(id);
        // With no global entry, or an empty one, the own setting is returned as is, null included,
        // and result() then falls back to the vanilla value.
        if (fromGlobal == null || fromGlobal.isEmpty()) return own;
        // With no own entry, an empty setting is the start of the merge, so global settings still
        // apply to a profile that never touched this attribute.
        Profile.AttributeSetting merged = own == null ? new Profile.AttributeSetting() : own.copy();
        // A global base override wins over the profile's own base and its own override flag.
        if (fromGlobal.overrideBase) {
            merged.overrideBase = true;
            merged.base = fromGlobal.base;
        }
        // The global modifiers are appended after the own ones; the order does not change the
        // total, since additions and base multipliers are summed and total multipliers commute.
        merged.modifiers.addAll(fromGlobal.modifiers);
        return merged;
    }

    /**
     * The resulting value: base plus additions, times the base multipliers,
     * times each total multiplier, clamped by the attribute.
     */
    private static double result(class_1320 attribute, double vanilla,
            Profile.AttributeSetting setting) {
        // No setting at all means the attribute keeps its vanilla value.
        if (setting == null) return vanilla;
        // An overridden base is clamped by the attribute before use; otherwise the vanilla value
        // is the base.
        double base = setting.overrideBase ? attribute.method_6165(setting.base) : vanilla;
        // Base multipliers start at 1 and add up; total multipliers start at 1 and compound.
        double add = 0, multiplyBase = 1, multiplyTotal = 1;
        for (var modifier : setting.modifiers) {
            switch (modifier.operation) {
                case ADD -> add += modifier.amount;
                case MULTIPLY_BASE -> multiplyBase += modifier.amount;
                // Two MULTIPLY_BASE modifiers of 0.5 give a factor of 2, while two MULTIPLY_TOTAL
                // modifiers of 0.5 give 1.5 × 1.5 = 2.25.
                case MULTIPLY_TOTAL -> multiplyTotal *= 1 + modifier.amount;
            }
        }
        // For vanilla 20 with ADD 4, MULTIPLY_BASE 0.5 and MULTIPLY_TOTAL 0.1: (20 + 4) × 1.5 ×
        // 1.1 = 39.6, then clamped by the attribute.
        return attribute.method_6165((base + add) * multiplyBase * multiplyTotal);
    }

    private static void title(Flow flow, char icon, String name, Supplier<String> caption,
            int width) {
        // Titles take a fixed 25-pixel-high slot at the start of the card's flow, at the shared
        // width the caller measured.
        flow.plain(new Title(icon, name, caption), width, 25);
    }

    /** The icon, the title and the caption: everything left of a card's fields */
    private static int titleWidth(String name, String caption) {
        // The 17 matches the text offset that Title draws at, and 4 pixels are added on the right;
        // the wider of the name in the medium font and the caption in the caption font decides.
        return 17 + Math.max(Draw.width(Theme.MEDIUM, name), Draw.width(Theme.CAPTION, caption)) + 4;
    }

    @Environment(EnvType.CLIENT)
    private static final class Title extends Widget {
        private final char icon;

        private final String name;

        private final Supplier<String> caption;

        Title(char icon, String name, Supplier<String> caption) {
            this.icon = icon;
            this.name = name;
            this.caption = caption;
        }

        @Override
        public void render(class_332 context, int mouseX, int mouseY) {
            // top and bottom are the vertical anchors of the name and caption lines within the
            // 25-pixel slot.
            float top = y + 3.5f + 1f;
            float bottom = y + 9 + 8f;
            // The icon sits 6 pixels in, centered between the two text lines.
            Draw.icon(context, icon, x + 6, (top + bottom) / 2f, Theme.ACCENT);
            int textX = x + 17;
            // Both lines are ellipsized to the space from the text start to the widget's right
            // edge, so a title narrower than measured still fits.
            int room = x + w - textX;
            Draw.text(context, Theme.MEDIUM, Draw.ellipsize(Theme.MEDIUM, name, room),
                    textX, top + 1, Theme.TEXT);
            Draw.text(context, Theme.CAPTION, Draw.ellipsize(Theme.CAPTION, caption.get(), room),
                    textX, bottom, Theme.TEXT_FAINT);
        }

        /**
         * Returning null keeps the title out of hit testing, so it takes no hover or clicks.
         */
        @Override
        public Widget pick(double mouseX, double mouseY) {
            return null;
        }
    }

    /** The icon an attribute's header wears */
    private static char attributeIcon(String id) {
        // Matched by suffix, so namespaced ids share icons; anything not matched gets the generic
        // activity icon.
        if (id.endsWith("max_health")) return Icons.HEART;
        // Must run before the "speed" check below, since "attack_speed" also ends in "speed" and
        // would otherwise get the gauge.
        if (id.endsWith("attack_damage") || id.endsWith("attack_speed")) return Icons.SWORD;
        // "armor_toughness" needs its own test because it does not end in "armor".
        if (id.endsWith("armor") || id.endsWith("armor_toughness")
                || id.endsWith("knockback_resistance")) return Icons.SHIELD;
        // Reached only after the sword test has claimed "attack_speed", so this covers the
        // remaining speed attributes and jump strength.
        if (id.endsWith("speed") || id.endsWith("jump_strength")) return Icons.GAUGE;
        if (id.endsWith("follow_range")) return Icons.EYE;
        if (id.endsWith("attack_knockback")) return Icons.TARGET;
        if (id.endsWith("luck")) return Icons.DICES;
        return Icons.ACTIVITY;
    }

    private static String attributeName(VanillaAttributes.Entry entry) {
        // Builds a translatable text from the key the attribute reports and flattens it to a
        // string for measuring and drawing.
        return class_2561.method_43471(entry.attribute().method_26830()).getString();
    }

    // --- Abilities --------------------------------------------------------

    private int abilities(Group group, int width) {
        // The add buttons go into a plain Flow above the cards, one per ability type.
        Profile profile = screen.profile();
        Flow adding = new Flow(group, 0, 0, width);
        addAbilityButton(adding, profile, Profile.AbilityType.EFFECT, Icons.SPARKLES, "action.add_effect");
        addAbilityButton(adding, profile, Profile.AbilityType.PROJECTILE, Icons.FLAME, "action.add_projectile");
        addAbilityButton(adding, profile, Profile.AbilityType.SUMMON, Icons.SKULL, "action.add_summon");
        addAbilityButton(adding, profile, Profile.AbilityType.SUFFOCATE, Icons.DROPLETS, "action.add_suffocate");
        // The global note goes 6 pixels below the button row, and its count is the number of
        // global abilities.
        int y = globalNote(group, width, adding.bottom() + 6,
                screen.entity().global.abilities.size(), "abilities");
        // With no own abilities only the empty notice follows; global abilities are still counted
        // in the note above.
        if (profile.abilities.isEmpty()) {
            return y + notice(group, width, y, Lang.tr("abilities.empty"));
        }

        // One picker width across every card of a kind.
        var effects = new ArrayList<String>();
        var projectiles = new ArrayList<String>();
        var summons = new ArrayList<String>();
        // Suffocate abilities have no picker, so they add to none of the lists.
        for (Profile.Ability ability : profile.abilities) switch (ability.type) {
            case EFFECT -> effects.add(Lookups.effectName(ability.effect));
            case PROJECTILE -> projectiles.add(Lookups.entityName(ability.projectile));
            case SUMMON -> summons.add(Lookups.entityName(ability.summon));
        }
        // Each kind's width is the widest of its current names, never below 124, and only summons
        // reserve room for an icon.
        abilityEffectWidth = pickerWidth(124, false, effects);
        projectileWidth = pickerWidth(124, false, projectiles);
        // The summon picker shows a spawn egg beside the name.
        summonWidth = pickerWidth(124, true, summons);

        // Cards stack in list order, each starting at the previous card's bottom.
        for (Profile.Ability ability : profile.abilities) {
            y = ability(group, width, y, profile, ability);
        }
        return y;
    }

    private void projectileSettings(Flow flow, Profile.Ability ability, ProjectileTraits traits) {
        // Which fields appear depends on the traits of the chosen projectile; choosing a different
        // projectile rebuilds the card, so the field set follows it.
        if (traits.speed()) {
            flow.field(Lang.tr("field.speed"),
                    decimal(ability.speed, 0.1, Limits.MAX_PROJECTILE_SPEED, value -> ability.speed = value), 46);
        }
        if (traits.spread()) {
            NumberInput inaccuracy = decimal(ability.inaccuracy, 0, Limits.MAX_INACCURACY,
                    value -> ability.inaccuracy = value);
            inaccuracy.tooltip = tip("tip.inaccuracy");
            flow.field(Lang.tr("field.inaccuracy"), inaccuracy, 46);
        }
        if (traits.count()) {
            flow.field(Lang.tr("field.count"), whole(ability.count, 1, Limits.MAX_PROJECTILE_COUNT,
                    value -> ability.count = value), 40);
        }
        if (traits.damage()) {
            NumberInput damage = decimal(ability.damage, 0, Limits.MAX_PROJECTILE_DAMAGE, value -> ability.damage = value);
            damage.tooltip = tip("tip.damage");
            flow.field(Lang.tr("field.damage"), damage, 50);
        }
        if (traits.explosion()) {
            NumberInput power = whole(ability.explosionPower, 0, Limits.MAX_EXPLOSION_POWER,
                    value -> ability.explosionPower = value);
            power.tooltip = tip("tip.explosion");
            flow.field(Lang.tr("field.explosion"), power, 46);
        }
        if (traits.potion()) {
            Widgets.PickerButton potion = new Widgets.PickerButton(screen,
                    () -> Lookups.potionName(ability.potion),
                    () -> Lookups.potionStack(ability.potion),
                    () -> pick(Lang.tr("picker.potion"), Lookups.potions(), ability.potion,
                            value -> ability.potion = value));
            potion.tooltip = tip("tip.potion");
            flow.field(Lang.tr("field.potion"), potion, 124);
        }
        if (traits.lingering()) {
            var lingering = new Widgets.Toggle(screen, () -> ability.lingering, value -> {
                ability.lingering = value;
                screen.changed();
            });
            lingering.tooltip = tip("tip.lingering");
            flow.field(Lang.tr("field.lingering"), lingering, 22);
        }
        if (traits.charged()) {
            var charged = new Widgets.Toggle(screen, () -> ability.charged, value -> {
                ability.charged = value;
                screen.changed();
            });
            charged.tooltip = tip("tip.charged");
            flow.field(Lang.tr("field.charged"), charged, 22);
        }
        if (traits.fuse()) {
            flow.field(Lang.tr("field.fuse"), ticks(ability.fuse, 0, Limits.MAX_FUSE,
                    value -> ability.fuse = value), 62);
        }
        if (traits.cosmetic()) {
            var cosmetic = new Widgets.Toggle(screen, () -> ability.cosmetic, value -> {
                ability.cosmetic = value;
                screen.changed();
            });
            cosmetic.tooltip = tip("tip.cosmetic");
            flow.field(Lang.tr("field.cosmetic"), cosmetic, 22);
        }
    }

    /**
     * A new ability is created with only its type set, and rebuild() adds its card.
     */
    private void addAbilityButton(Flow flow, Profile profile, Profile.AbilityType type, char icon, String label) {
        Widgets.Button button = new Widgets.Button(screen, Widgets.Button.Kind.SECONDARY, icon,
                Lang.tr(label), () -> {
                    profile.abilities.add(new Profile.Ability(type));
                    screen.changed();
                    screen.rebuild();
                });
        // Checked live against Limits.MAX_ABILITIES, so all four buttons disable together once the
        // list is full.
        button.enabledWhen = () -> profile.abilities.size() < Limits.MAX_ABILITIES;
        flow.plain(button, button.preferredWidth(), 16);
    }

    private int ability(Group group, int width, int y, Profile profile, Profile.Ability ability) {
        // Unlike the other cards this one is given 16 as its last argument, matching the 16-pixel
        // header row placed by hand at y + 8.
        Card card = new Card(group, 0, y, width, 16);

        char icon = switch (ability.type) {
            case EFFECT -> Icons.SPARKLES;
            case PROJECTILE -> Icons.FLAME;
            case SUMMON -> Icons.SKULL;
            case SUFFOCATE -> Icons.DROPLETS;
        };
        // The header is laid out by hand in the group's coordinates, 8 pixels in from each edge.
        int inset = 8;
        int row = y + 8;
        int innerRight = width - inset;
        // Icon and label dim when the ability is disabled, read live so the enabled toggle takes
        // effect without a rebuild.
        group.add(new Widgets.Icon(icon, () -> ability.enabled ? Theme.ACCENT : Theme.TEXT_FAINT))
                .bounds(inset, row, 12, 16);
        // The label width leaves room on the right for the toggle and remove button, never less
        // than 10: with width 300, innerRight is 292, the label spans 218 pixels from x 24 to 242,
        // the toggle starts at 248 and the remove button at 276.
        group.add(new Widgets.Label(() -> Lang.tr("ability." + ability.type.key), Theme.MEDIUM,
                () -> ability.enabled ? Theme.TEXT : Theme.TEXT_DIM))
                .bounds(24, row, Math.max(10, innerRight - inset - 16 - 50), 16);

        // Removal is by object and rebuilds, so the cards below move up.
        Widgets.Button remove = new Widgets.Button(screen, Widgets.Button.Kind.DANGER, Icons.TRASH,
                "", () -> {
                    profile.abilities.remove(ability);
                    screen.changed();
                    screen.rebuild();
                });
        remove.tooltip = tip("action.remove");
        group.add(remove).bounds(innerRight - 16, row, 16, 16);

        Widgets.Toggle enabled = new Widgets.Toggle(screen, () -> ability.enabled, value -> {
            ability.enabled = value;
            screen.changed();
        });
        enabled.tooltip = tip("tip.ability_enabled");
        // The toggle sits 6 pixels left of the remove button: innerRight − 16 − 6 − 22.
        group.add(enabled).bounds(innerRight - 16 - 6 - 22, row, 22, 16);

        Flow flow = card.flow;
        // The rows below the header depend on the type; the targeting, cooldown, chance and range
        // rows after the switch are common to all types.
        switch (ability.type) {
            case EFFECT -> {
                // The effect picker uses the shared width computed by abilities(), so every effect
                // card's columns line up.
                flow.field(Lang.tr("field.effect"), new Widgets.PickerButton(screen,
                        () -> Lookups.effectName(ability.effect), null,
                        () -> pick(Lang.tr("picker.effect"), Lookups.effects(), ability.effect,
                                value -> ability.effect = value)), abilityEffectWidth);
                // Durations are whole ticks from 1 to Limits.MAX_EFFECT_DURATION.
                flow.field(Lang.tr("field.duration"),
                        ticks(ability.duration, 1, Limits.MAX_EFFECT_DURATION, value -> ability.duration = value), 62);
                NumberInput amplifier = whole(ability.amplifier, 0, Limits.MAX_AMPLIFIER,
                        value -> ability.amplifier = value);
                amplifier.tooltip = tip("tip.amplifier");
                flow.field(Lang.tr("field.amplifier"), amplifier, 46);
                flow.field(Lang.tr("field.particles"), new Widgets.Toggle(screen,
                        () -> ability.particles, value -> {
                            ability.particles = value;
                            screen.changed();
                        }), 22);
            }
            case PROJECTILE -> {
                flow.field(Lang.tr("field.projectile"), new Widgets.PickerButton(screen,
                        () -> Lookups.entityName(ability.projectile), null,
                        () -> pick(Lang.tr("picker.projectile"), Lookups.projectiles(),
                                ability.projectile, value -> {
                                    // This setter runs through pick(), which also calls changed()
                                    // and rebuild() after it.
                                    ability.projectile = value;
                                    // Potions and clouds start with poison when no potion is set.
                                    if (ability.potion.isEmpty() && (value.equals("minecraft:potion")
                                            || value.equals("minecraft:area_effect_cloud"))) {
                                        ability.potion = "minecraft:poison";
                                    }
                                    // Rebuilt here so the projectile-specific fields match the new
                                    // choice.
                                    screen.rebuild();
                                })), projectileWidth);
                // The traits are looked up from the projectile stored at build time, which the
                // rebuild above keeps current.
                projectileSettings(flow, ability, Lookups.traits(ability.projectile));
            }
            case SUMMON -> {
                flow.field(Lang.tr("field.summon"), new Widgets.PickerButton(screen,
                        () -> Lookups.entityName(ability.summon), () -> Lookups.eggStack(ability.summon),
                        () -> pick(Lang.tr("picker.summon"), Lookups.summons(), ability.summon,
                                value -> ability.summon = value)), summonWidth);
                // The summon count is capped at 16 here instead of the projectile count limit.
                flow.field(Lang.tr("field.count"), whole(ability.count, 1, 16,
                        value -> ability.count = value), 40);
                NumberInput radius = decimal(ability.summonRadius, 0, Limits.MAX_SUMMON_RADIUS,
                        value -> ability.summonRadius = value);
                radius.tooltip = tip("tip.summon_radius");
                flow.field(Lang.tr("field.summon_radius"), radius, 46);
                NumberInput limit = whole(ability.summonLimit, 0, Limits.MAX_SUMMON_LIMIT,
                        value -> ability.summonLimit = value);
                limit.tooltip = tip("tip.summon_limit");
                flow.field(Lang.tr("field.summon_limit"), limit, 46);
                var atTarget = new Widgets.Toggle(screen, () -> ability.summonAtTarget, value -> {
                    ability.summonAtTarget = value;
                    screen.changed();
                });
                // Disabled when the target mode is ALWAYS, which is read live from the segment
                // below.
                atTarget.enabledWhen = () -> ability.target != Profile.TargetMode.ALWAYS;
                atTarget.tooltip = tip("tip.summon_at_target");
                flow.field(Lang.tr("field.summon_at_target"), atTarget, 22);
            }
            case SUFFOCATE -> {
                // Suffocation shares the duration field and limit with effects but has its own
                // tooltip.
                var duration = ticks(ability.duration, 1, Limits.MAX_EFFECT_DURATION, value -> ability.duration = value);
                duration.tooltip = tip("tip.suffocate_duration");
                flow.field(Lang.tr("field.duration"), duration, 62);
                // Drain is whole numbers, at least 1.
                NumberInput drain = whole(ability.drain, 1, Limits.MAX_DRAIN, value -> ability.drain = value);
                drain.tooltip = tip("tip.drain");
                flow.field(Lang.tr("field.drain"), drain, 46);
                NumberInput drownDamage = decimal(ability.drownDamage, 0, 1000,
                        value -> ability.drownDamage = value);
                drownDamage.tooltip = tip("tip.drown_damage");
                flow.field(Lang.tr("field.drown_damage"), drownDamage, 50);
                var bypass = new Widgets.Toggle(screen, () -> ability.bypassBreathing, value -> {
                    ability.bypassBreathing = value;
                    screen.changed();
                });
                bypass.tooltip = tip("tip.bypass_breathing");
                flow.field(Lang.tr("field.bypass_breathing"), bypass, 22);
                var particles = new Widgets.Toggle(screen, () -> ability.particles, value -> {
                    ability.particles = value;
                    screen.changed();
                });
                particles.tooltip = tip("tip.suffocate_particles");
                flow.field(Lang.tr("field.particles"), particles, 22);
            }
        }

        // Range and line of sight apply unless this is a summon that fires
        // always without requiring a player.
        BooleanSupplier targeting = () -> ability.type != Profile.AbilityType.SUMMON
                || ability.target != Profile.TargetMode.ALWAYS || ability.playerOnly;
        // Like the modifier operations, segment indices map to TargetMode ordinals, so the label
        // order must match the enum.
        Profile.TargetMode[] modes = Profile.TargetMode.values();
        Widgets.Segmented target = new Widgets.Segmented(screen,
                new String[] {
                        Lang.tr("target.attack_target"),
                        Lang.tr("target.nearest_player"),
                        Lang.tr("target.always") },
                () -> ability.target.ordinal(), index -> {
                    ability.target = modes[index];
                    screen.changed();
                });
        target.tooltip = tip("tip.target");
        flow.field(Lang.tr("field.target"), target, target.preferredWidth());
        var playerOnly = new Widgets.Toggle(screen, () -> ability.playerOnly, value -> {
            ability.playerOnly = value;
            screen.changed();
        });
        // Disabled while the mode is NEAREST_PLAYER.
        playerOnly.enabledWhen = () -> ability.target != Profile.TargetMode.NEAREST_PLAYER;
        playerOnly.tooltip = tip("tip.player_only_target");
        flow.field(Lang.tr("field.player_only_target"), playerOnly, 22);
        // Cooldown is whole ticks, at least 1.
        var cooldown = ticks(ability.cooldown, 1, Limits.MAX_COOLDOWN, value -> ability.cooldown = value);
        cooldown.tooltip = tip("tip.cooldown");
        flow.field(Lang.tr("field.cooldown"), cooldown, 62);
        // The ability's own trigger chance, 0 to 100 percent with two decimals.
        NumberInput chance = decimal(ability.chance, 0, 100, value -> ability.chance = value);
        chance.suffix = "%";
        chance.tooltip = tip("tip.ability_chance");
        flow.field(Lang.tr("field.chance"), chance, 56);
        NumberInput minRange = decimal(ability.minRange, 0, Limits.MAX_RANGE, value -> ability.minRange = value);
        minRange.enabledWhen = targeting;
        flow.field(Lang.tr("field.min_range"), minRange, 46);
        NumberInput maxRange = decimal(ability.maxRange, 0, Limits.MAX_RANGE, value -> ability.maxRange = value);
        maxRange.enabledWhen = targeting;
        flow.field(Lang.tr("field.max_range"), maxRange, 46);
        var lineOfSight = new Widgets.Toggle(screen, () -> ability.lineOfSight, value -> {
            ability.lineOfSight = value;
            screen.changed();
        });
        lineOfSight.enabledWhen = targeting;
        lineOfSight.tooltip = tip("tip.line_of_sight");
        flow.field(Lang.tr("field.line_of_sight"), lineOfSight, 22);
        return card.close();
    }

    // --- Effects ----------------------------------------------------------

    private int effects(Group group, int width) {
        // Spawn effects: an add button, a fixed hint, the global note, then one card per effect in
        // list order.
        Profile profile = screen.profile();
        Flow adding = new Flow(group, 0, 0, width);
        Widgets.Button add = new Widgets.Button(screen, Widgets.Button.Kind.SECONDARY, Icons.PLUS,
                Lang.tr("action.add_spawn_effect"), () -> {
                    profile.spawnEffects.add(new Profile.SpawnEffect());
                    screen.changed();
                    screen.rebuild();
                });
        add.enabledWhen = () -> profile.spawnEffects.size() < Limits.MAX_SPAWN_EFFECTS;
        adding.plain(add, add.preferredWidth(), 16);
        int y = adding.bottom() + 6;
        // The hint is always shown, before the global note.
        y += notice(group, width, y, Lang.tr("effects.hint")) + 6;
        y = globalNote(group, width, y, screen.entity().global.spawnEffects.size(), "effects");
        var names = new ArrayList<String>();
        profile.spawnEffects.forEach(spawnEffect -> names.add(Lookups.effectName(spawnEffect.effect)));
        // The effect picker width is the widest current effect name, at least 124, and shared by
        // every card.
        int nameWidth = pickerWidth(124, false, names);
        for (Profile.SpawnEffect spawnEffect : profile.spawnEffects) {
            Card card = new Card(group, 0, y, width, 0);
            Flow flow = card.flow;
            flow.field(Lang.tr("field.effect"), new Widgets.PickerButton(screen,
                    () -> Lookups.effectName(spawnEffect.effect), null,
                    () -> pick(Lang.tr("picker.effect"), Lookups.effects(), spawnEffect.effect,
                            value -> spawnEffect.effect = value)), nameWidth);
            NumberInput chance = decimal(spawnEffect.chance, 0, 100, value -> spawnEffect.chance = value);
            chance.suffix = "%";
            chance.tooltip = tip("tip.spawn_effect_chance");
            flow.field(Lang.tr("field.chance"), chance, 56);
            NumberInput amplifier = whole(spawnEffect.amplifier, 0, Limits.MAX_AMPLIFIER,
                    value -> spawnEffect.amplifier = value);
            amplifier.tooltip = tip("tip.amplifier");
            flow.field(Lang.tr("field.amplifier"), amplifier, 46);
            // Keep the permanent toggle on one row with the duration it disables.
            var permanent = new Widgets.Toggle(screen, () -> spawnEffect.permanent, value -> {
                spawnEffect.permanent = value;
                screen.changed();
            });
            permanent.tooltip = tip("tip.permanent");
            String permanentLabel = Lang.tr("field.permanent");
            // Reserves the toggle column, the wider of 22 and the label width plus 2, then a
            // 6-pixel gap and the 62-pixel duration: a 30-pixel label gives 32 + 6 + 62 = 100.
            flow.keepTogether(Math.max(22, Draw.width(Theme.CAPTION, permanentLabel) + 2) + 6 + 62);
            flow.field(Lang.tr("field.permanent"), permanent, 22);
            var duration = ticks(spawnEffect.duration, 1, Limits.MAX_EFFECT_DURATION, value -> spawnEffect.duration = value);
            // A permanent effect's duration input is disabled but keeps its value.
            duration.enabledWhen = () -> !spawnEffect.permanent;
            duration.tooltip = tip("tip.cooldown_unit");
            flow.field(Lang.tr("field.duration"), duration, 62);
            flow.field(Lang.tr("field.particles"), new Widgets.Toggle(screen,
                    () -> spawnEffect.particles, value -> {
                        spawnEffect.particles = value;
                        screen.changed();
                    }), 22);
            Widgets.Button remove = new Widgets.Button(screen, Widgets.Button.Kind.DANGER, Icons.TRASH,
                    "", () -> {
                        profile.spawnEffects.remove(spawnEffect);
                        screen.changed();
                        screen.rebuild();
                    });
            remove.tooltip = tip("action.remove");
            flow.control(remove, 16);
            y = card.close();
        }
        return y;
    }

    // --- Drops ------------------------------------------------------------

    private int drops(Group group, int width) {
        // Drops: a card with the replace toggle and the add button, the global note, then one card
        // per drop.
        Profile profile = screen.profile();
        Card replace = new Card(group, 0, 0, width, 0);
        // Reads the effective value and writes the own one, like the name tag toggle; field()
        // locks it when the global profile overrides "replace_drops".
        Widgets.Toggle replaceToggle = new Widgets.Toggle(screen, () -> source("replace_drops").replaceDrops, value -> {
            profile.replaceDrops = value;
            screen.changed();
        });
        replaceToggle.tooltip = tip("tip.replace_drops");
        // Routed through field() so "replace_drops" gets the mark or lock.
        field(replace.flow, "replace_drops", Lang.tr("field.replace_drops"), replaceToggle, 22);
        Widgets.Button add = new Widgets.Button(screen, Widgets.Button.Kind.SECONDARY, Icons.PLUS,
                Lang.tr("action.add_drop"), () -> {
                    profile.drops.add(new Profile.Drop());
                    screen.changed();
                    screen.rebuild();
                });
        add.enabledWhen = () -> profile.drops.size() < Limits.MAX_DROPS;
        // The add button is centered in the card instead of placed in a field column.
        replace.flow.centered(add, add.preferredWidth());
        int y = replace.close();
        // The note's count is the number of global drops.
        y = globalNote(group, width, y, screen.entity().global.drops.size(), "drops");
        // Shared picker widths across all drop cards.
        var items = new ArrayList<String>();
        var enchants = new ArrayList<String>();
        for (Profile.Drop drop : profile.drops) {
            items.add(Lookups.itemName(drop.item));
            drop.enchants.forEach(enchant -> enchants.add(Lookups.enchantmentName(enchant.enchantment)));
        }
        // The item picker shows an item icon, so its width reserves icon room; both widths are at
        // least 130.
        int itemWidth = pickerWidth(130, true, items);
        int enchantWidth = pickerWidth(130, false, enchants);
        for (Profile.Drop drop : profile.drops) {
            Card card = new Card(group, 0, y, width, 0);
            Flow flow = card.flow;
            flow.field(Lang.tr("field.item"), new Widgets.PickerButton(screen,
                    () -> Lookups.itemName(drop.item), () -> Lookups.stack(drop.item),
                    () -> pick(Lang.tr("picker.item"), Lookups.items(false), drop.item,
                            value -> drop.item = value)), itemWidth);
            // Keep min no greater than max, whichever one is edited.
            NumberInput[] bounds = new NumberInput[2];
            // The array lets each input's callback reach the other; bounds[1] is still null while
            // this input is built, but the callback runs only on an edit, after both are assigned.
            bounds[0] = whole(drop.min, 0, Limits.MAX_DROP_COUNT, value -> {
                drop.min = value;
                // Raising min past max pulls max up with it: min 5 with max 3 sets max to 5 and
                // updates its input.
                if (drop.max < value) {
                    drop.max = value;
                    bounds[1].setValue(value);
                }
            });
            // Lowering max below min pulls min down the same way.
            bounds[1] = whole(drop.max, 0, Limits.MAX_DROP_COUNT, value -> {
                drop.max = value;
                if (drop.min > value) {
                    drop.min = value;
                    bounds[0].setValue(value);
                }
            });
            flow.field(Lang.tr("field.min"), bounds[0], 40);
            flow.field(Lang.tr("field.max"), bounds[1], 40);
            NumberInput chance = decimal(drop.chance, 0, 100, value -> drop.chance = value);
            chance.suffix = "%";
            flow.field(Lang.tr("field.chance"), chance, 56);
            NumberInput looting = decimal(drop.lootingBonus, 0, 100,
                    value -> drop.lootingBonus = value);
            looting.suffix = "%";
            looting.tooltip = tip("tip.looting");
            flow.field(Lang.tr("field.looting"), looting, 56);
            var playerOnly = new Widgets.Toggle(screen, () -> drop.playerOnly, value -> {
                drop.playerOnly = value;
                screen.changed();
            });
            playerOnly.tooltip = tip("tip.player_only");
            flow.field(Lang.tr("field.player_only"), playerOnly, 22);
            // The flat enchant level field appears only while the drop has no explicit
            // enchantments; adding one rebuilds, which removes this field.
            if (drop.enchants.isEmpty()) {
                NumberInput level = whole(drop.enchantLevel, 0, Limits.MAX_ENCHANT_LEVEL,
                        value -> drop.enchantLevel = value);
                level.tooltip = tip("tip.enchant");
                flow.field(Lang.tr("field.enchant"), level, 46);
            }
            // A null condition means only the Limits.MAX_ENCHANTS cap applies to the add button.
            addEnchantButton(flow, drop.enchants, null);
            Widgets.Button remove = new Widgets.Button(screen, Widgets.Button.Kind.DANGER, Icons.TRASH,
                    "", () -> {
                        profile.drops.remove(drop);
                        screen.changed();
                        screen.rebuild();
                    });
            remove.tooltip = tip("action.remove");
            flow.control(remove, 16);
            // Enchantment rows come after the remove button, each on its own row.
            enchantRows(flow, drop.enchants, null, enchantWidth);
            y = card.close();
        }
        return y;
    }

    // --- Equipment --------------------------------------------------------

    private int equipment(Group group, int width) {
        Profile profile = screen.profile();
        // The notice at the top is chosen per profile: the global explanation on the global
        // profile, the general hint otherwise.
        int y = notice(group, width, 0, Lang.tr(profile.isGlobal()
                ? "global.equipment" : "equipment.hint")) + 6;

        Profile global = screen.entity().global;
        // Shared title and picker widths across all slot cards.
        int titleWidth = 92;
        var values = new ArrayList<String>();
        var enchants = new ArrayList<String>();
        // The first pass measures titles and picker labels from the slot that is shown, which is
        // the global slot when locked.
        for (int i = 0; i < Profile.SLOTS.length; i++) {
            // A slot the global profile fills is shown from the global profile and locked.
            boolean locked = !profile.isGlobal() && !global.equipment[i].item.isEmpty();
            // A locked slot displays the global profile's equipment, so its title, picker and
            // chances show what the global profile sets.
            Profile.Equipment slot = locked ? global.equipment[i] : profile.equipment[i];
            // The caption is the raw item id when one is set, so measuring uses that id too.
            titleWidth = Math.max(titleWidth, titleWidth(Lang.tr("slot." + Profile.SLOTS[i]),
                    locked ? Lang.tr("equipment.global")
                            : slot.item.isEmpty() ? Lang.tr("equipment.unchanged") : slot.item));
            values.add(Lookups.itemName(slot.item));
            slot.enchants.forEach(enchant -> enchants.add(Lookups.enchantmentName(enchant.enchantment)));
        }
        int itemWidth = pickerWidth(130, true, values);
        int enchantWidth = pickerWidth(130, false, enchants);
        for (int i = 0; i < Profile.SLOTS.length; i++) {
            // A final copy of the index for the picker lambda, which would otherwise capture the
            // changing loop variable.
            final int slotIndex = i;
            boolean locked = !profile.isGlobal() && !global.equipment[i].item.isEmpty();
            Profile.Equipment slot = locked ? global.equipment[i] : profile.equipment[i];
            Card card = new Card(group, 0, y, width, 0);
            Flow flow = card.flow;
            // The caption is recomputed on each draw, so a newly picked item's id appears in it.
            title(flow, SLOT_ICONS[i], Lang.tr("slot." + Profile.SLOTS[i]),
                    () -> locked ? Lang.tr("equipment.global")
                            : slot.item.isEmpty()
                                    ? Lang.tr("equipment.unchanged")
                                    : slot.item,
                    titleWidth);
            // Each slot's picker offers only the entries that Lookups.equipment returns for that
            // slot index.
            Widgets.PickerButton picker = new Widgets.PickerButton(screen,
                    () -> Lookups.itemName(slot.item), () -> Lookups.stack(slot.item),
                    () -> pick(Lang.tr("picker.item"), Lookups.equipment(slotIndex),
                            slot.item, value -> slot.item = value));
            // locked is fixed at build time; a change to the global slot shows here after a
            // rebuild.
            picker.enabledWhen = () -> !locked;
            flow.field(Lang.tr("field.item"), picker, itemWidth, locked ? locked() : null);

            NumberInput wear = decimal(slot.chance, 0, 100, value -> slot.chance = value);
            wear.suffix = "%";
            // The wear chance needs an item in the slot and an unlocked slot; the drop chance,
            // enchant level and add-enchant button reuse this condition.
            wear.enabledWhen = () -> !locked && !slot.item.isEmpty();
            wear.tooltip = tip("tip.wear_chance");
            flow.field(Lang.tr("field.wear_chance"), wear, 56);
            NumberInput dropChance = decimal(slot.dropChance, 0, 100, value -> slot.dropChance = value);
            dropChance.suffix = "%";
            dropChance.enabledWhen = wear.enabledWhen;
            dropChance.tooltip = tip("tip.drop_chance");
            flow.field(Lang.tr("field.drop_chance"), dropChance, 56);
            // As with drops, the flat level field exists only while the slot has no explicit
            // enchantments.
            if (slot.enchants.isEmpty()) {
                NumberInput level = whole(slot.enchantLevel, 0, Limits.MAX_ENCHANT_LEVEL,
                        value -> slot.enchantLevel = value);
                level.enabledWhen = wear.enabledWhen;
                level.tooltip = tip("tip.enchant");
                flow.field(Lang.tr("field.enchant"), level, 46);
            }
            // Adding an enchantment needs both an unlocked slot and an item, by reusing the wear
            // condition.
            addEnchantButton(flow, slot.enchants, wear.enabledWhen);
            // Existing enchantment rows need only an unlocked slot, so they stay editable after
            // the item is cleared.
            enchantRows(flow, slot.enchants, () -> !locked, enchantWidth);
            y = card.close();
        }
        return y;
    }

    // --- Leveling ---------------------------------------------------------

    private int leveling(Group group, int width) {
        // leveling is the profile's own settings and is always the write target; global is read
        // only for effective values.
        Profile profile = screen.profile();
        Leveling leveling = profile.leveling;
        Leveling global = screen.entity().global.leveling;
        // Leveling counts as on by the override rules of effective(), and every leveling control
        // below depends on it.
        BooleanSupplier enabled = () -> effective("leveling", global.enabled, leveling.enabled);
        Card tier = new Card(group, 0, 0, width, 0);
        // Shows the effective value through source("leveling"), writes the own one.
        Widgets.Toggle on = new Widgets.Toggle(screen, () -> source("leveling").leveling.enabled,
                value -> {
                    leveling.enabled = value;
                    screen.changed();
                });
        on.tooltip = tip("tip.leveling");
        field(tier.flow, "leveling", Lang.tr("field.leveling"), on, 22);
        NumberInput[] bounds = new NumberInput[2];
        // Both inputs start from their effective values, so a locked field shows the global level,
        // and accept 1 to Limits.MAX_LEVEL.
        bounds[0] = whole(source("default_level").leveling.defaultLevel, 1, Limits.MAX_LEVEL,
                value -> leveling.defaultLevel = value);
        bounds[1] = whole(source("max_level").leveling.maxLevel, 1, Limits.MAX_LEVEL,
                value -> leveling.maxLevel = value);
        // Once editing ends, keep the default level at or below the max level.
        bounds[0].onBlur = () -> {
            // Default 12 with max 10 after editing the default raises max to 12, updates its input
            // and marks the profile changed.
            if (leveling.maxLevel < leveling.defaultLevel) {
                leveling.maxLevel = leveling.defaultLevel;
                bounds[1].setValue(leveling.maxLevel);
                screen.changed();
            }
        };
        bounds[1].onBlur = () -> {
            // Editing max below the default instead lowers the default to max.
            if (leveling.defaultLevel > leveling.maxLevel) {
                leveling.defaultLevel = leveling.maxLevel;
                bounds[0].setValue(leveling.defaultLevel);
                screen.changed();
            }
        };
        // Set before field(), so on the global profile these inputs need both leveling on and
        // their own override.
        bounds[0].enabledWhen = enabled;
        bounds[0].tooltip = tip("tip.default_level");
        bounds[1].enabledWhen = enabled;
        bounds[1].tooltip = tip("tip.max_level");
        field(tier.flow, "default_level", Lang.tr("field.default_level"), bounds[0], 46);
        field(tier.flow, "max_level", Lang.tr("field.max_level"), bounds[1], 46);
        int y = tier.close();

        Card tag = new Card(group, 0, y, width, 0);
        // Tag styling needs leveling on and the tag effectively on.
        BooleanSupplier tagOn = () -> enabled.getAsBoolean()
                && effective("level_tag", global.showTag, leveling.showTag);
        Widgets.Toggle tagToggle = new Widgets.Toggle(screen, () -> source("level_tag").leveling.showTag,
                value -> {
                    leveling.showTag = value;
                    screen.changed();
                });
        tagToggle.enabledWhen = enabled;
        tagToggle.tooltip = tip("tip.level_tag");
        field(tag.flow, "level_tag", Lang.tr("field.level_tag"), tagToggle, 22);
        Widgets.ColorWell color = new Widgets.ColorWell(screen,
                () -> source("level_tag_color").leveling.tagColor,
                () -> pickColor(leveling.tagColor, value -> leveling.tagColor = value));
        color.enabledWhen = tagOn;
        color.tooltip = tip("tip.level_tag_color");
        field(tag.flow, "level_tag_color", Lang.tr("field.tag_color"), color, 30);
        // Captions reuse the name tag labels, while the keys get a "level_" prefix so name tag and
        // level tag overrides stay separate.
        styleToggle(tag.flow, "bold", "level_bold", tagOn,
                () -> source("level_bold").leveling.tagBold, value -> leveling.tagBold = value);
        styleToggle(tag.flow, "italic", "level_italic", tagOn,
                () -> source("level_italic").leveling.tagItalic, value -> leveling.tagItalic = value);
        styleToggle(tag.flow, "underlined", "level_underlined", tagOn,
                () -> source("level_underlined").leveling.tagUnderlined, value -> leveling.tagUnderlined = value);
        styleToggle(tag.flow, "strikethrough", "level_strikethrough", tagOn,
                () -> source("level_strikethrough").leveling.tagStrikethrough,
                value -> leveling.tagStrikethrough = value);
        styleToggle(tag.flow, "obfuscated", "level_obfuscated", tagOn,
                () -> source("level_obfuscated").leveling.tagObfuscated, value -> leveling.tagObfuscated = value);
        // The preview reads each style through source with the same keys as the toggles above.
        LevelPreview preview = new LevelPreview(this::source);
        preview.enabledWhen = tagOn;
        tag.flow.field(Lang.tr("field.preview"), preview, 96);
        y = tag.close();

        // The leveling hint always follows the tag card, before any attribute rows.
        y += notice(group, width, y, Lang.tr("leveling.hint")) + 6;
        class_1299<?> entityType = Lookups.entityType(screen.entityId());
        // Without default attributes for the type, the tab ends with the notice after the hint.
        if (entityType == null || !class_5135.method_26875(entityType)) {
            return y + notice(group, width, y, Lang.tr("stats.unregistered"));
        }
        class_5132 defaults = class_5135.method_26873(entityType);
        // One title width for every row, sized for the widest caption a row can show.
        int titleWidth = 116;
        for (var entry : VanillaAttributes.all()) {
            if (defaults.method_27310(entry.attribute())) {
                // Attributes whose vanilla value is 0 are measured with the zero-base caption; the
                // others with the at-max caption filled with a fixed large figure, so any
                // realistic gain fits the column.
                titleWidth = Math.max(titleWidth, titleWidth(attributeName(entry),
                        defaults.method_26864(entry.attribute()) == 0
                                ? Lang.tr("leveling.zero_base") : Lang.tr("leveling.at_max",
                                Lang.number(999000.99, 2))));
            }
        }
        for (var entry : VanillaAttributes.all()) {
            if (!defaults.method_27310(entry.attribute())) continue;
            String id = entry.id();
            double vanilla = defaults.method_26864(entry.attribute());
            // Each attribute's scaling has its own override key, such as "scaling:" plus the
            // attribute id.
            String key = "scaling:" + id;
            // Reads the effective scaling live, the global one when it overrides this key.
            Supplier<Leveling.Scaling> per = () -> source(key).leveling.scaling(id);
            Card row = new Card(group, 0, y, width, 0);
            title(row.flow, attributeIcon(id), attributeName(entry),
                    () -> vanilla == 0 ? Lang.tr("leveling.zero_base")
                            : Lang.tr("leveling.at_max",
                                    Lang.number(gain(per.get(),
                                            source("max_level").leveling.maxLevel), 2)),
                    titleWidth);
            // The percent per level, 0 to Limits.MAX_PER_LEVEL with two decimals.
            NumberInput rate = new NumberInput(screen, per.get().perLevel(), 0, Limits.MAX_PER_LEVEL, 2, value -> {
                // Writes the new rate while keeping the own enabled flag, so changing the rate
                // never turns scaling on or off.
                leveling.setScaling(id, leveling.scaling(id).enabled(), value);
                screen.changed();
            });
            rate.suffix = "%";
            rate.tooltip = tip("tip.per_level");
            // Editable only while leveling is on and this attribute's scaling is effectively on.
            rate.enabledWhen = () -> enabled.getAsBoolean() && per.get().enabled();
            Widgets.Toggle scaled = new Widgets.Toggle(screen, () -> per.get().enabled(),
                    value -> {
                        // The toggle likewise keeps the own rate when it flips the flag.
                        leveling.setScaling(id, value, leveling.scaling(id).perLevel());
                        screen.changed();
                    });
            scaled.enabledWhen = enabled;
            scaled.tooltip = tip("tip.scales");
            field(row.flow, key, Lang.tr("field.scales"), scaled, 22);
            // The per-level input follows the same override rule as its toggle, without a mark of its own.
            BooleanSupplier earlier = rate.enabledWhen;
            // own is the global profile in the first branch, so own.overrides is the same set that
            // field() checks.
            Profile own = screen.profile();
            // The same rule as field(): on the global profile the key must be overridden, checked
            // live; on others a key overridden at build time disables the input for good.
            if (own.isGlobal()) rate.enabledWhen = () -> own.overrides.contains(key)
                    && earlier.getAsBoolean();
            else if (screen.entity().global.overrides.contains(key)) rate.enabledWhen = () -> false;
            // Placed with flow.field directly, so the rate has no mark of its own and follows the
            // toggle's mark.
            row.flow.field(Lang.tr("field.per_level"), rate, 56);
            y = row.close();
        }
        return y;
    }

    /** Total percentage gained from level 1 up to {@code maxLevel} */
    private static double gain(Leveling.Scaling scaling, int maxLevel) {
        // 5 percent per level with max level 10 gives 5 × 9 = 45; max level 1 or disabled scaling
        // gives 0.
        return scaling.enabled() ? scaling.perLevel() * (maxLevel - 1) : 0;
    }

    // --- Shared fragments -------------------------------------------------

    private void addEnchantButton(Flow flow, List<Profile.Enchant> enchants,
            BooleanSupplier enabled) {
        // Used by drops and equipment; the new enchantment takes Profile.Enchant's defaults, and a
        // rebuild adds its row.
        Widgets.Button add = new Widgets.Button(screen, Widgets.Button.Kind.GHOST,
                Icons.PLUS, Lang.tr("action.add_enchant"), () -> {
                    enchants.add(new Profile.Enchant());
                    screen.changed();
                    screen.rebuild();
                });
        // Checked live: below Limits.MAX_ENCHANTS and, when a condition is given, only while it
        // holds.
        add.enabledWhen = () -> enchants.size() < Limits.MAX_ENCHANTS
                && (enabled == null || enabled.getAsBoolean());
        add.tooltip = tip("tip.add_enchant");
        flow.control(add, add.preferredWidth());
    }

    /** One row per enchantment; only the first row carries labels. */
    private void enchantRows(Flow flow, List<Profile.Enchant> enchants,
            BooleanSupplier enabled, int width) {
        // Rows are built from the list at build time; remove and add rebuild, so the indices here
        // never go stale.
        for (int i = 0; i < enchants.size(); i++) {
            Profile.Enchant enchant = enchants.get(i);
            // Each enchantment starts a new row below the card's fields.
            flow.newRow();
            Widgets.PickerButton picker = new Widgets.PickerButton(screen,
                    () -> Lookups.enchantmentName(enchant.enchantment), null,
                    () -> pick(Lang.tr("picker.enchantment"), Lookups.enchantments(),
                            enchant.enchantment, value -> enchant.enchantment = value));
            NumberInput tier = whole(enchant.level, 1, Limits.MAX_ENCHANT_TIER, value -> enchant.level = value);
            tier.tooltip = tip("tip.enchant_tier");
            Widgets.Button remove = new Widgets.Button(screen, Widgets.Button.Kind.DANGER,
                    Icons.TRASH, "", () -> {
                        enchants.remove(enchant);
                        screen.changed();
                        screen.rebuild();
                    });
            remove.tooltip = tip("action.remove");
            // The same condition applies to all three widgets; drops pass null here.
            picker.enabledWhen = enabled;
            tier.enabledWhen = enabled;
            remove.enabledWhen = enabled;
            // Only the first row has field captions; later rows use plain() with the same widths
            // so they line up under them.
            if (i == 0) {
                flow.field(Lang.tr("field.enchantment"), picker, width);
                flow.field(Lang.tr("field.enchant_tier"), tier, 46);
                flow.control(remove, 16);
            } else {
                flow.plain(picker, width, 16);
                flow.plain(tier, 46, 16);
                flow.plain(remove, 16, 16);
            }
        }
    }

    /**
     * Whole-number inputs use 0 decimals, and the value is rounded to the nearest int before the
     * setter runs, so 2.5 stores 3.
     */
    private NumberInput whole(int value, int min, int max, IntValue set) {
        return new NumberInput(screen, value, min, max, 0, number -> {
            set.set((int) Math.round(number));
            screen.changed();
        });
    }

    /**
     * The same as whole() with the translated tick unit as suffix.
     */
    private NumberInput ticks(int value, int min, int max, IntValue set) {
        NumberInput input = whole(value, min, max, set);
        input.suffix = Lang.tr("unit.ticks");
        return input;
    }

    /**
     * Decimal inputs use two places and pass the value through unrounded.
     */
    private NumberInput decimal(double value, double min, double max, DoubleValue set) {
        return new NumberInput(screen, value, min, max, 2, number -> {
            set.set(number);
            screen.changed();
        });
    }

    /**
     * A setter for int fields, so lambdas like value -> ability.count = value fit whole() and
     * ticks().
     */
    @Environment(EnvType.CLIENT)
    private interface IntValue {
        void set(int value);
    }

    /**
     * The double counterpart, used by decimal().
     */
    @Environment(EnvType.CLIENT)
    private interface DoubleValue {
        void set(double value);
    }

    private void pick(String title, List<PickerPopup.Entry> entries, String current,
            Consumer<String> set) {
        // After a choice the value is stored, the profile marked changed and the tab rebuilt, so
        // picker labels, shared widths and trait-dependent rows match it.
        PickerPopup popup = new PickerPopup(screen, title, Lang.tr("picker.search"), entries, current,
                value -> {
                    set.accept(value);
                    screen.changed();
                    screen.rebuild();
                });
        popup.emptyText = Lang.tr("picker.empty");
        screen.open(popup);
    }

    /**
     * For a notice at the top of a tab: at y 0 with the 6-pixel gap included.
     */
    private int notice(Group group, int width, String text) {
        return notice(group, width, 0, text) + 6;
    }

    /**
     * The notice is inset 8 pixels on each side, so it wraps at the width minus 16.
     */
    private int notice(Group group, int width, int y, String text) {
        int noticeWidth = width - 16;
        int height = Paragraph.height(Theme.BODY, text, noticeWidth);
        // Drawn 2 pixels below y.
        group.add(new Paragraph(() -> text, Theme.BODY, () -> Theme.TEXT_DIM)).bounds(8, y + 2, noticeWidth, height);
        // Two lines of body text, 22 pixels, return 26: 2 pixels above and 2 below.
        return height + 4;
    }

    /**
     * The width starts at min and grows to fit the widest label plus padding.
     */
    private static int pickerWidth(int min, boolean icon, Iterable<String> labels) {
        int width = min;
        for (String label : labels) {
            // Icon pickers reserve 18 pixels on the left instead of 5, and every label adds 16 on
            // the right: a 100-pixel label with an icon needs 134, which beats a minimum of 130.
            width = Math.max(width, (icon ? 18 : 5) + Draw.width(Theme.BODY, label) + 16);
        }
        return width;
    }

    /** Open the color picker on {@code current}; the chosen color is applied and marked changed. */
    private void pickColor(int current, IntConsumer apply) {
        // The popup opens on the current color; on confirmation the caller's setter runs first,
        // then the profile is marked changed.
        screen.open(new ColorPickerPopup(screen,
                Lang.tr("picker.color"), Lang.tr("action.done"), current, color -> {
                    apply.accept(color);
                    screen.changed();
                }));
    }

    /**
     * Only the low 24 bits are printed, zero-padded to six uppercase digits, so 0xFF00FF00 and
     * 0x00FF00 both give "#00FF00"; Locale.ROOT keeps the format locale-independent.
     */
    private static String hex(int color) {
        return String.format(Locale.ROOT, "#%06X", color & 0xFFFFFF);
    }

    /** Wrapping copy. Height is measured the same way it draws. */
    @Environment(EnvType.CLIENT)
    private static final class Paragraph extends Widget {
        /**
         * Line height in pixels, shared by height() and render() so the measured and drawn heights
         * agree.
         */
        private static final int LINE = 11;

        private final Supplier<String> text;

        private final Font font;

        private final Supplier<Integer> color;

        Paragraph(Supplier<String> text, Font font, Supplier<Integer> color) {
            this.text = text;
            this.font = font;
            this.color = color;
        }

        /**
         * Even empty text takes one line, so a notice never has zero height.
         */
        static int height(Font font, String text, int width) {
            // Wraps with the same Draw.wrap call render() uses, so the reserved height matches
            // what gets drawn at that width.
            return Math.max(1, Draw.wrap(font, text, width).size()) * LINE;
        }

        @Override
        public void render(class_332 context, int mouseX, int mouseY) {
            // Wrapped on every draw at the current width, since the text supplier may change.
            List<String> lines = Draw.wrap(font, text.get(), w);
            // A disabled paragraph draws in the faint color instead of its own.
            int color = enabled() ? this.color.get() : Theme.TEXT_FAINT;
            for (int i = 0; i < lines.size(); i++) {
                // Each line is also ellipsized, for a single word wider than the box, and centered
                // in its 11-pixel band.
                Draw.text(context, font, Draw.ellipsize(font, lines.get(i), w),
                        x, y + i * LINE + LINE / 2f, color);
            }
        }

        /**
         * Like Title, the paragraph stays out of hit testing.
         */
        @Override
        public Widget pick(double mouseX, double mouseY) {
            return null;
        }
    }

    /** The name tag, rendered as a styled component */
    @Environment(EnvType.CLIENT)
    private static final class NamePreview extends Widget {
        /**
         * The name comes from this profile, since names are never overridden.
         */
        private final Profile profile;

        /**
         * Looks up the profile that decides each style key, normally Sections::source.
         */
        private final Function<String, Profile> source;

        NamePreview(Profile profile, Function<String, Profile> source) {
            this.profile = profile;
            this.source = source;
        }

        @Override
        public void render(class_332 context, int mouseX, int mouseY) {
            // The input background is drawn even when disabled, so the field keeps its shape with
            // no text.
            Draw.round(context, x, y, w, h, Theme.INPUT);
            if (!enabled()) return;
            // The name is ellipsized to the box minus 14 pixels, leaving 5 pixels of left padding.
            String text = Draw.ellipsize(Theme.BODY, profile.name, w - 14);
            // Each style bit is read through the same key its toggle uses, so the preview and any
            // locked toggles show the same values.
            class_2561 component = class_2561.method_43470(text).method_27694(style -> style
                    .method_36139(source.apply("name_tag_color").nameTagColor)
                    .method_10982(source.apply("bold").nameTagBold)
                    .method_10978(source.apply("italic").nameTagItalic)
                    .method_30938(source.apply("underlined").nameTagUnderlined)
                    .method_36140(source.apply("strikethrough").nameTagStrikethrough)
                    .method_36141(source.apply("obfuscated").nameTagObfuscated));
            // Drawn at 5 pixels in, centered vertically; -1 is 0xFFFFFFFF as an ARGB int.
            Draw.text(context, Theme.BODY, component, x + 5, y + h / 2f, -1);
        }

        @Override
        public Widget pick(double mouseX, double mouseY) {
            return null;
        }
    }

    /** The level tag at the max level: "entity-manager.level_tag" with the max level */
    @Environment(EnvType.CLIENT)
    private static final class LevelPreview extends Widget {
        /**
         * Looks up the profile behind each level tag key.
         */
        private final Function<String, Profile> source;

        LevelPreview(Function<String, Profile> source) {
            this.source = source;
        }

        @Override
        public void render(class_332 context, int mouseX, int mouseY) {
            // As in NamePreview, the background stays when disabled and the text is skipped.
            Draw.round(context, x, y, w, h, Theme.INPUT);
            if (!enabled()) return;
            // The level shown is the effective max level, and every style bit comes from its
            // "level_" key, so the preview follows the overrides.
            class_2561 text = class_2561.method_43469("entity-manager.level_tag", source.apply("max_level").leveling.maxLevel)
                    .method_27694(style -> style.method_36139(source.apply("level_tag_color").leveling.tagColor)
                            .method_10982(source.apply("level_bold").leveling.tagBold)
                            .method_10978(source.apply("level_italic").leveling.tagItalic)
                            .method_30938(source.apply("level_underlined").leveling.tagUnderlined)
                            .method_36140(source.apply("level_strikethrough").leveling.tagStrikethrough)
                            .method_36141(source.apply("level_obfuscated").leveling.tagObfuscated));
            Draw.text(context, Theme.BODY, text, x + 5, y + h / 2f, -1);
        }

        @Override
        public Widget pick(double mouseX, double mouseY) {
            return null;
        }
    }
}
