/*
 * Provides the editor screen for the per-entity configuration: a header with save, revert, export
 * and import, a filterable sidebar of entity rows, and a form area for the selected entity,
 * profile and section. Edits go into a pending copy of the active config. Dirty state comes from
 * comparing a normalized JSON serialization of that copy with the last saved one, recomputed on a
 * throttle after form widgets call changed(). Layout is rebuilt from scratch into a fresh root
 * Group whenever rebuild() is requested, and the next method_25394 call performs that rebuild
 * before drawing. Saving, export and import do their file work on the executor from
 * class_156.method_27958 and pass results back to the client thread through client.execute.
 */
package com.renrinor.client.screen;

import com.renrinor.EntityManager;
import com.renrinor.client.ui.ConfirmPopup;
import com.renrinor.client.ui.Draw;
import com.renrinor.client.ui.Group;
import com.renrinor.client.ui.Icons;
import com.renrinor.client.ui.NumberInput;
import com.renrinor.client.ui.Popup;
import com.renrinor.client.ui.ScrollPane;
import com.renrinor.client.ui.Scroller;
import com.renrinor.client.ui.Tabs;
import com.renrinor.client.ui.TextInput;
import com.renrinor.client.ui.Theme;
import com.renrinor.client.ui.Tween;
import com.renrinor.client.ui.Ui;
import com.renrinor.client.ui.VirtualList;
import com.renrinor.client.ui.Widget;
import com.renrinor.client.ui.Widgets;
import com.renrinor.config.ConfigJson;
import com.renrinor.config.ConfigManager;
import com.renrinor.config.EntityConfig;
import com.renrinor.config.EntityManagerConfig;
import com.renrinor.config.Limits;
import com.renrinor.config.Profile;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1109;
import net.minecraft.class_1299;
import net.minecraft.class_156;
import net.minecraft.class_1799;
import net.minecraft.class_1826;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_370;
import net.minecraft.class_437;
import net.minecraft.class_5135;
import net.minecraft.class_7923;

import org.lwjgl.PointerBuffer;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.util.tinyfd.TinyFileDialogs;

/**
 * The configuration editor: an entity sidebar next to the form area of the selected entity and
 * profile, under a header with save, revert, export and import.
 *
 * <p>Navigation state is kept across reopenings in static fields, so reopening the screen returns
 * to the entity you were editing.
 */
@Environment(EnvType.CLIENT)
public final class EntityManagerScreen extends class_437 implements Ui {

    /**
     * Height of the top bar in pixels; it also sets where the sidebar and the form area begin.
     */
    private static final int HEADER = 30;
    private static final int MARGIN = 12;
    /**
     * Passed to root.render in place of the mouse position while a popup is open, so no widget
     * under the popup is drawn as hovered.
     */
    private static final int OUTSIDE = -100000;
    /**
     * Row height handed to the VirtualList base of EntityList.
     */
    private static final int ENTITY_ROW = 24;
    /** Largest config file the importer will read. */
    private static final long MAX_IMPORT_BYTES = 16L * 1024 * 1024;
    /**
     * A widget must be hovered this long before its tooltip appears. TOOLTIP_LINGER_MS is the
     * window after a tooltip was last drawn in which the next one appears with no delay.
     */
    private static final long TOOLTIP_DELAY_MS = 450L;
    private static final long TOOLTIP_LINGER_MS = 400L;

    // Navigation persisted across reopenings.
    private static String lastEntityId;
    /**
     * Written by method_25432 and read only by the constructor, which restores them only if the
     * remembered entity still has a sidebar row.
     */
    private static String lastProfileId = "default";
    private static int lastSection;

    /**
     * One sidebar row. search holds the lowercase "name id" text that filterEntities matches
     * against. registered is false for ids that exist only in the config, and icon is the empty
     * stack when no egg item exists.
     */
    @Environment(EnvType.CLIENT)
    private record EntityRow(String id, String name, String search, boolean registered, class_1799 icon) {
    }

    // --- data -----------------------------------------------------------------------------

    private EntityManagerConfig pending;
    /** Canonical serialization of the last saved config; dirty = pending differs from it. */
    private String savedJson;
    /**
     * Read by the save and revert buttons and the status label; only refreshDirty assigns it.
     */
    private boolean dirty;
    /** Set by form widgets, cleared when the dirty state is recomputed (on demand / throttled). */
    private boolean touched;
    /**
     * Time of the last refreshDirty; method_25394 compares it with 150 to throttle recomputation.
     */
    private long lastDirtyCheck;
    /**
     * Null means no entity is selected, in which case build shows the empty state instead of the
     * form.
     */
    private String entityId;
    /**
     * Can refer to a profile that no longer exists after a delete or import; profile() repairs it
     * to the default profile's id.
     */
    private String profileId = "default";
    /**
     * Index of the active tab, 0 to 6 for the seven tabs built in the constructor.
     */
    private int section;
    /**
     * Toggled by the All/Edited segmented control in the sidebar.
     */
    private boolean editedOnly;

    /**
     * Master list of rows, kept sorted by display name; it only grows, through import.
     * shownEntities is the filtered view that filterEntities replaces as a whole rather than
     * mutating.
     */
    private final List<EntityRow> allEntities = new ArrayList<>();
    private List<EntityRow> shownEntities = List.of();

    /**
     * Sections receives this screen and reads entity(), profile() and changed() through it when
     * building the form for a tab.
     */
    private final Sections sections = new Sections(this);
    /**
     * Each pane keeps its own scroller so its position survives rebuilds: the sidebar list, the
     * form area (reset on fresh content) and the profile chip strip (reset on entity change).
     */
    private final Scroller listScroll = new Scroller();
    private final Scroller contentScroll = new Scroller();
    private final Scroller profileScroll = new Scroller();
    private final TextInput searchInput;
    private final Tabs tabs;
    /**
     * Starts at 1 (fully shown). showFreshContent plays it from 0 to 1, and method_25394 turns the
     * value into a slide offset and a covering rectangle.
     */
    private final Tween contentFade = new Tween(1.0f, 200, Tween.EASE_OUT);

    /**
     * Replaced with a new Group on every build, so widgets hold no layout state between rebuilds
     * apart from the scrollers and inputs kept as fields.
     */
    private Group root = new Group();
    /**
     * Null while the empty state is shown; method_25394 checks it before applying the fade.
     */
    private ScrollPane content;
    /**
     * The only target for key and character events; changed only through setFocus, which blurs the
     * previous input.
     */
    private TextInput focused;
    /** Set by {@link #requestFocus} during the current {@code mouseClicked} dispatch and applied
     *  once that dispatch is done. */
    private TextInput focusRequest;
    /**
     * While non-null, it receives all mouse input, blocks hover on the main layout and suppresses
     * tooltips.
     */
    private Popup popup;
    /**
     * Set by rebuild() and cleared at the start of build(), so several requests within one frame
     * cost a single rebuild.
     */
    private boolean rebuildRequested;
    /**
     * One-shot: consumed by the next buildSidebar, which scrolls the list to the selected row.
     */
    private boolean revealSelection;
    /**
     * Set on the client thread before a dialog task is dispatched and cleared on the client thread
     * when it finishes. It stops a second dialog from opening and disables the export and import
     * buttons meanwhile.
     */
    private boolean fileDialogOpen;

