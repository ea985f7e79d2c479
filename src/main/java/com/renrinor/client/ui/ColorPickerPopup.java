/*
 * Edits one color held as hue, saturation and value floats in 0..1, shared by a square (saturation
 * and value), a vertical hue bar, a swatch and a hex text field. Dragging in the square or the bar
 * writes those fields and calls picked(), which converts back to 0xRRGGBB, rewrites the hex text
 * and hands the color to the change callback. Typing six hex digits goes the other way, through
 * setFromRgb. layout must run before anything is shown, since it builds and places every child
 * widget.
 */
package com.renrinor.client.ui;

import java.util.Locale;
import java.util.function.IntConsumer;
import java.util.regex.Pattern;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;
import net.minecraft.class_3532;

/**
 * HSV color picker — a saturation/value square, a hue bar and a hex field. It
 * applies live: every drag or keystroke pushes the color to the change callback
 * at once.
 *
 * <p>Internally everything is HSV; HSV to RGB runs through the game's own
 * conversion helper.
 */
@Environment(EnvType.CLIENT)
public final class ColorPickerPopup extends Popup {

    /**
     * Accepts an optional '#' and at most six hex digits, so partial input such as '#A' passes
     * while typing; the change handler checks that the input is complete.
     */
    private static final Pattern HEX = Pattern.compile("#?[0-9a-fA-F]{0,6}");
    private static final int SQUARE_WIDTH = 128;
    private static final int SQUARE_HEIGHT = 96;
    private static final int HUE_WIDTH = 12;
    // The HSV conversion wraps at hue 1.0, so the top of the bar must stay just shy.
    private static final float MAX_HUE = 0.9999F;

    private final String title;
    private final String doneLabel;
    private final IntConsumer onChange;
    private final TextInput hex;

    /**
     * Each stays in 0..1, and hue is also kept at or below MAX_HUE wherever it is written.
     */
    private float hue;
    private float saturation;
    private float value;

    public ColorPickerPopup(Ui ui, String title, String doneLabel, int rgb, IntConsumer onChange) {
        super(ui);
        this.title = title;
        this.doneLabel = doneLabel;
        this.onChange = onChange;
        // This runs before the field exists, so the HSV state is in place before the text is
        // formatted; a gray starting color leaves hue at its default of 0.
        setFromRgb(rgb);
        this.hex = new TextInput(ui, format(rgb));
        // Room for a '#' plus six digits.
        this.hex.maxLength = 7;
        this.hex.filter = candidate -> HEX.matcher(candidate).matches();
        this.hex.onChange = text -> {
            String digits = text.startsWith("#") ? text.substring(1) : text;
            // Fewer than six digits only flags the field; the picked color and the callback stay
            // unchanged until the input is complete.
            hex.invalid = digits.length() != 6;
            if (!hex.invalid) {
                // This cannot throw, because the filter admits only hex digits and six of them fit
                // in an int: '#1A2B3C' gives 0x1A2B3C. The text is not rewritten here, so the
                // user's own casing stays while typing.
                int parsed = Integer.parseInt(digits, 16);
                setFromRgb(parsed);
                onChange.accept(parsed);
            }
        };
        // Reformat (and clear an "incomplete" state) on focus loss, so the
        // field never keeps showing a half-typed, unmatched value.
        this.hex.onBlur = () -> {
            // Rebuilt from the HSV state, so unfinished input reverts to the last complete color.
            hex.setText(format(rgb()));
            hex.invalid = false;
        };
    }

    private static String format(int rgb) {
        // Drops any bits above the low 24 and pads to six uppercase digits, so 0xFF00 becomes
        // '#00FF00'.
        return String.format(Locale.ROOT, "#%06X", rgb & 0xFFFFFF);
    }

    /** The current picked color, as 0xRRGGBB. */
    private int rgb() {
        // Alpha bits from the conversion are masked off, and callers add their own.
        return class_3532.method_15369(Math.min(MAX_HUE, hue), saturation, value) & 0xFFFFFF;
    }

