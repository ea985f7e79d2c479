package com.renrinor.logic;

import com.renrinor.config.Leveling;
import com.renrinor.config.Profile;

import java.util.List;
import java.util.Objects;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

/**
 * Syncs the level tags shown above levelled mobs to clients that can receive them. The server
 * sends the finished, styled tag text.
 */
public final class LevelTags {
    /**
     * Only clients that registered this channel receive tags; send skips all others.
     */
    public static final class_2960 CHANNEL = new class_2960("entity-manager", "level_tag");
    public static final String TRANSLATION_KEY = "entity-manager.level_tag";

    private LevelTags() {
    }

    /**
     * {@code profile} is the entity's own (possibly null). Sends the new tag to all players
     * tracking the entity; does nothing when unchanged.
     */
    static void update(class_1309 entity, ManagedState state, Profile profile) {
        class_2561 name = build(profile, state.level);
        // Null-safe, so turning a tag off sends the null once and then stays quiet.
        if (Objects.equals(name, state.levelTag)) {
            return; // unchanged: don't re-send to every tracker
        }
        // Stored before sending so players who start tracking later get the same tag through
        // onStartTracking.
        state.levelTag = name;
        for (class_3222 player : PlayerLookup.tracking(entity)) {
            // A null name goes out as an absent flag, which lets clients clear the tag.
            send(player, entity, name);
        }
    }

    /** Sends the current tag to a player who just started tracking the entity. */
    public static void onStartTracking(class_1297 entity, class_3222 player) {
        if (entity instanceof class_1309 && entity instanceof EntityState) {
            class_2561 name = ((EntityState) entity).entitymanager$state().levelTag;
            // Nothing is sent for an untagged entity, since there is nothing to clear on a fresh
            // tracker.
            if (name != null) {
                send(player, entity, name);
            }
        }
    }

    /**
     * Re-sends the current tag of every tagged entity within view distance that
     * {@code player} tracks.
     */
    public static void resendAll(class_3222 player) {
        // View distance in chunks × 16 + 16 blocks: 10 chunks gives 176 blocks horizontally and
        // 512 vertically.
        int range = player.method_5682().method_3760().method_14568() * 16 + 16;
        List<class_1309> tagged = player.method_51469().method_8390(class_1309.class,
                player.method_5829().method_1009(range, 512.0, range),
                candidate -> candidate instanceof EntityState
                        && ((EntityState) candidate).entitymanager$state().levelTag != null);
        for (class_1309 entity : tagged) {
            // The box is only a prefilter; only tracking players are sent tags.
            if (PlayerLookup.tracking(entity).contains(player)) {
                send(player, entity, ((EntityState) entity).entitymanager$state().levelTag);
            }
        }
    }

    /** The tag to display for {@code level} under {@code profile}, or null when none should show. */
    private static class_2561 build(Profile profile, int level) {
        if (profile == null || level <= 0) {
            return null;
        }
        Leveling leveling = profile.leveling;
        if (!leveling.enabled || !leveling.showTag) {
            return null;
        }
        // Clamp to the leveling bounds.
        int shown = Math.max(leveling.defaultLevel, Math.min(leveling.maxLevel, level));
        // Translated tag text, styled per the leveling settings.
        return class_2561.method_43469(TRANSLATION_KEY, shown).method_27694(style -> style
                .method_36139(leveling.tagColor)
                .method_10982(leveling.tagBold)
                .method_10978(leveling.tagItalic)
                .method_30938(leveling.tagUnderlined)
                .method_36140(leveling.tagStrikethrough)
                .method_36141(leveling.tagObfuscated));
    }

    private static void send(class_3222 player, class_1297 entity, class_2561 name) {
        if (!ServerPlayNetworking.canSend(player, CHANNEL)) {
            return;
        }
        class_2540 buf = PacketByteBufs.create();
        // Packet layout: entity id, a presence flag, then the text only when present. The reader
        // must follow the same order.
        buf.method_10804(entity.method_5628());
        buf.method_52964(name != null);
        if (name != null) {
            buf.method_10805(name);
        }
        ServerPlayNetworking.send(player, CHANNEL, buf);
    }
}