    /**
     * Widget currently under the mouse that has a tooltip, together with the time it became so;
     * renderTooltip measures the hover delay from hoverSince.
     */
    private Widget hoverWidget;
    private long hoverSince;
    /**
     * Time a tooltip was last drawn, used for the linger window.
     */
    private long tooltipLastShown;

    // --- construction ---------------------------------------------------------------------

    public EntityManagerScreen() {
        super(class_2561.method_43471("entity-manager.title"));
        // Edits go into a copy, so the active config stays untouched until save publishes a
        // snapshot.
        this.pending = ConfigManager.active().copy();
        // The baseline is built through normalized() just as refreshDirty builds its comparison
        // string, so an unedited form serializes identically and does not read as dirty.
        this.savedJson = ConfigJson.write(normalized());

        // Registered mobs with default attributes, plus config entries for types that are not
        // registered (mods not installed), marked so nothing is silently lost; all sorted by name.
        Set<String> known = new HashSet<>();
        // Every registered type except field_6097 that passes class_5135.method_26875 gets a
        // registered row.
        for (class_1299<?> type : class_7923.field_41177) {
            if (type != class_1299.field_6097 && class_5135.method_26875(type)) {
                class_2960 typeId = class_1299.method_5890(type);
                String name = type.method_5897().getString();
                class_1826 egg = class_1826.method_8019(type);
                // The search key joins name and id in lowercase; for example, name "Zombie" with
                // id "minecraft:zombie" gives "zombie minecraft:zombie", so a query matches
                // either. The icon falls back to the empty stack when method_8019 returns null.
                allEntities.add(new EntityRow(typeId.toString(), name,
                        (name + " " + typeId).toLowerCase(Locale.ROOT), true,
                        egg == null ? class_1799.field_8037 : egg.method_7854()));
                known.add(typeId.toString());
            }
        }
        // known.add returns false for ids already seen, so only config ids with no registry row
        // get an extra unregistered row, each at most once.
        for (String id : pending.entities.keySet()) {
            if (known.add(id)) {
                allEntities.add(new EntityRow(id, id, id.toLowerCase(Locale.ROOT), false, class_1799.field_8037));
            }
        }
        // Sorting by name ignoring case mixes unregistered rows, whose name is their id, in among
        // the registered ones.
        allEntities.sort(Comparator.comparing(EntityRow::name, String.CASE_INSENSITIVE_ORDER));

        // Every text change reruns the filter, which also resets the list scroll.
        this.searchInput = new TextInput(this, "");
        searchInput.placeholder = Lang.tr("search.entities");
        searchInput.icon = Icons.SEARCH;
        searchInput.onChange = q -> filterEntities();
        // The tab bar reads the section through a supplier and reports clicks to selectSection.
        // Each count supplier calls profile() on every evaluation, so the badges follow whichever
        // profile is selected.
        this.tabs = new Tabs(this, () -> section, this::selectSection)
                .tab(Icons.SLIDERS, Lang.tr("section.general"), null)
                .tab(Icons.HEART, Lang.tr("section.stats"),
                        () -> (int) profile().attributes.stream().filter(a -> !a.isEmpty()).count())
                .tab(Icons.SPARKLES, Lang.tr("section.abilities"), () -> profile().abilities.size())
                .tab(Icons.FLASK, Lang.tr("section.effects"), () -> profile().spawnEffects.size())
                .tab(Icons.GIFT, Lang.tr("section.drops"), () -> profile().drops.size())
                .tab(Icons.SHIRT, Lang.tr("section.equipment"), () -> {
                    // Counts only equipment slots whose item is non-empty.
                    int count = 0;
                    for (Profile.Equipment slot : profile().equipment) {
                        count += slot.item.isEmpty() ? 0 : 1;
                    }
                    return count;
                })
                .tab(Icons.TRENDING_UP, Lang.tr("section.leveling"), null);

        // Fills shownEntities with every row, since the search text is empty and editedOnly is
        // false at this point.
        filterEntities();
        // If the remembered entity is gone, entityId stays null and the screen opens on the empty
        // state.
        if (lastEntityId != null && allEntities.stream().anyMatch(e -> e.id.equals(lastEntityId))) {
            this.entityId = lastEntityId;
            this.profileId = lastProfileId;
            // Clamped to the seven tab indices, so a stored 9 becomes 6 and -1 becomes 0.
            this.section = Math.max(0, Math.min(6, lastSection));
            this.revealSelection = true;
        }
    }

    @Override
    public void method_25432() {
        // Saves the navigation to the static fields for the next instance's constructor.
        lastEntityId = entityId;
        lastProfileId = profileId;
        lastSection = section;
    }

    // --- state access for sections --------------------------------------------------------

    String entityId() {
        return entityId;
    }

    EntityConfig entity() {
        // Callers must only use this while entityId is non-null; it goes through getOrCreate on
        // the pending config.
        return pending.getOrCreate(entityId);
    }

    /**
     * Falls back to the default profile and rewrites profileId, so a stale id left by deletion or
     * import heals itself the first time any caller asks for the profile.
     */
    Profile profile() {
        EntityConfig entity = entity();
        Profile p = entity.byId(profileId);
        if (p == null) {
            p = entity.defaultProfile();
            profileId = p.id;
        }
        return p;
    }

    void changed() {
        // Only marks the form; the costly serialization runs later, in refreshDirty.
        touched = true;
    }

    /**
     * Works on a copy so sanitize and pruneVanilla never alter the objects the form widgets are
     * bound to.
     */
    private EntityManagerConfig normalized() {
        EntityManagerConfig copy = pending.copy();
        copy.sanitize();
        copy.pruneVanilla();
        return copy;
    }

    private boolean isEdited(String id) {
        // An entity counts as edited only if it has an entry that is not vanilla; a missing entry
        // counts as unedited.
        EntityConfig entity = pending.entities.get(id);
        return entity != null && !entity.isVanilla();
    }

    // --- dirty tracking & navigation ------------------------------------------------------

    /** Recomputes the dirty flag by serializing. Called on demand and on a 150 ms throttle while
     *  {@link #touched} — never per frame, so big configs stay smooth. */
    private void refreshDirty() {
        // Cost grows with config size because the whole config is copied and serialized, which is
        // why callers throttle this method.
        dirty = !ConfigJson.write(normalized()).equals(savedJson);
        touched = false;
        lastDirtyCheck = class_156.method_658();
    }

    private void filterEntities() {
        // The query is trimmed and lowercased; an empty query keeps every row, leaving only the
        // Edited filter to apply.
        String q = searchInput.text().trim().toLowerCase(Locale.ROOT);
        List<EntityRow> out = new ArrayList<>();
        for (EntityRow e : allEntities) {
            if (!q.isEmpty() && !e.search.contains(q)) {
                continue;
            }
            if (editedOnly && !isEdited(e.id)) {
                continue;
            }
            out.add(e);
        }
        shownEntities = out;
        // Row indices change with the filtered list, so the old scroll offset would point at other
        // rows.
        listScroll.reset();
    }

