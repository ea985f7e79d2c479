/*
 * Holds the shared palette, spacing metrics and fonts for the UI. It also provides helpers that
 * build and blend packed ARGB colours, with alpha in the top byte. Several constants are computed
 * through those helpers during class initialisation.
 */
package com.renrinor.client.ui;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Shared colours, metrics and fonts for the UI, plus small ARGB helpers.
 */
@Environment(EnvType.CLIENT)
public final class Theme {
    private Theme() {
    }

    // --- colour ---

    public static final int SCRIM = 0xB3000000;
    public static final int SURFACE = 0xFF17181C;
    public static final int SURFACE_RAISED = 0xFF1E2025;

    public static final int TEXT = 0xFFEDEBE6;
    /**
     * white(0.60F) gives alpha round(153) = 0x99, so 0x99FFFFFF.
     */
    public static final int TEXT_DIM = white(0.60F);
    public static final int TEXT_FAINT = white(0.36F);

    public static final int ACCENT = 0xFFE2A55A;
    public static final int ON_ACCENT = 0xFF1B1407;
    public static final int DANGER = 0xFFE8695A;

    public static final int HAIRLINE = white(0.08F);
    public static final int CARD = white(0.035F);
    /**
     * black(0.28F) gives alpha round(71.4) = 71, so 0x47000000.
     */
    public static final int INPUT = black(0.28F);
    public static final int HOVER = white(0.07F);
    public static final int SELECTED = white(0.11F);

    // --- metrics ---

    public static final int PAD = 8;
    public static final int GAP = 6;
    /**
     * LABEL_HEIGHT 9 plus INPUT_HEIGHT 16 gives FIELD_HEIGHT's 25; change them together.
     */
    public static final int INPUT_HEIGHT = 16;
    public static final int LABEL_HEIGHT = 9;
    /** Label plus control. */
    public static final int FIELD_HEIGHT = 25;

    /** RGB colours for profiles. */
    public static final int[] PROFILE_COLORS = {
        0x9AA0A6, 0xE8695A, 0xE2A55A, 0xE6D36A, 0x86C98A,
        0x5FC7B8, 0x6AA9E8, 0x9B8AF0, 0xD98AD3, 0xF2F0EA
    };

    // --- typography ---

    public static final Font BODY = Font.vanilla(1f, false);
    /**
     * MEDIUM, CAPTION and MONO all point at BODY, so they currently render identically.
     */
    public static final Font MEDIUM = Theme.BODY;
    public static final Font CAPTION = Theme.BODY;
    public static final Font MONO = Theme.BODY;
    public static final Font DISPLAY = Font.vanilla(2f, false);
    public static final Font HEADING = Font.vanilla(1f, true);
    public static final Font ICONS = Font.icons("icons", 10f);

    // --- colour helpers ---

    /** An RGB base at the given alpha. */
    public static int alpha(int rgb, float alpha) {
        // Alpha is clamped to 0..1 before scaling, and any alpha byte already in `rgb` is
        // discarded; this is why PROFILE_COLORS can be stored as bare RGB.
        int a = Math.round(Math.min(1F, Math.max(0F, alpha)) * 255);
        return (a << 24) | (rgb & 0xFFFFFF);
    }

    public static int white(float alpha) {
        return alpha(0xFFFFFF, alpha);
    }

    public static int black(float alpha) {
        return alpha(0x000000, alpha);
    }

    /** Multiplies a colour's alpha. */
    public static int fade(int argb, float factor) {
        // Scales the existing alpha byte: 0xB3 (179) faded by 0.5 gives round(89.5) = 90.
        int a = Math.round((argb >>> 24) * Math.min(1F, Math.max(0F, factor)));
        return (a << 24) | (argb & 0xFFFFFF);
    }

    public static int mix(int from, int to, float t) {
        t = Math.min(1F, Math.max(0F, t));
        // Each channel is interpolated linearly after clamping t; mixing 0xFF000000 to 0xFFFFFFFF
        // at 0.5 gives round(127.5) = 128 per colour channel, so 0xFF808080. The unsigned shift
        // keeps alpha non-negative.
        int a = Math.round((from >>> 24) + ((to >>> 24) - (from >>> 24)) * t);
        int r = Math.round(((from >> 16) & 0xFF) + (((to >> 16) & 0xFF) - ((from >> 16) & 0xFF)) * t);
        int g = Math.round(((from >> 8) & 0xFF) + (((to >> 8) & 0xFF) - ((from >> 8) & 0xFF)) * t);
        int b = Math.round((from & 0xFF) + ((to & 0xFF) - (from & 0xFF)) * t);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
