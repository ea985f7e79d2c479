package com.renrinor.client.ui;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

/**
 * Low-level drawing helpers — filled rectangles and fonts.
 *
 * <p>Every string drawn here is force-styled with the font it asks for, so the
 * typeface cannot be swapped out from under it.
 */
@Environment(EnvType.CLIENT)
public final class Draw {

    private static final String ELLIPSIS = "...";

    private Draw() {
    }

    private static class_327 renderer() {
        return class_310.method_1551().field_1772;
    }

    /**
     * Snaps a coordinate to the physical pixel grid. With a non-integer GUI scale an
     * unsnapped coordinate lands on a fractional screen pixel, so text and fills pick
     * up jagged edges; rounding here keeps them pixel-crisp.
     */
    public static float snap(float gui) {
        // Example: at GUI scale 1.5, 10.2 becomes 15.3 physical pixels, rounds to 15, and maps
        // back to 10.0.
        float factor = (float) class_310.method_1551().method_22683().method_4495();
        return Math.round(gui * factor) / factor;
    }

    /** Applies {@code font}'s face to a component, making the font explicit on every run. */
    public static class_2561 styled(Font font, String text) {
        return class_2561.method_43470(text).method_10862(font.apply(class_2583.field_24360));
    }

    /** Applies {@code font}'s face to an existing component tree, keeping what it already set. */
    public static class_2561 styled(Font font, class_2561 text) {
        // Styles a copy, so the caller's component is left unchanged.
        return text.method_27661().method_27694(font::apply);
    }

    /** Width the text will occupy, at the font's effective size. Zero for empty text. */
    public static int width(Font font, String text) {
        // Empty text skips measuring entirely.
        return text.isEmpty() ? 0 : (int) Math.ceil(renderer().method_27525(styled(font, text)) * font.scale());
    }

    /** Width the styled text will occupy, at the font's effective size. */
    public static int width(Font font, class_2561 text) {
        return (int) Math.ceil(renderer().method_27525(styled(font, text)) * font.scale());
    }

    /**
     * Draws a styled text component at an arbitrary position and size. The component's
     * own colors, bold and underline are kept — only the font face is forced (its family
     * and bold variant).
     */
    public static void text(class_332 context, Font font, class_2561 text, float x, float centerY, int color) {
        // Push and pop bracket the translate and scale so they do not leak into later draws.
        context.method_51448().method_22903();
        float scale = font.scale();
        // The translate comes before the scale, so this offset is in unscaled GUI units. Example:
        // a vanilla font (capTop 0, capHeight 7, scale 1) centred at y 20 puts its top at 16.5
        // before snapping.
        context.method_51448().method_46416(snap(x), snap(centerY - (font.capHeight() / 2F + font.capTop()) * scale), 0.0F);
        context.method_51448().method_22905(scale, scale, 1.0F);
        // false draws without a shadow.
        context.method_51439(renderer(), styled(font, text), 0, 0, color, false);
        context.method_51448().method_22909();
    }

    /** Draws {@code text} so its cap band is centred on {@code centerY}. */
    public static void text(class_332 context, Font font, String text, float x, float centerY, int color) {
        if (!text.isEmpty()) {
            text(context, font, class_2561.method_43470(text), x, centerY, color);
        }
    }

    /** Draws text right-aligned, its right edge at {@code right}. */
    public static void textRight(class_332 context, Font font, String text, float right, float centerY, int color) {
        text(context, font, text, right - width(font, text), centerY, color);
    }

    /** Draws text centred on {@code centerX}. */
    public static void textCentered(class_332 context, Font font, String text, float centerX, float centerY, int color) {
        text(context, font, text, centerX - width(font, text) / 2F, centerY, color);
    }