    private void selectEntity(String id) {
        // Reselecting the current entity is a no-op, which keeps its profile, scroll position and
        // fade untouched.
        if (id.equals(entityId)) {
            return;
        }
        entityId = id;
        // Each entity opens on "default"; if no profile has that id, profile() corrects it.
        profileId = "default";
        profileScroll.reset();
        showFreshContent();
    }

    void selectProfile(String id) {
        if (id.equals(profileId)) {
            return;
        }
        profileId = id;
        showFreshContent();
    }

    private void selectSection(int index) {
        // Unlike the entity and profile selectors, this has no same-index check, so clicking the
        // active tab still replays the fade and resets the scroll.
        section = index;
        showFreshContent();
    }

    private void showFreshContent() {
        // The rebuild is only requested here; it happens at the start of the next method_25394.
        contentScroll.reset();
        contentFade.play(0f, 1f);
        rebuild();
    }

    private void addProfile() {
        EntityConfig entity = entity();
        // Same cap that disables the add button in buildMain.
        if (entity.profiles.size() >= Limits.MAX_PROFILES) {
            return;
        }
        Profile profile = new Profile();
        profile.id = Profile.newId();
        profile.name = Lang.tr("profile.new", entity.profiles.size());
        // Picks from the palette while skipping index 0. With a palette of 8 and 1 existing
        // profile this gives 1 + 0 % 7 = 1; with 2 it gives 2; with 8 it gives 1 again. With no
        // profiles, -1 % 7 is -1 in Java, giving index 0.
        profile.color = Theme.PROFILE_COLORS[1 + (entity.profiles.size() - 1) % (Theme.PROFILE_COLORS.length - 1)];
        // The new profile takes what is left of 100 percent, clamped to 0..10. A custom total of
        // 95 gives 5, 60 gives 10, and 120 gives 0.
        profile.chance = Math.min(10.0, Math.max(0.0, 100.0 - entity.customChanceTotal()));
        entity.profiles.add(profile);
        changed();
        // Set directly, without selectSection, because the selectProfile call below already
        // refreshes the content; a fresh id always differs from the current one.
        this.section = 0;
        selectProfile(profile.id);
    }

    void duplicateProfile() {
        EntityConfig entity = entity();
        if (entity.profiles.size() >= Limits.MAX_PROFILES) {
            return;
        }
        Profile source = profile();
        // The global profile is never duplicated.
        if (source.isGlobal()) {
            return;
        }
        Profile copy = source.copy();
        copy.id = Profile.newId();
        String name = Lang.tr("profile.copy", source.name);
        // Truncated to Limits.NAME_LENGTH characters, because the translated "copy of" wording can
        // push a name that already fills the limit past it.
        copy.name = name.length() > Limits.NAME_LENGTH ? name.substring(0, Limits.NAME_LENGTH) : name;
        // A copy of the default profile starts at chance 0; any other copy keeps the source
        // chance.
        copy.chance = source.isDefault() || source.isGlobal() ? 0.0 : source.chance;
        // The copy starts with no overrides.
        copy.overrides.clear();
        entity.profiles.add(copy);
        changed();
        selectProfile(copy.id);
    }

    void deleteProfile() {
        Profile profile = profile();
        // Default and global profiles cannot be removed, matching the delete button's enabledWhen.
        if (profile.isDefault() || profile.isGlobal()) {
            return;
        }
        entity().profiles.remove(profile);
        changed();
        // Selecting "default" refreshes the form; the deleted id could not be kept because
        // profile() would no longer find it.
        selectProfile("default");
    }

    private void revert() {
        setFocus(null);
        pending = ConfigManager.active().copy();
        // Rebuilding the baseline from the fresh copy lets refreshDirty clear the dirty flag.
        // filterEntities reruns because the Edited filter depends on pending.
        savedJson = ConfigJson.write(normalized());
        refreshDirty();
        filterEntities();
        showFreshContent();
    }

    private void save() {
        save(false);
    }

    private void save(boolean closeAfter) {
        setFocus(null);
        // The snapshot is published right away; only the file write runs off the render thread.
        EntityManagerConfig snapshot = normalized();
        // The ticket is taken on the client thread and handed with the snapshot to the background
        // write.
        long ticket = ConfigManager.nextSaveTicket();
        String json = ConfigJson.write(snapshot);
        ConfigManager.publish(snapshot);
        // The form keeps editing its own copy, so later edits never reach the published snapshot
        // or the one being written.
        pending = snapshot.copy();
        // The baseline moves forward before the write finishes, so the save button disables at
        // once.
        savedJson = json;
        refreshDirty();
        rebuild();

        class_310 client = class_310.method_1551();
        // Read on the client thread before dispatch; it only chooses which "saved" toast text to
        // show.
        boolean live = client.method_1496();
        class_156.method_27958().execute(() -> {
            try {
                ConfigManager.write(snapshot, ticket);
                client.execute(() -> {
                    toast(Lang.tr("toast.saved"), Lang.tr(live ? "toast.saved.live" : "toast.saved.file"));
                    // Closes only on request and only while client.field_1755 still refers to this
                    // screen, so a screen the user moved on to is left alone.
                    if (closeAfter && client.field_1755 == this) {
                        client.method_1507(null);
                    }
                });
            } catch (IOException | RuntimeException ex) {
                EntityManager.LOGGER.error("Could not save the config to {}", ConfigManager.file(), ex);
                client.execute(() -> {
                    toast(Lang.tr("toast.failed"), String.valueOf(ex.getMessage()));
                    // If no later save has replaced the baseline, it is cleared and touched is
                    // set, so the next throttled check marks the form dirty again and save stays
                    // available.
                    if (json.equals(savedJson)) { // nothing was saved after this attempt
                        savedJson = "";
                        touched = true;
                    }
                });
            }
        });
    }

    /**
     * Picks (or names for saving) a {@code .json} file with the OS-native dialog. Called off the
     * render thread.
     */
    private static String chooseFile(boolean save, String title, Path start) {
        // The stack frame holds the native filter pattern and is popped when the try block ends,
        // after the dialog call has returned.
        try (MemoryStack stack = MemoryStack.stackPush()) {
            PointerBuffer filters = stack.mallocPointer(1);
            filters.put(stack.UTF8("*.json"));
            // flip sets the limit to the single pattern written, which is the count the dialog
            // reads.
            filters.flip();
            String desc = Lang.tr("dialog.filter");
            // Both dialogs return null on cancel, and both callers treat null as "do nothing".
            return save
                    ? TinyFileDialogs.tinyfd_saveFileDialog(title, start.toString(), filters, desc)
                    : TinyFileDialogs.tinyfd_openFileDialog(title, start.toString(), filters, desc, false);
        }
    }

