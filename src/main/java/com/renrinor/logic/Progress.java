package com.renrinor.logic;

import com.renrinor.config.ConfigManager;
import com.renrinor.config.Leveling;
import com.renrinor.config.Progression;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1309;
import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3442;
import net.minecraft.class_3468;
import net.minecraft.class_8779;
import net.minecraft.server.MinecraftServer;

/**
 * Tracks a progress value between 0 and 1 for each player, derived from play time, configured advancement
 * milestones, kills and distance travelled.
 *
 * <p>Progress never decreases and rises by at most the configured amount per day. New mobs roll their level from
 * the progress of the players near them.</p>
 */
public final class Progress extends class_18 {

    private static final String ID = "entity-manager_progress";

    /** How often every player is evaluated, in ticks. */
    private static final int INTERVAL = 200;
    private static final double TICKS_PER_DAY = 24000.0;

    /** All "distance travelled" statistics counted in centimetres. */
    private static final class_2960[] DISTANCE = {
            class_3468.field_15377, class_3468.field_15376, class_3468.field_15364, class_3468.field_15394,
            class_3468.field_15401, class_3468.field_15423, class_3468.field_15413, class_3468.field_15374,
            class_3468.field_15415, class_3468.field_15396, class_3468.field_15387, class_3468.field_24458,
            class_3468.field_15409};

    private final Map<UUID, Double> progress = new HashMap<>();

    /**
     * One shared instance per server, loaded and saved under the id entity-manager_progress.
     */
    private static Progress get(MinecraftServer server) {
        return server.method_30002().method_17983()
                .method_17924(new class_18.class_8645(Progress::new, Progress::read, null), ID);
    }

    /** Evaluates all players every {@value INTERVAL} ticks, capped by the rise limit. */
    public static void tick(MinecraftServer server) {
        if (server.method_3780() % INTERVAL != 0) {
            return;
        }
        Progression settings = ConfigManager.active().progression;
        // Rise allowed per evaluation. With 0.12 per day and 200-tick intervals, this is 0.12 *
        // 200 / 24000 = 0.001.
        double step = settings.maxRisePerDay * INTERVAL / TICKS_PER_DAY;

        Progress state = get(server);
        for (class_3222 player : server.method_3760().method_14571()) {
            double current = state.progress.getOrDefault(player.method_5667(), 0.0);
            double target = raw(server, player, settings);
            // Only a rise is applied, which is what keeps progress from ever falling.
            if (target > current) {
                state.progress.put(player.method_5667(), Math.min(target, current + step));
                state.method_80();
            }
        }
    }

    /** The target progress of a player before the rise limit is applied. */
    static double raw(MinecraftServer server, class_3222 player, Progression settings) {
        class_3442 stats = player.method_14248();
        // play time in hours (72000 ticks per hour)
        double playtime = stats.method_15025(class_3468.field_15419.method_14956(class_3468.field_15417)) / 72000.0;
        double kills = stats.method_15025(class_3468.field_15419.method_14956(class_3468.field_15414));
        // Summed in centimetres; dividing by 100000 below gives kilometres, so 250000 cm is 2.5
        // km.
        double centimetres = 0.0;
        for (class_2960 stat : DISTANCE) {
            centimetres += stats.method_15025(class_3468.field_15419.method_14956(stat));
        }

        double milestones = 0.0;
        double total = 0.0;
        for (var milestone : settings.milestones.entrySet()) {
            class_2960 id = class_2960.method_12829(milestone.getKey());
            class_8779 advancement = id == null ? null : server.method_3851().method_12896(id);
            if (advancement == null) {
                continue; // unknown advancements weigh nothing
            }
            // Only advancements that exist add to the total. With weights 3 and 1 and only the
            // first one done, the score is 0.75.
            total += milestone.getValue();
            if (player.method_14236().method_12882(advancement).method_740()) {
                milestones += milestone.getValue();
            }
        }

        double[] scores = {
                saturate(playtime, settings.playtimeHours),
                total > 0.0 ? milestones / total : 0.0,
                saturate(kills, settings.combatKills),
                saturate(centimetres / 100000.0, settings.explorationKm)};
        double[] weights = {settings.playtimeWeight, settings.milestoneWeight,
                settings.combatWeight, settings.explorationWeight};
        return blend(scores, weights, settings.breadthMargin);
    }