    private void setFromRgb(int rgb) {
        float red = ((rgb >> 16) & 0xFF) / 255.0F;
        float green = ((rgb >> 8) & 0xFF) / 255.0F;
        float blue = (rgb & 0xFF) / 255.0F;
        float max = Math.max(red, Math.max(green, blue));
        float min = Math.min(red, Math.min(green, blue));
        float spread = max - min;
        value = max;
        // Black has max 0, so saturation is forced to 0 instead of dividing by zero.
        saturation = max <= 0.0F ? 0.0F : spread / max;
        if (spread > 0.0F) {
            float result;
            if (max == red) {
                // The sector formula puts the result in -1..5 before the divide by 6. For
                // 0xFF8000, red is the max and spread is 1, giving (0.502 - 0) / 1 = 0.502, a hue
                // of about 0.084.
                result = (green - blue) / spread;
            } else if (max == green) {
                result = 2.0F + (blue - red) / spread;
            } else {
                result = 4.0F + (red - green) / spread;
            }
            result /= 6.0F;
            // A negative result wraps to the top of the range: 0xFF0080 gives about -0.084, which
            // is stored as 0.916.
            hue = Math.min(MAX_HUE, result < 0.0F ? result + 1.0F : result);
        }
        // A gray has no hue of its own — keep the bar where it was so dragging
        // to the left edge (or a manual #FFFFFF) does not jump the hue marker.
    }

    /**
     * The square and the hue bar call this after every change; the text is rewritten before the
     * callback runs, and any invalid mark is cleared because the field now holds a full color.
     */
    private void picked() {
        int rgb = rgb();
        hex.setText(format(rgb));
        hex.invalid = false;
        onChange.accept(rgb);
    }

    @Override
    public void layout(int screenWidth, int screenHeight) {
        int pad = 10;
        // With pad 10 this comes to 166 by 160 pixels, centred on the screen.
        w = pad + SQUARE_WIDTH + 6 + HUE_WIDTH + pad;
        h = pad + 12 + 8 + SQUARE_HEIGHT + 8 + 16 + pad;
        x = (screenWidth - w) / 2;
        y = (screenHeight - h) / 2;
        // layout can run again, so the old children are dropped first; hex survives because the
        // constructor builds it once, while the square, the bar and the swatch are recreated and
        // lose any drag in progress.
        root.clear();
        int inner = w - pad * 2;
        root.add(new Widgets.Label(title, Theme.HEADING, Theme.TEXT))
            .bounds(x + pad, y + pad, inner - 20, 12);
        root.add(new Widgets.Button(ui, Widgets.Button.Kind.GHOST,
            Icons.CLOSE, "", ui::closePopup))
            .bounds(x + w - pad - 14, y + pad - 2, 16, 16);

        // Placed below the 12-pixel title and an 8-pixel gap; the hue bar sits 6 pixels right of
        // the square at the same height.
        int areaY = y + pad + 12 + 8;
        root.add(new Square()).bounds(x + pad, areaY, SQUARE_WIDTH, SQUARE_HEIGHT);
        root.add(new HueBar()).bounds(x + pad + SQUARE_WIDTH + 6, areaY, HUE_WIDTH, SQUARE_HEIGHT);

        int rowY = areaY + SQUARE_HEIGHT + 8;
        root.add(new Preview()).bounds(x + pad, rowY, 16, 16);
        root.add(hex).bounds(x + pad + 16 + 6, rowY, 58, 16);
        // Right-aligned at its preferred width, on the same row as the swatch and the hex field.
        Widgets.Button done = new Widgets.Button(ui, Widgets.Button.Kind.PRIMARY, (char) 0, doneLabel, ui::closePopup);
        int doneWidth = done.preferredWidth();
        root.add(done).bounds(x + w - pad - doneWidth, rowY, doneWidth, 16);
    }

    @Override
    public boolean submit() {
        // Colors are already applied live, so submitting only closes the popup.
        ui.closePopup();
        return true;
    }

    /** Maps a drag position onto 0..1 inside [start, start+length), clamping at the edges. */
    private static float unit(double pointer, int start, int length) {
        // Dividing by length - 1 maps the last pixel to exactly 1.0: with start 50 and length 128,
        // pointer 177 gives 1.0 and 113.5 gives 0.5. Math.max(1, ...) keeps a length of 0 or 1
        // from dividing by zero.
        return (float) Math.min(1.0, Math.max(0.0, (pointer - start) / Math.max(1, length - 1)));
    }