    /** Exports the current form state (not only the saved one) to a user-chosen file. */
    private void exportConfig() {
        // Only one dialog at a time; a second click while one is open is ignored.
        if (fileDialogOpen) {
            return;
        }
        setFocus(null);
        // Serialized on the client thread before dispatch, so the background task reads no mutable
        // state. The export includes unsaved edits.
        String json = ConfigJson.write(normalized());
        String title = Lang.tr("dialog.export");
        Path start = ConfigManager.directory().resolve("entity-manager-export.json");
        class_310 client = class_310.method_1551();
        // Every path below, including cancel, runs the client.execute block that clears this flag.
        // On cancel, key stays null and no toast is shown.
        fileDialogOpen = true;
        class_156.method_27958().execute(() -> {
            String outcome = null;
            String detail = "";
            try {
                String chosen = chooseFile(true, title, start);
                if (chosen != null) {
                    // Adds the extension when missing, so "mobs" becomes "mobs.json" and
                    // "mobs.json" stays as is.
                    Path target = Path.of(chosen.endsWith(".json") ? chosen : chosen + ".json");
                    Files.writeString(target, json, StandardCharsets.UTF_8);
                    outcome = "toast.exported";
                    detail = target.getFileName().toString();
                }
            } catch (IOException | RuntimeException ex) {
                EntityManager.LOGGER.error("Could not export the config", ex);
                outcome = "toast.export_failed";
                detail = String.valueOf(ex.getMessage());
            }
            // Copied into effectively final locals so the lambda below can capture them.
            String key = outcome;
            String text = detail;
            client.execute(() -> {
                fileDialogOpen = false;
                if (key != null) {
                    toast(Lang.tr(key), text);
                }
            });
        });
    }

    /** Loads a config file into the form. Nothing touches disk until Save, so the applied file can
     *  still be reverted or replaced by another import. */
    private void importConfig() {
        // Same single-dialog guard as export.
        if (fileDialogOpen) {
            return;
        }
        setFocus(null);
        String title = Lang.tr("dialog.import");
        Path start = ConfigManager.directory().resolve("entity-manager.json");
        class_310 client = class_310.method_1551();
        fileDialogOpen = true;
        class_156.method_27958().execute(() -> {
            ConfigJson.ReadResult result = null;
            String error = null;
            try {
                String chosen = chooseFile(false, title, start);
                if (chosen != null) {
                    Path source = Path.of(chosen);
                    // The size is checked before reading; a file over MAX_IMPORT_BYTES fails with
                    // an IOException and becomes the failure toast.
                    if (Files.size(source) > MAX_IMPORT_BYTES) {
                        throw new IOException("file is larger than " + MAX_IMPORT_BYTES + " bytes");
                    }
                    // Only parsed here; pending is not replaced until applyImport runs on the
                    // client thread.
                    result = ConfigJson.read(JsonParser.parseString(Files.readString(source, StandardCharsets.UTF_8)));
                    if (!result.problems.isEmpty()) {
                        EntityManager.LOGGER.warn("Problems in imported config {}:", source);
                        result.problems.forEach(p -> EntityManager.LOGGER.warn("  {}", p));
                    }
                }
            } catch (IOException | RuntimeException | StackOverflowError ex) { // deeply nested JSON can overflow the stack
                EntityManager.LOGGER.error("Could not import a config", ex);
                error = String.valueOf(ex.getMessage());
            }
            // Copied into effectively final locals for the callback. Both stay null on cancel, so
            // the callback then only clears the flag.
            ConfigJson.ReadResult loaded = result;
            String failure = error;
            client.execute(() -> {
                fileDialogOpen = false;
                if (failure != null) {
                    toast(Lang.tr("toast.import_failed"), failure);
                } else if (loaded != null) {
                    applyImport(loaded);
                }
            });
        });
    }

    private void applyImport(ConfigJson.ReadResult loaded) {
        // An import is rejected only when it yields no entities and reports problems; an empty
        // file with no problems is applied and leaves the form empty.
        if (loaded.config.entities.isEmpty() && !loaded.problems.isEmpty()) {
            toast(Lang.tr("toast.import_failed"), loaded.problems.get(0));
            return;
        }
        // Focus and any popup are dropped before pending is replaced, since both may be bound to
        // the old config.
        setFocus(null);
        closePopup();
        pending = loaded.config;
        // Config entries for mods that are not installed get sidebar rows like stale saved entries.
        Set<String> known = new HashSet<>();
        for (EntityRow e : allEntities) {
            known.add(e.id);
        }
        for (String id : pending.entities.keySet()) {
            if (known.add(id)) {
                allEntities.add(new EntityRow(id, id, id.toLowerCase(Locale.ROOT), false, class_1799.field_8037));
                longestEntityTextCache = -1;
            }
        }
        allEntities.sort(Comparator.comparing(EntityRow::name, String.CASE_INSENSITIVE_ORDER));
        // The baseline is not touched, so an imported config that differs from the saved one shows
        // as unsaved until Save.
        refreshDirty();
        filterEntities();
        showFreshContent();
        toast(Lang.tr("toast.imported"), loaded.problems.isEmpty()
                ? Lang.tr("toast.imported.clean", pending.entities.size())
                : Lang.tr("toast.imported.problems", pending.entities.size(), loaded.problems.size()));
    }

    /**
     * Static, and fetches the client itself, so background callbacks can call it from inside
     * client.execute.
     */
    private static void toast(String title, String description) {
        class_310 client = class_310.method_1551();
        class_370.method_1990(client.method_1566(), class_370.class_9037.field_47588,
                class_2561.method_43470(title), class_2561.method_43470(description));
    }

    // --- Ui implementation & focus routing ------------------------------------------------

    @Override
    public void requestFocus(TextInput input) {
        // Only records the request; method_25402 applies it after the click dispatch, so a click
        // that closes a popup can void it.
        focusRequest = input;
    }

    @Override
    public TextInput focused() {
        return focused;
    }

    @Override
    public void rebuild() {
        // Deferred: several calls within one frame lead to a single build in method_25394.
        rebuildRequested = true;
    }

    @Override
    public void open(Popup popup) {
        // Focus is cleared first so the old input blurs; the popup is then laid out to the screen
        // size and its initial field takes focus.
        setFocus(null);
        this.popup = popup;
        this.popup.layout(field_22789, field_22790);
        setFocus(this.popup.initialFocus());
    }

    @Override
    public void closePopup() {
        // Also drops any pending focus request, so a field inside the closed popup cannot gain
        // focus afterwards.
        if (popup != null) {
            popup = null;
            setFocus(null);
            focusRequest = null;
        }
    }

    @Override
    public void playClick() {
        class_310.method_1551().method_1483()
                .method_4873(class_1109.method_47978(class_3417.field_15015, 1f));
    }

    private void setFocus(TextInput input) {
        // Focus moves to the new input before the old one is blurred; re-focusing the same input
        // does nothing.
        if (focused == input) {
            return;
        }
        TextInput old = focused;
        focused = input;
        if (old != null) {
            old.blur();
        }
    }

