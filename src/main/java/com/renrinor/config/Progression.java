/*
 * Holds the tuning values for a player-progress measure built from four weighted signals, plus a
 * table of advancement weights that the constructor fills with sixteen defaults. sanitize() clamps
 * each value into a fixed range, restores the default signal weights when all four are zero, and
 * prunes the milestone map. copy() builds a new instance and replaces its milestone map with this
 * one's entries.
 */
package com.renrinor.config;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Settings for measuring a player's progress from four weighted signals: time played, advancements, mobs killed, and
 * distance explored.
 */
public final class Progression {
    public double playtimeWeight = 0.45D;
    public double milestoneWeight = 0.40D;
    public double combatWeight = 0.10D;
    public double explorationWeight = 0.05D;
    /** Playtime at which that signal saturates. */
    public double playtimeHours = 20.0D;
    public int combatKills = 1000;
    /** Distance explored at which that signal saturates. */
    public double explorationKm = 100.0D;
    public double breadthMargin = 0.25D;
    public double maxRisePerDay = 0.04D;
    /** Radius, in blocks. */
    public double playerRadius = 64.0D;
    public double curve = 1.3D;
    /** Advancement id -> weight. */
    public final Map<String, Double> milestones = new LinkedHashMap<>();

    /**
     * Insertion order is kept by the LinkedHashMap and matters later: when sanitize trims an
     * oversized map, it removes entries from the front, so these defaults go before any added
     * after them.
     */
    public Progression() {
        milestones.put("minecraft:story/mine_stone", 1.0D);
        milestones.put("minecraft:story/smelt_iron", 1.0D);
        milestones.put("minecraft:story/obtain_armor", 1.0D);
        milestones.put("minecraft:story/mine_diamond", 2.0D);
        milestones.put("minecraft:story/enchant_item", 2.0D);
        milestones.put("minecraft:story/shiny_gear", 2.0D);
        milestones.put("minecraft:story/enter_the_nether", 3.0D);
        milestones.put("minecraft:nether/find_fortress", 2.0D);
        milestones.put("minecraft:nether/obtain_blaze_rod", 2.0D);
        milestones.put("minecraft:story/follow_ender_eye", 3.0D);
        milestones.put("minecraft:story/enter_the_end", 4.0D);
        milestones.put("minecraft:end/kill_dragon", 5.0D);
        milestones.put("minecraft:end/enter_end_gateway", 2.0D);
        milestones.put("minecraft:end/elytra", 3.0D);
        milestones.put("minecraft:nether/summon_wither", 4.0D);
        milestones.put("minecraft:nether/netherite_armor", 4.0D);
    }

    public void sanitize() {
        // Each weight is clamped to 0..1 on its own and never normalized. The defaults sum to 1.0
        // (0.45 + 0.40 + 0.10 + 0.05), but edited weights need not.
        playtimeWeight = Values.clamp(playtimeWeight, 0.0D, 1.0D, 0.45D);
        milestoneWeight = Values.clamp(milestoneWeight, 0.0D, 1.0D, 0.40D);
        combatWeight = Values.clamp(combatWeight, 0.0D, 1.0D, 0.10D);
        explorationWeight = Values.clamp(explorationWeight, 0.0D, 1.0D, 0.05D);
        // Since each weight is already at least 0, this sum can only be at most 0 when all four
        // are exactly 0.
        if (playtimeWeight + milestoneWeight + combatWeight + explorationWeight <= 0.0D) {
            // All four at zero would make every player's progress identically nothing, so fall back to the defaults.
            Progression defaults = new Progression();
            playtimeWeight = defaults.playtimeWeight;
            milestoneWeight = defaults.milestoneWeight;
            combatWeight = defaults.combatWeight;
            explorationWeight = defaults.explorationWeight;
        }
        playtimeHours = Values.clamp(playtimeHours, 0.1D, 10000.0D, 20.0D);
        combatKills = Values.clamp(combatKills, 1, 1000000);
        explorationKm = Values.clamp(explorationKm, 0.1D, 100000.0D, 100.0D);
        breadthMargin = Values.clamp(breadthMargin, 0.0D, 1.0D, 0.25D);
        maxRisePerDay = Values.clamp(maxRisePerDay, 0.001D, 1.0D, 0.04D);
        playerRadius = Values.clamp(playerRadius, 1.0D, 512.0D, 64.0D);
        curve = Values.clamp(curve, 0.1D, 10.0D, 1.3D);
        // Drop blank, overlong or valueless milestone entries.
        milestones.entrySet().removeIf(entry -> entry.getKey() == null || entry.getKey().isEmpty()
                || entry.getKey().length() > Limits.ID_LENGTH || entry.getValue() == null);
        // This runs after the removeIf above, so no null weight reaches Values.clamp.
        milestones.replaceAll((id, weight) -> Values.clamp(weight, 0.0D, 1000.0D, 1.0D));
        // Keep at most 256 milestones, removing the earliest-inserted entries first.
        while (milestones.size() > Limits.MAX_MILESTONES) {
            // The keySet iterator of a LinkedHashMap follows insertion order, so each pass removes
            // the oldest remaining key. For example, four entries over the cap means the first
            // four inserted are removed.
            milestones.remove(milestones.keySet().iterator().next());
        }
    }

    public Progression copy() {
        Progression copy = new Progression();
        copy.playtimeWeight = playtimeWeight;
        copy.milestoneWeight = milestoneWeight;
        copy.combatWeight = combatWeight;
        copy.explorationWeight = explorationWeight;
        copy.playtimeHours = playtimeHours;
        copy.combatKills = combatKills;
        copy.explorationKm = explorationKm;
        copy.breadthMargin = breadthMargin;
        copy.maxRisePerDay = maxRisePerDay;
        copy.playerRadius = playerRadius;
        copy.curve = curve;
        // The new instance already holds the sixteen constructor defaults. Without this clear,
        // defaults that were removed from this map would reappear in the copy.
        copy.milestones.clear();
        copy.milestones.putAll(milestones);
        return copy;
    }
}