    /**
     * The longest prefix of {@code text} that fits in {@code maxWidth}. Binary-searches
     * the cut point instead of measuring the growing prefix character by character.
     */
    public static int fit(Font font, String text, int maxWidth) {
        // Text that fits whole takes the fast path, with no search.
        if (width(font, text) <= maxWidth) {
            return text.length();
        }
        int low = 0;
        int high = text.length();
        while (low < high) {
            // Taking the upper middle makes low always advance; the lower middle would loop
            // forever when high = low + 1. Invariant: a prefix of length low fits, and any prefix
            // longer than high does not.
            int middle = (low + high + 1) >>> 1;
            if (width(font, text.substring(0, middle)) <= maxWidth) {
                low = middle;
            } else {
                high = middle - 1;
            }
        }
        return low;
    }

    /** Breaks {@code text} into lines that each fit within {@code maxWidth}, on word boundaries. */
    public static List<String> wrap(Font font, String text, int maxWidth) {
        List<String> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        // Splits on single spaces, so runs of spaces produce empty words. Empty text returns an
        // empty list.
        for (String word : text.split(" ")) {
            String candidate = line.isEmpty() ? word : line + " " + word;
            // The first word on a line is always accepted, so a word wider than maxWidth gets a
            // line of its own rather than being broken.
            if (!line.isEmpty() && width(font, candidate) > maxWidth) {
                lines.add(line.toString());
                line = new StringBuilder(word);
            } else {
                line = new StringBuilder(candidate);
            }
        }
        if (!line.isEmpty()) {
            lines.add(line.toString());
        }
        return lines;
    }

    /** Trims {@code text} with a trailing ellipsis so it fits in {@code maxWidth}. */
    public static String ellipsize(Font font, String text, int maxWidth) {
        if (width(font, text) <= maxWidth) {
            return text;
        }
        // Math.max keeps the budget from going negative when even the ellipsis does not fit. The
        // result is then just "...", which can still exceed maxWidth.
        int fit = fit(font, text, Math.max(0, maxWidth - width(font, ELLIPSIS)));
        // Trailing spaces are trimmed so a cut between words does not end in " ...".
        return text.substring(0, fit).stripTrailing() + ELLIPSIS;
    }

    /** Draws an icon-font glyph centred on the given point. */
    public static void icon(class_332 context, char glyph, float centerX, float centerY, int color) {
        String symbol = String.valueOf(glyph);
        text(context, Theme.ICONS, symbol,
            centerX - width(Theme.ICONS, symbol) / 2F, centerY, color);
    }

    /** A filled rectangle; nothing is drawn when its width or height is not positive. */
    public static void rect(class_332 context, int x, int y, int w, int h, int color) {
        if (w > 0 && h > 0) {
            context.method_25294(x, y, x + w, y + h, color);
        }
    }

    /** A filled rectangle with its four corners removed — a rounded surface. */
    public static void round(class_332 context, int x, int y, int w, int h, int color) {
        // Under 3 px there are no corners to remove, so the plain rectangle is drawn.
        if (w < 3 || h < 3) {
            rect(context, x, y, w, h, color);
            return;
        }
        // The centre spans full height, and the side strips are one pixel shorter at each end; the
        // four missing corner pixels make the rounding.
        context.method_25294(x + 1, y, x + w - 1, y + h, color);
        context.method_25294(x, y + 1, x + 1, y + h - 1, color);
        context.method_25294(x + w - 1, y + 1, x + w, y + h - 1, color);
    }

    /** A rounded outline one pixel thick. */
    public static void roundOutline(class_332 context, int x, int y, int w, int h, int color) {
        // Unlike round(), an outline that is too small draws nothing at all.
        if (w < 3 || h < 3) {
            return;
        }
        context.method_25294(x + 1, y, x + w - 1, y + 1, color);
        context.method_25294(x + 1, y + h - 1, x + w - 1, y + h, color);
        context.method_25294(x, y + 1, x + 1, y + h - 1, color);
        context.method_25294(x + w - 1, y + 1, x + w, y + h - 1, color);
    }
}