    // --- layout ---------------------------------------------------------------------------

    @Override
    protected void method_25426() {
        // Rebuilds at once instead of waiting for the deferred flag, and lays out any open popup
        // again for the new size.
        tabs.settle();
        build();
        if (popup != null) {
            popup.layout(field_22789, field_22790);
        }
    }

    private int sidebarWidth() {
        // Base width is the larger of min(128, 40% of width) and min(196, 29% of width); long
        // names may widen it up to 36%. At width 400: max(128, 116) = 128, widened up to 144. At
        // 800: max(128, 196) = 196, widened up to 288.
        int base = Math.max(Math.min(128, Math.round(field_22789 * 0.40f)), Math.min(196, Math.round(field_22789 * 0.29f)));
        return Math.max(base, Math.min(longestEntityText(), Math.round(field_22789 * 0.36f)));
    }

    private int longestEntityTextCache = -1;

    /** The widest entity name/id row — the only thing that may widen the sidebar. Cached; the
     *  field is reset when entities are imported. */
    private int longestEntityText() {
        // Measured once over allEntities: for each row, the name width plus 28 for the icon, or
        // the id width, whichever is larger. Then 48 is added for padding.
        if (longestEntityTextCache < 0) {
            int longest = 0;
            for (EntityRow row : allEntities) {
                longest = Math.max(longest, Math.max(
                        Draw.width(Theme.BODY, row.name) + 28, Draw.width(Theme.CAPTION, row.id)));
            }
            longestEntityTextCache = longest + 32 + 16;
        }
        return longestEntityTextCache;
    }

    private void build() {
        // Cleared first, so a rebuild requested while widgets are being built runs on the next
        // frame.
        rebuildRequested = false;
        // The search field keeps its focus across rebuilds; any other field loses it unless a popup is open.
        if (focused != null && focused != searchInput && popup == null) {
            setFocus(null);
        }
        root = new Group();
        root.bounds(0, 0, field_22789, field_22790);
        content = null;
        buildHeader();
        buildSidebar();
        if (entityId == null) {
            buildEmptyState();
        } else {
            buildMain();
        }
    }

    private void buildHeader() {
        int barH = HEADER;
        // Centers 16-pixel controls in the 30-pixel bar: (30 - 16) / 2 = 7.
        int yy = (barH - 16) / 2;

        String title = Lang.tr("title");
        int titleW = Draw.width(Theme.HEADING, title);
        root.add(new Widgets.Label(title, Theme.HEADING, Theme.TEXT)).bounds(MARGIN, 0, titleW + 2, barH);

        // Laid out right to left from the margin: close, save, revert, export, import, with a
        // 6-pixel gap before each one after close; rightX ends at the left edge of import.
        int rightX = field_22789 - MARGIN;
        Widgets.Button close = new Widgets.Button(this, Widgets.Button.Kind.GHOST, Icons.CLOSE, "",
                this::method_25419);
        close.tooltip = class_2561.method_43470(Lang.tr("action.close"));
        rightX -= 16;
        root.add(close).bounds(rightX, yy, 16, 16);

        Widgets.Button save = new Widgets.Button(this, Widgets.Button.Kind.PRIMARY, Icons.SAVE,
                Lang.tr("action.save"), this::save);
        save.enabledWhen = () -> dirty;
        save.tooltip = class_2561.method_43470(Lang.tr("tip.save"));
        rightX -= 6 + save.preferredWidth();
        root.add(save).bounds(rightX, yy, save.preferredWidth(), 16);

        Widgets.Button revert = new Widgets.Button(this, Widgets.Button.Kind.SECONDARY, Icons.REVERT,
                Lang.tr("action.revert"), this::revert);
        revert.enabledWhen = () -> dirty;
        revert.tooltip = class_2561.method_43470(Lang.tr("tip.revert"));
        rightX -= 6 + revert.preferredWidth();
        root.add(revert).bounds(rightX, yy, revert.preferredWidth(), 16);

        // Below 560 pixels, export and import drop their labels, which shrinks preferredWidth and
        // leaves room for the status label.
        boolean compact = field_22789 < 560; // export/import collapse to icon-only on narrow windows
        Widgets.Button export = new Widgets.Button(this, Widgets.Button.Kind.SECONDARY, Icons.DOWNLOAD,
                compact ? "" : Lang.tr("action.export"), this::exportConfig);
        export.enabledWhen = () -> !fileDialogOpen;
        export.tooltip = class_2561.method_43470(Lang.tr("tip.export"));
        rightX -= 6 + export.preferredWidth();
        root.add(export).bounds(rightX, yy, export.preferredWidth(), 16);

        Widgets.Button importButton = new Widgets.Button(this, Widgets.Button.Kind.SECONDARY, Icons.UPLOAD,
                compact ? "" : Lang.tr("action.import"), this::importConfig);
        importButton.enabledWhen = () -> !fileDialogOpen;
        importButton.tooltip = class_2561.method_43470(Lang.tr("tip.import"));
        rightX -= 6 + importButton.preferredWidth();
        root.add(importButton).bounds(rightX, yy, importButton.preferredWidth(), 16);

        // Status sits right of the title and may never reach the buttons — drop it on tight windows.
        int statusX = MARGIN + titleW + 12;
        int statusW = rightX - 8 - statusX;
        if (statusW > 60) {
            int problems = ConfigManager.lastProblems().size();
            Widgets.Label status = new Widgets.Label(() ->
                    dirty ? Lang.tr("status.unsaved")
                            : problems > 0 ? Lang.tr("status.problems", problems) : Lang.tr("status.saved"),
                    Theme.CAPTION, () -> !dirty && problems <= 0 ? Theme.TEXT_FAINT : Theme.ACCENT);
            status.align = Widgets.Label.RIGHT;
            if (problems > 0) {
                status.tooltip = class_2561.method_43470(Lang.tr("tip.problems"));
            }
            root.add(status).bounds(statusX, 0, statusW, barH);
        }

        // Fill never claims clicks, so the hairline cannot block widgets beneath it.
        root.add(new Fill(Theme.HAIRLINE)).bounds(0, barH - 1, field_22789, 1);
    }

    private void buildSidebar() {
        int sidebarW = sidebarWidth();
        int contentH = field_22790 - HEADER;
        root.add(new Fill(Theme.black(0.16f))).bounds(0, HEADER, sidebarW, contentH);
        root.add(new Fill(Theme.HAIRLINE)).bounds(sidebarW - 1, HEADER, 1, contentH);

        // Inner width leaves 8 pixels on each side and the 1-pixel divider.
        int inner = sidebarW - 16 - 1;
        int yy = HEADER + 8;
        root.add(searchInput).bounds(MARGIN - 4, yy, inner, 16);
        yy += 22;
        root.add(new Widgets.Segmented(this, new String[] { Lang.tr("filter.all"), Lang.tr("filter.edited") },
                () -> editedOnly ? 1 : 0, i -> {
            editedOnly = i == 1;
            filterEntities();
        })).bounds(MARGIN - 4, yy, inner, 14);
        yy += 22;

        EntityList list = root.add(new EntityList());
        // The list fills the sidebar from below the filter down to 4 pixels above the bottom.
        list.bounds(4, yy, sidebarW - 8, field_22790 - yy - 4);
        if (revealSelection) {
            revealSelection = false;
            // Reveals the row before and the row after the selected one, so the selection shows
            // with a neighbor on each side; for index 0 it reveals rows 0 and 1.
            for (int i = 0; i < shownEntities.size(); i++) {
                if (shownEntities.get(i).id.equals(entityId)) {
                    list.reveal(Math.max(0, i - 1)); // keep one neighbor row above visible
                    list.reveal(Math.min(shownEntities.size() - 1, i + 1));
                    break;
                }
            }
        }
    }