    /** The selected color as a swatch. */
    @Environment(EnvType.CLIENT)
    private final class Preview extends Widget {
        @Override
        public void render(class_332 context, int mouseX, int mouseY) {
            // Forced opaque because rgb() carries no alpha.
            Draw.round(context, x, y, w, h, 0xFF000000 | rgb());
            Draw.roundOutline(context, x, y, w, h, Theme.white(0.20F));
        }
    }

    /** Saturation along x, value along y, for the current hue. */
    @Environment(EnvType.CLIENT)
    private final class Square extends Widget {
        private boolean dragging;

        @Override
        public void render(class_332 context, int mouseX, int mouseY) {
            float shown = Math.min(MAX_HUE, hue);
            // One column per pixel, each fading from the hue at that column's saturation and full
            // value at the top to black at the bottom.
            for (int column = 0; column < w; column++) {
                float sat = column / (float) (w - 1);
                int top = 0xFF000000 | class_3532.method_15369(shown, sat, 1.0F);
                context.method_25296(x + column, y, x + column + 1, y + h, top, 0xFF000000);
            }
            Draw.roundOutline(context, x - 1, y - 1, w + 2, h + 2, Theme.white(0.14F));
            // This is the inverse of unit(), so the marker sits where the pointer was; value 1 is
            // the top row.
            int cx = x + Math.round(saturation * (w - 1));
            int cy = y + Math.round((1.0F - value) * (h - 1));
            // A black ring around a white ring keeps the marker visible over both light and dark
            // areas.
            Draw.roundOutline(context, cx - 3, cy - 3, 7, 7, 0xFF000000);
            Draw.roundOutline(context, cx - 2, cy - 2, 5, 5, 0xFFFFFFFF);
        }

        private void move(double mouseX, double mouseY) {
            saturation = unit(mouseX, x, w);
            value = 1.0F - unit(mouseY, y, h);
            picked();
        }

        @Override
        public boolean mouseClicked(double mouseX, double mouseY, int button) {
            // Only the left button starts a drag; other buttons return false and are left
            // unhandled.
            if (button != 0) {
                return false;
            }
            dragging = true;
            move(mouseX, mouseY);
            return true;
        }

        @Override
        public void mouseDragged(double mouseX, double mouseY, int button) {
            // Drags that did not begin with a click here are ignored.
            if (dragging) {
                move(mouseX, mouseY);
            }
        }

        @Override
        public void mouseReleased(double mouseX, double mouseY, int button) {
            // Cleared on the release of any button.
            dragging = false;
        }
    }

    /** The hue bar along y, at full saturation and value. */
    @Environment(EnvType.CLIENT)
    private final class HueBar extends Widget {
        private boolean dragging;

        @Override
        public void render(class_332 context, int mouseX, int mouseY) {
            for (int row = 0; row < h; row++) {
                // Hue runs from 0 at the top to just under 1 at the bottom.
                float rowHue = Math.min(MAX_HUE, row / (float) (h - 1));
                int color = 0xFF000000 | class_3532.method_15369(rowHue, 1.0F, 1.0F);
                context.method_25294(x, y + row, x + w, y + row + 1, color);
            }
            Draw.roundOutline(context, x - 1, y - 1, w + 2, h + 2, Theme.white(0.14F));
            int cy = y + Math.round(Math.min(1.0F, hue) * (h - 1));
            // A 3-pixel black band with a white middle line, 2 pixels wider than the bar on each
            // side.
            Draw.rect(context, x - 2, cy - 1, w + 4, 3, 0xFF000000);
            Draw.rect(context, x - 2, cy, w + 4, 1, 0xFFFFFFFF);
        }

        private void move(double mouseY) {
            // unit can return 1.0 at the bottom edge, which is clamped below the wrap point.
            hue = Math.min(MAX_HUE, unit(mouseY, y, h));
            picked();
        }

        @Override
        public boolean mouseClicked(double mouseX, double mouseY, int button) {
            if (button != 0) {
                return false;
            }
            dragging = true;
            move(mouseY);
            return true;
        }

        @Override
        public void mouseDragged(double mouseX, double mouseY, int button) {
            if (dragging) {
                move(mouseY);
            }
        }

        @Override
        public void mouseReleased(double mouseX, double mouseY, int button) {
            dragging = false;
        }
    }
}