    /** Climbs towards 1 but never reaches it. */
    private static double saturate(double value, double scale) {
        // When value equals scale, this gives about 0.63.
        return 1.0 - Math.exp(-value / scale);
    }

    /**
     * Blends the axes into one value.
     *
     * <p>Each score is capped at the mean of the other weighted scores plus the margin, then the weighted mean of
     * the capped scores is taken and clamped to [0, 1].</p>
     */
    static double blend(double[] scores, double[] weights, double margin) {
        double weightSum = 0.0;
        for (double weight : weights) {
            weightSum += weight;
        }
        if (weightSum <= 0.0) {
            return 0.0;
        }
        double result = 0.0;
        for (int i = 0; i < scores.length; i++) {
            // An axis without a positive weight neither scores nor caps the others.
            if (weights[i] <= 0.0) {
                continue;
            }
            double others = 0.0;
            int count = 0;
            for (int j = 0; j < scores.length; j++) {
                if (j != i && weights[j] > 0.0) {
                    others += scores[j];
                    count++;
                }
            }
            // A lone weighted axis has nothing to compare with and stays uncapped. Example with
            // four equal weights, margin 0.2 and scores 0.9, 0.1, 0.1, 0.1: the first is capped at
            // 0.3, and the result is 0.15.
            double capped = count == 0 ? scores[i] : Math.min(scores[i], others / count + margin);
            result += weights[i] * capped;
        }
        return Math.max(0.0, Math.min(1.0, result / weightSum));
    }

    /**
     * Level roll for a new mob, based on the progress of the non-spectator players within the configured radius.
     */
    static int roll(class_1309 entity, Leveling leveling) {
        if (!(entity.method_37908() instanceof class_3218 world)) {
            // Outside a server world there is no progress to read.
            return leveling.defaultLevel;
        }
        Progression settings = ConfigManager.active().progression;
        Progress state = get(world.method_8503());
        double radiusSquared = settings.playerRadius * settings.playerRadius;

        // weighted towards the strongest nearby player, the average contributes the rest
        double max = 0.0;
        double sum = 0.0;
        int count = 0;
        for (class_3222 player : world.method_18456()) {
            if (player.method_7325() || player.method_5858(entity) > radiusSquared) {
                continue;
            }
            double value = state.progress.getOrDefault(player.method_5667(), 0.0);
            max = Math.max(max, value);
            sum += value;
            count++;
        }
        // Example: players at 0.8 and 0.2 give 0.7 * 0.8 + 0.3 * 0.5 = 0.71. With no player in
        // range the area is 0.
        double area = count == 0 ? 0.0 : 0.7 * max + 0.3 * sum / count;
        double extra = (leveling.maxLevel - leveling.defaultLevel) * Math.pow(area, settings.curve);
        int whole = (int) extra;
        // The fractional part is the chance of one more level, so 3.4 gives 3, or 4 with a 40
        // percent chance.
        if (entity.method_6051().method_43058() < extra - whole) {
            whole++;
        }
        return Math.min(leveling.maxLevel, leveling.defaultLevel + whole);
    }

    private static Progress read(class_2487 nbt) {
        Progress state = new Progress();
        class_2487 players = nbt.method_10562("Players");
        for (String key : players.method_10541()) {
            double value = players.method_10574(key);
            // damaged values must not end up as NaN in every level roll
            if (players.method_10573(key, 99) && !Double.isNaN(value)) {
                try {
                    // Values are clamped to 0..1, and keys that are not UUIDs are dropped.
                    state.progress.put(UUID.fromString(key), Math.max(0.0, Math.min(1.0, value)));
                } catch (IllegalArgumentException ignored) {
                }
            }
        }
        return state;
    }

    @Override
    public class_2487 method_75(class_2487 nbt) {
        class_2487 players = new class_2487();
        progress.forEach((uuid, value) -> players.method_10549(uuid.toString(), value));
        nbt.method_10566("Players", players);
        return nbt;
    }
}