    private void buildEmptyState() {
        int sidebarW = sidebarWidth();
        // Vertical middle of the area below the header; the title sits above it and the hint
        // below.
        int midY = HEADER + (field_22790 - HEADER) / 2;
        Widgets.Label title = new Widgets.Label(Lang.tr("empty.title"), Theme.DISPLAY, Theme.TEXT);
        title.align = Widgets.Label.CENTER;
        root.add(title).bounds(sidebarW + MARGIN, midY - 22, field_22789 - sidebarW - MARGIN * 2, 22);
        Widgets.Label hint = new Widgets.Label(Lang.tr("empty.hint"), Theme.BODY, Theme.TEXT_DIM);
        hint.align = Widgets.Label.CENTER;
        root.add(hint).bounds(sidebarW + MARGIN, midY + 6, field_22789 - sidebarW - MARGIN * 2, 12);
    }

    private void buildMain() {
        EntityConfig entity = entity();
        // Called for its effect of repairing profileId before any widget built below reads it.
        profile();
        int x = sidebarWidth() + MARGIN;
        int x2 = field_22789 - MARGIN;
        int innerW = x2 - x;
        int yy = HEADER + 10;

        // Header: spawn rate field and spawners toggle on the right, the entity name and id on the left.
        Widgets.Toggle spawners = new Widgets.Toggle(this, () -> entity.spawnRateAffectsSpawners, v -> {
            entity.spawnRateAffectsSpawners = v;
            changed();
        });
        spawners.tooltip = class_2561.method_43470(Lang.tr("tip.spawners"));
        // Shown as a percentage: spawnRate 1.5 appears as 150, and typed values 0..1000 with 2
        // decimals map back to 0..10.
        NumberInput rate = new NumberInput(this, entity.spawnRate * 100.0, 0.0, 1000.0, 2, v -> {
            entity.spawnRate = v / 100.0;
            changed();
        });
        rate.suffix = "%";
        rate.tooltip = class_2561.method_43470(Lang.tr("tip.spawn_rate"));

        String spawnersLabel = Lang.tr("field.spawners");
        int toggleW = Math.max(22, Draw.width(Theme.CAPTION, spawnersLabel) + 2);
        int rateW = 60;
        // The rate field and toggle are pinned to the right edge, with total width rateW + 6 +
        // toggleW.
        Flow rateFlow = new Flow(root, x2 - rateW - 6 - toggleW, yy, rateW + 6 + toggleW);
        rateFlow.field(Lang.tr("field.spawn_rate"), rate, rateW);
        rateFlow.field(spawnersLabel, spawners, toggleW);

        // The title and id labels get what remains after the right-hand controls and a 12-pixel
        // gap.
        int keepW = rateW + 6 + toggleW + 12;
        int titleW = innerW - keepW;
        // Unregistered ids show the raw id as the title and an accent-colored "unregistered" note
        // below.
        String name = Lookups.entityType(entityId) == null ? entityId : Lookups.entityName(entityId);
        root.add(new Widgets.Label(name, Theme.DISPLAY, Theme.TEXT)).bounds(x, yy - 1, titleW, 16);
        boolean known = Lookups.entityType(entityId) != null;
        root.add(new Widgets.Label(known ? entityId : Lang.tr("entity.unregistered", entityId), Theme.MONO,
                known ? Theme.TEXT_FAINT : Theme.ACCENT)).bounds(x, yy + 16, titleW, 9);
        // Moves past the 16-pixel title, the 9-pixel id line and spacing.
        yy += 33;

        // Profile row: chips, then delete and add on the right.
        Widgets.Button add = new Widgets.Button(this, Widgets.Button.Kind.SECONDARY, Icons.PLUS,
                Lang.tr("action.add_profile"), this::addProfile);
        add.enabledWhen = () -> entity.profiles.size() < Limits.MAX_PROFILES;
        add.tooltip = class_2561.method_43470(Lang.tr("tip.add_profile"));
        int addW = add.preferredWidth();
        root.add(add).bounds(x2 - addW, yy + 2, addW, 16);
        Widgets.Button delete = new Widgets.Button(this, Widgets.Button.Kind.DANGER, Icons.TRASH, "",
                this::deleteProfile);
        // Evaluated on each use, so the button follows the current profile without a rebuild.
        delete.enabledWhen = () -> !profile().isDefault() && !profile().isGlobal();
        delete.tooltip = class_2561.method_43470(Lang.tr("tip.delete_profile"));
        // Delete sits 6 pixels left of add; the chip strip stops 6 pixels before delete.
        int deleteX = x2 - addW - 6 - 16;
        root.add(delete).bounds(deleteX, yy + 2, 16, 16);
        root.add(new ProfileStrip()).bounds(x, yy, deleteX - 6 - x, 20);

        yy += 26;
        root.add(tabs).bounds(x, yy, innerW, 20);
        yy += 28;

        // The pane is recreated on every build but shares contentScroll, so its scroll position
        // survives unless showFreshContent resets it. Its content height is the value
        // sections.build returns.
        content = root.add(new ScrollPane(contentScroll, false));
        content.bounds(x, yy, innerW, field_22790 - yy - 8);
        // Leave room for the scrollbar gutter.
        content.contentSize = sections.build(section, content, innerW - 3 - 4);
    }

    // --- rendering ------------------------------------------------------------------------

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        // Applies a deferred rebuild before drawing, so input handled since the last frame is
        // reflected now.
        if (rebuildRequested) {
            build();
        }
        // Dirty is recomputed at most once per 150 ms and only after a form change, instead of on
        // every call.
        if (touched && class_156.method_658() - lastDirtyCheck > 150) {
            refreshDirty();
        }

        Draw.rect(g, 0, 0, field_22789, field_22790, Theme.SURFACE);

        boolean blocked = popup != null;
        float fade = contentFade.get();
        if (content != null) {
            // Slides the content down while fading in: 5 pixels at fade 0, 2.5 at 0.5, none at 1.
            content.slide = (1f - fade) * 5f;
        }
        root.render(g, blocked ? OUTSIDE : mouseX, blocked ? OUTSIDE : mouseY);

        // While fading, a rectangle in Theme.fade(Theme.SURFACE, 1 - fade) is drawn over the
        // content; the z offset of 300 lifts it above the content and is pushed and popped around
        // this one rectangle.
        if (content != null && fade < 1f) {
            g.method_51448().method_22903();
            g.method_51448().method_46416(0.0F, 0.0F, 300.0F);
            Draw.rect(g, content.x, content.y, content.w, content.h, Theme.fade(Theme.SURFACE, 1f - fade));
            g.method_51448().method_22909();
        }

        // The popup is drawn last so it covers everything; tooltips appear only when no popup is
        // open.
        if (popup != null) {
            popup.render(g, field_22789, field_22790, mouseX, mouseY);
        } else {
            renderTooltip(g, mouseX, mouseY);
        }
    }

    private void renderTooltip(class_332 g, int mouseX, int mouseY) {
        long now = class_156.method_658();
        // A widget without a tooltip counts as nothing hovered, so moving between such widgets
        // does not restart the delay.
        Widget over = root.pick(mouseX, mouseY);
        if (over != null && over.tooltip == null) {
            over = null;
        }
        if (over != hoverWidget) {
            hoverWidget = over;
            hoverSince = now;
        }
        if (over == null) {
            return;
        }
        // A tooltip shown moments ago removes the delay for the next one.
        boolean warm = now - tooltipLastShown < TOOLTIP_LINGER_MS;
        if (!warm && now - hoverSince < TOOLTIP_DELAY_MS) {
            return;
        }
        tooltipLastShown = now;
        // Wrapped to at most 190 pixels, or the screen width minus 24 on narrow screens.
        List<String> lines = Draw.wrap(Theme.CAPTION, over.tooltip.getString(), Math.min(190, field_22789 - 24));
        int w = 0;
        for (String line : lines) {
            w = Math.max(w, Draw.width(Theme.CAPTION, line));
        }
        w += 12;
        // Each line is 10 pixels plus 8 of padding, so two lines give 28. The box is clamped 4
        // pixels from each side and flipped above the cursor if it would pass the bottom edge.
        int h = lines.size() * 10 + 8;
        int tx = Math.max(4, Math.min(field_22789 - w - 4, mouseX + 10));
        int ty = mouseY + 14;
        if (ty + h > field_22790 - 4) {
            ty = mouseY - h - 6;
        }
        g.method_51448().method_22903();
        // The z offset of 600 keeps the tooltip above the fade rectangle at 300.
        g.method_51448().method_46416(0.0F, 0.0F, 600.0F);
        Draw.round(g, tx, ty, w, h, -15855854);
        Draw.roundOutline(g, tx, ty, w, h, Theme.white(0.14f));
        for (int i = 0; i < lines.size(); i++) {
            Draw.text(g, Theme.CAPTION, lines.get(i), tx + 6, ty + 9 + i * 10, Theme.TEXT);
        }
        g.method_51448().method_22909();
    }

    // --- input ----------------------------------------------------------------------------

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Cleared so only focus requests made during this click count. A click outside an open
        // popup closes it without reaching the widgets beneath.
        focusRequest = null;
        Popup open = popup;
        if (open != null) {
            if (open.contains(mouseX, mouseY)) {
                open.mouseClicked(mouseX, mouseY, button);
            } else {
                closePopup();
            }
        } else {
            root.mouseClicked(mouseX, mouseY, button);
        }
        // When the popup is unchanged, focus moves to the requested input, or clears if nothing
        // requested it, so a click on empty space drops focus.
        if (popup == open) { // a popup closing voids its own focus request
            setFocus(focusRequest);
        }
        return true;
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        // Release, drag and scroll go to the popup alone while one is open, matching click
        // routing; each handler reports the event as handled.
        if (popup != null) {
            popup.mouseReleased(mouseX, mouseY, button);
        } else {
            root.mouseReleased(mouseX, mouseY, button);
        }
        return true;
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        if (popup != null) {
            popup.mouseDragged(mouseX, mouseY, button);
        } else {
            root.mouseDragged(mouseX, mouseY, button);
        }
        return true;
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) {
        if (popup != null) {
            popup.mouseScrolled(mouseX, mouseY, vertical);
        } else {
            root.mouseScrolled(mouseX, mouseY, vertical);
        }
        return true;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Escape works in layers: it first closes a popup, then drops focus, and only then runs
        // method_25419, which may ask about unsaved changes.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            if (popup != null) {
                closePopup();
            } else if (focused != null) {
                setFocus(null);
            } else {
                method_25419();
            }
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            // Enter submits an open popup; otherwise it drops focus.
            if (popup == null || !popup.submit()) {
                setFocus(null);
            }
            return true;
        }
        // The S key while method_25441() is true saves with no popup open. touched is checked as
        // well so edits the throttle has not yet counted are still saved.
        if (keyCode == GLFW.GLFW_KEY_S && method_25441() && popup == null) {
            if (dirty || touched) {
                save();
            }
            return true;
        }
        // Other keys reach only the focused input; without one they go unhandled.
        return focused != null && focused.keyPressed(keyCode);
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        return focused != null && focused.charTyped(chr);
    }

    @Override
    public boolean method_25422() {
        // Returns false, so the default method_25422 behavior does not apply; Escape is handled in
        // method_25404.
        return false;
    }

    @Override
    public void method_25419() { // close — guarded by the unsaved-changes prompt
        // Recomputes dirty first so an edit within the throttle window still triggers the prompt.
        // Of the three actions, cancel does nothing, discard closes without saving, and save(true)
        // closes only after the write succeeds.
        setFocus(null);
        refreshDirty();
        if (!dirty) {
            super.method_25419();
            return;
        }
        open(new ConfirmPopup(this, Lang.tr("confirm.title"), Lang.tr("confirm.message"))
                .action(Widgets.Button.Kind.GHOST, Lang.tr("confirm.cancel"), () -> { })
                .action(Widgets.Button.Kind.DANGER, Lang.tr("confirm.discard"), () -> super.method_25419())
                .action(Widgets.Button.Kind.PRIMARY, Lang.tr("confirm.save"), () -> save(true)));
    }

    // --- inner widgets --------------------------------------------------------------------

    @Environment(EnvType.CLIENT)
    private final class EntityList extends VirtualList {

        EntityList() {
            // Row count, selection and clicks all read shownEntities, so the list follows the
            // filter with no copies of its own.
            super(listScroll, ENTITY_ROW);
        }

        @Override
        protected int count() {
            return shownEntities.size();
        }

        @Override
        protected boolean selected(int index) {
            return shownEntities.get(index).id.equals(entityId);
        }

        @Override
        protected void renderRow(class_332 g, int index, int rowX, int rowY, int rowW, boolean hovered) {
            EntityRow row = shownEntities.get(index);
            // Reads the pending config on every draw, so the edited color and the dots update as
            // soon as the form changes.
            EntityConfig config = pending.entities.get(row.id);
            boolean edited = config != null && !config.isVanilla();

            // Entities without an egg item get a skull icon instead.
            if (row.icon.method_7960()) {
                Draw.icon(g, Icons.SKULL, rowX + 13, rowY + 12f, Theme.TEXT_FAINT);
            } else {
                g.method_51427(row.icon, rowX + 5, rowY + 4);
            }

            int labelX = rowX + 26;
            int maxW = rowW - 32;
            if (edited) { // profile-color dots for edited entities
                // Draws up to four profile dots at a 6-pixel pitch from the right edge and narrows
                // the name to match. With 3 profiles, dotsX is rowX + rowW - 24 and maxW loses 22.
                int shown = Math.min(4, config.profiles.size());
                int dotsX = rowX + rowW - 6 - shown * 6;
                for (int i = 0; i < shown; i++) {
                    Draw.rect(g, dotsX + i * 6, rowY + 6, 4, 4, 0xFF000000 | config.profiles.get(i).color);
                }
                maxW -= shown * 6 + 4;
            }
            boolean bright = edited || hovered || row.id.equals(entityId);
            Draw.text(g, Theme.BODY, Draw.ellipsize(Theme.BODY, row.name, maxW), labelX, rowY + 8,
                    !row.registered ? Theme.ACCENT : bright ? Theme.TEXT : Theme.white(0.78f));
            // The id line does not reserve room for the dots, since they sit beside the name line
            // only.
            Draw.text(g, Theme.CAPTION, Draw.ellipsize(Theme.CAPTION, row.id, rowW - 32), labelX, rowY + 17,
                    Theme.TEXT_FAINT);
        }

        @Override
        protected void clicked(int index) {
            // Clicking the selected row plays the sound, but selectEntity then returns without
            // changes.
            playClick();
            selectEntity(shownEntities.get(index).id);
        }

        @Override
        public void render(class_332 g, int mouseX, int mouseY) {
            super.render(g, mouseX, mouseY);
            // Drawn over the empty list when the search or filter matches nothing.
            if (shownEntities.isEmpty()) {
                Draw.textCentered(g, Theme.BODY, Lang.tr("search.empty"), x + w / 2f, y + 14, Theme.TEXT_FAINT);
            }
        }
    }

    /** Horizontally scrolling profile chips: Global pseudo-profile first, each with dot, name and
     *  mono chance. */
    @Environment(EnvType.CLIENT)
    private final class ProfileStrip extends Widget {

        /**
         * Gap between chips; render, mouseClicked and the width total must all use the same
         * layout, or clicks would miss the drawn chips.
         */
        private static final int CHIP_GAP = 4;

        private int chipWidth(EntityConfig entity, Profile p) {
            // 19 pixels cover the left padding, the 6-pixel dot and a 5-pixel gap; then come the
            // name, a 6-pixel gap, the chance text and 8 pixels of right padding.
            return 19 + Draw.width(Theme.MEDIUM, p.name) + 6
                    + Draw.width(Theme.MONO, share(entity, p)) + 8;
        }

        private String share(EntityConfig entity, Profile p) {
            // The global chip shows an "all" label instead of a percentage; other chips show
            // effectiveChance to 2 decimals.
            return p.isGlobal() ? Lang.tr("profile.all")
                    : Lang.number(entity.effectiveChance(p), 2) + "%";
        }

        private List<Profile> chips(EntityConfig entity) {
            // The global profile always comes first, followed by the entity's profiles in list
            // order.
            List<Profile> list = new ArrayList<>(entity.profiles.size() + 1);
            list.add(entity.global);
            list.addAll(entity.profiles);
            return list;
        }

        @Override
        public void render(class_332 g, int mouseX, int mouseY) {
            EntityConfig entity = entity();
            // Starts at minus one gap so n chips count n - 1 gaps; chips of 50 and 60 pixels total
            // 114.
            int total = -CHIP_GAP;
            for (Profile p : chips(entity)) {
                total += chipWidth(entity, p) + CHIP_GAP;
            }
            // The scroller gets the overflow, total minus the strip width, which is zero or
            // negative when all chips fit.
            float scroll = profileScroll.update(total - w);
            boolean hover = contains(mouseX, mouseY);

            g.method_44379(x, y, x + w, y + h);
            g.method_51448().method_22903();
            // Shifts all chips left by the scroll offset, snapped by Draw.snap; hit tests below
            // add the scroll back to the mouse x.
            g.method_51448().method_46416(Draw.snap(-scroll), 0.0F, 0.0F);
            int cx = x;
            float midY = y + (h - 2) / 2f;
            for (Profile p : chips(entity)) {
                int cw = chipWidth(entity, p);
                boolean selected = p.id.equals(profileId);
                // Hover is tested in unscrolled chip coordinates, the same mapping mouseClicked
                // uses.
                boolean chipHover = hover && mouseX + scroll >= cx && mouseX + scroll < cx + cw;
                if (selected) {
                    Draw.round(g, cx, y, cw, h, Theme.SELECTED);
                    Draw.rect(g, cx + 1, y + h - 2, cw - 2, 2, 0xFF000000 | p.color); // palette accent line
                } else if (chipHover) {
                    Draw.round(g, cx, y, cw, h, Theme.HOVER);
                }
                Draw.round(g, cx + 8, Math.round(midY) - 3, 6, 6, 0xFF000000 | p.color);
                int tx = cx + 8 + 6 + 5;
                Draw.text(g, Theme.MEDIUM, p.name, tx, midY, selected ? Theme.TEXT : Theme.TEXT_DIM);
                Draw.text(g, Theme.MONO, share(entity, p), tx + Draw.width(Theme.MEDIUM, p.name) + 6, midY,
                        Theme.TEXT_FAINT);
                cx += cw + CHIP_GAP;
            }
            g.method_51448().method_22909();
            g.method_44380();
        }

        @Override
        public boolean mouseClicked(double mouseX, double mouseY, int button) {
            // Only the left button selects a chip; other buttons fall through.
            if (button != 0) {
                return false;
            }
            EntityConfig entity = entity();
            // Reads the current scroll with value(), which render has already set through update,
            // so the mapping matches what was drawn.
            double local = mouseX + profileScroll.value();
            int cx = x;
            for (Profile p : chips(entity)) {
                int cw = chipWidth(entity, p);
                if (local >= cx && local < cx + cw) {
                    playClick();
                    selectProfile(p.id);
                    return true;
                }
                cx += cw + CHIP_GAP;
            }
            return false;
        }

        @Override
        public boolean mouseScrolled(double mouseX, double mouseY, double amount) {
            // Declining the wheel when the chips fit lets the event pass on to other widgets.
            if (!profileScroll.canScroll()) {
                return false;
            }
            profileScroll.wheel(amount);
            return true;
        }
    }

    @Environment(EnvType.CLIENT)
    private static final class Fill extends Widget {

        /**
         * ARGB color filled over the whole bounds.
         */
        private final int color;

        Fill(int color) {
            this.color = color;
        }

        @Override
        public void render(class_332 g, int mouseX, int mouseY) {
            Draw.rect(g, x, y, w, h, color);
        }

        @Override // fills must never eat clicks aimed at whatever they decorate
        public boolean contains(double mouseX, double mouseY) {
            return false;
        }
    }
}
