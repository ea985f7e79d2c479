/*
 * Kit-styled controls that each frame redraw themselves through the Draw and Theme helpers, read
 * their current value from caller-supplied suppliers and report user input only through callbacks.
 * None of them store the value they show, so a callback that changes the model is reflected on the
 * next render without any refresh call. Interactive widgets answer only mouse button 0 and play
 * the Ui click sound before running their callback. Button and Toggle animate by setting a new
 * Tween target on every render and drawing whatever value the tween reports, so render must keep
 * being called for the motion to finish.
 */
package com.renrinor.client.ui;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_332;

/** Small, kit-styled widgets drawn straight onto the canvas. */
@Environment(EnvType.CLIENT)
public final class Widgets {

    private Widgets() {}

    /** Clickable button with an optional icon glyph and label. */
    @Environment(EnvType.CLIENT)
    public static final class Button extends Widget {
        @Environment(EnvType.CLIENT)
        public enum Kind {
            /** The accented call to action. */
            PRIMARY,
            /** Understated neutral action with an outline. */
            SECONDARY,
            /** Borderless, brightening on hover. */
            GHOST,
            /** Destructive action, tinted red on hover. */
            DANGER
        }

        /**
         * Horizontal padding on each side of the content; ICON_SLOT is the width reserved for the
         * glyph, which is followed by a further 2-pixel gap.
         */
        private static final int PADDING = 7;
        private static final int ICON_SLOT = 11;

        private final Ui ui;
        private final Kind kind;
        private final char icon;
        private final String label;
        private final Runnable onClick;

        /**
         * Starts at 0 and is set each frame to 1 while the enabled button is under the pointer;
         * its value scales the hover tint and colour mixes.
         */
        private final Tween hover = new Tween(0, 120, Tween.EASE_OUT);
        /**
         * Rests at 1 and targets 0.96 only while a press is held over the button, giving the
         * slight shrink.
         */
        private final Tween press = new Tween(1, 140, Tween.EASE_OUT);
        /**
         * Set by mouseClicked and cleared by any button-0 release, wherever it lands.
         */
        private boolean pressed;

        public Button(Ui ui, Kind kind, char icon, String label, Runnable onClick) {
            this.ui = ui;
            this.kind = kind;
            this.icon = icon;
            this.label = label;
            this.onClick = onClick;
        }

        /** The width that hugs this button's content. */
        public int preferredWidth() {
            // An icon-only button is a fixed 16 wide. Otherwise with a 40-pixel label the width is
            // 7*2 + 13 + 40 = 67 with an icon, or 54 without.
            if (label.isEmpty()) {
                return 16;
            }
            return PADDING * 2 + (icon != 0 ? ICON_SLOT + 2 : 0)
                    + Draw.width(Theme.MEDIUM, label);
        }

        @Override
        public void render(class_332 context, int mouseX, int mouseY) {
            boolean on = enabled();
            // Hover requires the button to be enabled, so a disabled button never glows or
            // shrinks.
            boolean hot = on && contains(mouseX, mouseY);
            hover.set(hot ? 1 : 0);
            // The press target also needs the pointer over the button, so sliding off while held
            // springs it back to full size.
            press.set(pressed && hot ? 0.96f : 1f);
            float glow = hover.get();
            float depress = press.get();

            int face;
            int edge = 0;
            int ink;
            // GHOST falls into the default branch with a face of 0, so no fill is drawn for it.
            // DANGER's face alpha is 0.16 times glow, so its red tint grows in only as the hover
            // tween rises.
            switch (kind) {
                case PRIMARY -> {
                    face = on ? Theme.ACCENT : Theme.white(0.06f);
                    ink = on ? Theme.ON_ACCENT : Theme.TEXT_FAINT;
                }
                case SECONDARY -> {
                    face = Theme.white(0.05f);
                    edge = Theme.white(0.10f);
                    ink = on ? Theme.TEXT : Theme.TEXT_FAINT;
                }
                case DANGER -> {
                    face = Theme.alpha(Theme.DANGER, 0.16f * glow);
                    ink = on ? Theme.mix(Theme.TEXT_DIM, Theme.DANGER, glow) : Theme.TEXT_FAINT;
                }
                default -> {
                    face = 0;
                    ink = on ? Theme.mix(Theme.TEXT_DIM, Theme.TEXT, glow) : Theme.TEXT_FAINT;
                }
            }

            // The transform is applied only while depress differs from 1, and the matching call
            // under the same flag at the end must stay paired with it.
            boolean scaled = depress != 1f;
            if (scaled) {
                // Scaling by depress about the button centre (cx, cy) shrinks it in place instead
                // of pulling it toward the origin.
                float cx = x + w / 2f;
                float cy = y + h / 2f;
                context.method_51448().method_22903();
                context.method_51448().method_46416(cx, cy, 0.0F);
                context.method_51448().method_22905(depress, depress, 1.0F);
                context.method_51448().method_46416(-cx, -cy, 0.0F);
            }

            if (face != 0) {
                Draw.round(context, x, y, w, h, face);
            }
            if (edge != 0) {
                Draw.roundOutline(context, x, y, w, h, edge);
            }
            // Lift on hover: a white tint over the face that grows with the hover tween.
            if (kind != Kind.DANGER && glow > 0) {
                // PRIMARY lightens by up to 16% white and the other kinds by 7%, each scaled by
                // glow.
                float span = kind == Kind.PRIMARY ? 0.16f : 0.07f;
                Draw.round(context, x, y, w, h, Theme.white(span * glow));
            }

            float cy = y + h / 2f;
            if (label.isEmpty()) {
                Draw.icon(context, icon, x + w / 2f, cy, ink);
            } else {
                // The icon slot and label are centred as one block. With w = 67, labelW = 40 and
                // an icon, left = x + (67 - 40 - 13)/2 = x + 7, the glyph is centred at x + 12.5
                // and the text starts at x + 20.
                int labelW = Draw.width(Theme.MEDIUM, label);
                int slot = icon != 0 ? ICON_SLOT + 2 : 0;
                float left = x + (w - labelW - slot) / 2f;
                if (icon != 0) {
                    Draw.icon(context, icon, left + ICON_SLOT / 2f, cy, ink);
                    left += ICON_SLOT + 2;
                }
                Draw.text(context, Theme.MEDIUM, label, left, cy, ink);
            }

            if (scaled) {
                context.method_51448().method_22909();
            }
        }

        @Override
        public boolean mouseClicked(double mouseX, double mouseY, int button) {
            // Returning true claims the press even though the action waits for the release.
            if (button != 0) {
                return false;
            }
            // Commit on release, so a press that slides off the button is cancelled.
            pressed = true;
            return true;
        }

        @Override
        public void mouseReleased(double mouseX, double mouseY, int button) {
            if (pressed && button == 0) {
                pressed = false;
                // The action runs only if the button is still enabled and the release lands inside
                // it.
                if (enabled() && contains(mouseX, mouseY)) {
                    ui.playClick();
                    onClick.run();
                }
            }
        }
    }

    /** Compact on/off switch. */
    @Environment(EnvType.CLIENT)
    public static final class Toggle extends Widget {
        /**
         * Size of the track. The 8-by-8 knob sits 2 pixels inside it.
         */
        public static final int WIDTH = 22;
        public static final int HEIGHT = 12;

        private final Ui ui;
        private final BooleanSupplier value;
        private final Consumer<Boolean> onChange;
        private final Tween knob;

        public Toggle(Ui ui, BooleanSupplier value, Consumer<Boolean> onChange) {
            this.ui = ui;
            this.value = value;
            this.onChange = onChange;
            // The knob starts at the current value, so a freshly built toggle does not animate
            // into place.
            this.knob = new Tween(value.getAsBoolean() ? 1 : 0, 150, Tween.EASE_OUT);
        }

        @Override
        public void render(class_332 context, int mouseX, int mouseY) {
            boolean on = enabled();
            boolean set = value.getAsBoolean();
            // The knob target follows the supplier each frame, so any outside change to the value
            // also animates.
            knob.set(set ? 1 : 0);
            float t = knob.get();

            // Vertically centres the fixed-height track within the widget's own height h.
            int ty = y + (h - HEIGHT) / 2;
            int track = Theme.mix(Theme.white(0.12f), Theme.ACCENT, t);
            // When disabled, the blended track colour is faded to 40% rather than replaced.
            Draw.round(context, x, ty, WIDTH, HEIGHT, on ? track : Theme.fade(track, 0.4f));
            if (on && contains(mouseX, mouseY)) {
                Draw.round(context, x, ty, WIDTH, HEIGHT, Theme.white(0.08f));
            }

            // The knob travels 10 pixels. At t = 0 its left edge is x + 2, and at t = 1 it is x +
            // 12, leaving a 2-pixel margin before the track's right edge at x + 22.
            float knobX = x + 2 + (WIDTH - 12) * t;
            context.method_51448().method_22903();
            context.method_51448().method_46416(Draw.snap(knobX), ty + 2, 0.0F);
            Draw.round(context, 0, 0, 8, 8,
                    on ? Theme.mix(Theme.TEXT, Theme.ON_ACCENT, t) : Theme.TEXT_FAINT);
            context.method_51448().method_22909();
        }

        @Override
        public boolean contains(double mouseX, double mouseY) {
            // Hit-testing uses the fixed track WIDTH instead of w, so only the track's columns
            // react, over the widget's full height.
            return mouseX >= x && mouseX < x + WIDTH && mouseY >= y && mouseY < y + h;
        }

        @Override
        public boolean mouseClicked(double mouseX, double mouseY, int button) {
            if (button != 0) {
                return false;
            }
            ui.playClick();
            // The toggle only asks for the opposite of the current value. The new state shows once
            // the supplier reflects it.
            onChange.accept(!value.getAsBoolean());
            return true;
        }
    }

    /** Equal-width segmented control. */
    @Environment(EnvType.CLIENT)
    public static final class Segmented extends Widget {
        private final Ui ui;
        private final String[] labels;
        private final IntSupplier selected;
        private final IntConsumer onSelect;

        public Segmented(Ui ui, String[] labels, IntSupplier selected, IntConsumer onSelect) {
            this.ui = ui;
            this.labels = labels;
            this.selected = selected;
            this.onSelect = onSelect;
        }

        /** The width that comfortably fits the longest label. */
        public int preferredWidth() {
            int worst = 0;
            for (String label : labels) {
                worst = Math.max(worst, Draw.width(Theme.BODY, label));
            }
            // Every segment is sized for the longest label plus 12. Labels 20 and 34 wide give (34
            // + 12) * 2 = 92.
            return (worst + 12) * labels.length;
        }

        @Override
        public void render(class_332 context, int mouseX, int mouseY) {
            boolean on = enabled();
            Draw.round(context, x, y, w, h, Theme.INPUT);
            Draw.roundOutline(context, x, y, w, h, Theme.white(0.10f));

            int selectedIndex = selected.getAsInt();
            for (int i = 0; i < labels.length; i++) {
                // Integer division tiles the segments without gaps. With w = 100 and three labels
                // the bounds are x+0, x+33, x+66 and x+100.
                int x0 = x + w * i / labels.length;
                int x1 = x + w * (i + 1) / labels.length;
                // A segment is hot only if the enabled control contains the pointer and the
                // pointer falls within that segment's columns.
                boolean hot = on && contains(mouseX, mouseY) && mouseX >= x0 && mouseX < x1;
                if (i == selectedIndex) {
                    // The selected segment keeps its brighter fill whether hovered or not; hover
                    // tint is only for unselected ones.
                    Draw.round(context, x0 + 1, y + 1, x1 - x0 - 2, h - 2, Theme.white(0.13f));
                } else if (hot) {
                    Draw.round(context, x0 + 1, y + 1, x1 - x0 - 2, h - 2, Theme.white(0.05f));
                }
                int color = !on ? Theme.TEXT_FAINT
                        : i == selectedIndex ? Theme.TEXT : Theme.TEXT_DIM;
                Draw.textCentered(context, Theme.BODY, labels[i], (x0 + x1) / 2f, y + h / 2f, color);
            }
        }

        @Override
        public boolean mouseClicked(double mouseX, double mouseY, int button) {
            if (button != 0) {
                return false;
            }
            // The column index is scaled from the click offset; with w = 100 and three labels, an
            // offset of 50 gives 1.5, truncated to 1. Math.min keeps a click at the far right edge
            // on the last segment.
            int index = Math.min(labels.length - 1, (int) ((mouseX - x) * labels.length / w));
            // Clicking the already selected segment makes no sound and no callback, but the click
            // is still consumed.
            if (index != selected.getAsInt()) {
                ui.playClick();
                onSelect.accept(index);
            }
            return true;
        }
    }

    /**
     * A named entry that opens a picker. Renders the held item in front of the label
     * when there is one.
     */
    @Environment(EnvType.CLIENT)
    public static final class PickerButton extends Widget {
        private final Ui ui;
        private final Supplier<String> label;
        private final Supplier<class_1799> stack;
        private final Runnable onClick;

        public PickerButton(Ui ui, Supplier<String> label, Supplier<class_1799> stack,
                Runnable onClick) {
            this.ui = ui;
            this.label = label;
            this.stack = stack;
            this.onClick = onClick;
        }

        /** The width that fits the current label, the item if any, and the trailing glyph. */
        public int preferredWidth() {
            // A null stack supplier, or a stack for which method_7960 is true, counts as no item.
            // With a 50-pixel label the width is 5 + 50 + 16 = 71 without an item, or 84 with one.
            boolean shown = stack != null && !stack.get().method_7960();
            int leading = shown ? 18 : 5;
            return leading + Draw.width(Theme.BODY, label.get()) + 16;
        }

        @Override
        public void render(class_332 context, int mouseX, int mouseY) {
            boolean on = enabled();
            boolean hot = on && contains(mouseX, mouseY);

            Draw.round(context, x, y, w, h, Theme.INPUT);
            Draw.roundOutline(context, x, y, w, h, Theme.white(hot ? 0.20f : 0.10f));

            int left = x + 5;
            // A null supplier falls back to field_8037, so the single method_7960 check below
            // covers both cases.
            class_1799 held = stack == null ? class_1799.field_8037 : stack.get();
            if (!held.method_7960()) {
                context.method_51448().method_22903();
                context.method_51448().method_46416(x + 3, y + (h - 12) / 2f, 0.0F);
                // The stack is drawn at 75% scale, offset 3 from the left and by (h - 12)/2 from
                // the top, after which the label starts at x + 18.
                context.method_51448().method_22905(0.75f, 0.75f, 1.0F);
                context.method_51427(held, 0, 0);
                context.method_51448().method_22909();
                left = x + 18;
            }
            float cy = y + h / 2f;
            // The label is ellipsized to end 14 pixels before the right edge, which keeps it clear
            // of the chevron centred at x + w - 8.
            int room = x + w - 14 - left;
            Draw.text(context, Theme.BODY, Draw.ellipsize(Theme.BODY, label.get(), room), left, cy,
                    on ? Theme.TEXT : Theme.TEXT_FAINT);
            Draw.icon(context, Icons.CHEVRON_DOWN, x + w - 8, cy, Theme.TEXT_FAINT);
        }

        @Override
        public boolean mouseClicked(double mouseX, double mouseY, int button) {
            if (button != 0) {
                return false;
            }
            ui.playClick();
            onClick.run();
            return true;
        }
    }

    /**
     * The swatch that opens the colour editor. Renders the current colour at full opacity
     * so a translucent configured value still reads at a glance.
     */
    @Environment(EnvType.CLIENT)
    public static final class ColorWell extends Widget {
        public static final int WIDTH = 30;

        private final Ui ui;
        private final IntSupplier color;
        private final Runnable onClick;

        public ColorWell(Ui ui, IntSupplier color, Runnable onClick) {
            this.ui = ui;
            this.color = color;
            this.onClick = onClick;
        }

        @Override
        public void render(class_332 context, int mouseX, int mouseY) {
            boolean on = enabled();
            boolean hot = on && contains(mouseX, mouseY);

            // OR-ing in the top byte forces full alpha, so a stored 0x4033AA55 is shown as
            // 0xFF33AA55.
            int swatch = 0xFF000000 | color.getAsInt();
            // When disabled, the fully opaque colour is faded to 35%; the outline brightens only
            // on hover.
            Draw.round(context, x, y, w, h, on ? swatch : Theme.fade(swatch, 0.35f));
            Draw.roundOutline(context, x, y, w, h, Theme.white(hot ? 0.55f : 0.22f));
        }

        @Override
        public boolean mouseClicked(double mouseX, double mouseY, int button) {
            if (button != 0) {
                return false;
            }
            ui.playClick();
            onClick.run();
            return true;
        }
    }

    /** Row of preset colour swatches. */
    @Environment(EnvType.CLIENT)
    public static final class Swatches extends Widget {
        public static final int SIZE = 12;
        /**
         * Distance between swatch origins: a 12-pixel swatch plus a 3-pixel gap.
         */
        private static final int STEP = 15;

        private final Ui ui;
        private final int[] colors;
        private final IntSupplier selected;
        private final IntConsumer onSelect;

        public Swatches(Ui ui, int[] colors, IntSupplier selected, IntConsumer onSelect) {
            this.ui = ui;
            this.colors = colors;
            this.selected = selected;
            this.onSelect = onSelect;
        }

        public int preferredWidth() {
            // The trailing gap after the last swatch is dropped: five colours give 5 * 15 - 3 =
            // 72.
            return colors.length * STEP - (STEP - SIZE);
        }

        @Override
        public void render(class_332 context, int mouseX, int mouseY) {
            int sy = y + (h - SIZE) / 2;
            // Only the RGB bits of the selection are compared, so a preset matches only if its own
            // entry carries no alpha bits.
            int current = selected.getAsInt() & 0xFFFFFF;
            for (int i = 0; i < colors.length; i++) {
                int sx = x + i * STEP;
                Draw.round(context, sx, sy, SIZE, SIZE, 0xFF000000 | colors[i]);
                boolean hot = mouseX >= sx && mouseX < sx + SIZE && mouseY >= sy && mouseY < sy + SIZE;
                if (colors[i] == current) {
                    // The selection ring is drawn 2 pixels outside the swatch and takes precedence
                    // over the hover ring.
                    Draw.roundOutline(context, sx - 2, sy - 2, SIZE + 4, SIZE + 4, Theme.TEXT);
                } else if (hot) {
                    Draw.roundOutline(context, sx - 2, sy - 2, SIZE + 4, SIZE + 4, Theme.white(0.30f));
                }
            }
        }

        @Override
        public boolean mouseClicked(double mouseX, double mouseY, int button) {
            // The click offset is divided into 15-pixel columns. An offset of 32 gives index 2, 2
            // pixels into that swatch, which is a hit. An offset of 43 also gives index 2 but lies
            // 13 pixels in, inside the gap, so it is rejected.
            int index = (int) ((mouseX - x) / STEP);
            if (button != 0 || index < 0 || index >= colors.length
                    || (mouseX - x) - index * STEP >= SIZE) {
                return false;
            }
            ui.playClick();
            // The preset is passed on as stored, without the alpha the render adds.
            onSelect.accept(colors[index]);
            return true;
        }
    }

    /** A single-line text aligned inside its bounds. */
    @Environment(EnvType.CLIENT)
    public static final class Label extends Widget {
        /**
         * Values for the public align field; any value other than RIGHT or CENTER draws
         * left-aligned.
         */
        public static final int LEFT = 0;
        public static final int CENTER = 1;
        public static final int RIGHT = 2;

        private final Supplier<String> text;
        private final Font font;
        private final Supplier<Integer> color;
        public int align = LEFT;

        public Label(Supplier<String> text, Font font, Supplier<Integer> color) {
            this.text = text;
            this.font = font;
            this.color = color;
        }

        public Label(String text, Font font, int color) {
            // Constant text and colour are wrapped as suppliers, so both constructors share one
            // render path.
            this(() -> text, font, () -> color);
        }

        /** Picks this label only when it carries a tooltip. */
        @Override
        public Widget pick(double mouseX, double mouseY) {
            // Returns null otherwise, as Panel and Icon always do.
            return tooltip != null && contains(mouseX, mouseY) ? this : null;
        }

        @Override
        public void render(class_332 context, int mouseX, int mouseY) {
            // The text is re-read and shortened to the label width on every frame, so changing
            // text never overflows the bounds.
            String line = Draw.ellipsize(font, text.get(), w);
            float cy = y + h / 2f;
            // A disabled label ignores its colour supplier and always uses the faint text colour.
            int ink = enabled() ? color.get() : Theme.TEXT_FAINT;
            if (align == RIGHT) {
                Draw.textRight(context, font, line, x + w, cy, ink);
            } else if (align == CENTER) {
                Draw.textCentered(context, font, line, x + w / 2f, cy, ink);
            } else {
                Draw.text(context, font, line, x, cy, ink);
            }
        }
    }

    /** A rounded filled container with an optional outline and left stripe. */
    @Environment(EnvType.CLIENT)
    public static final class Panel extends Widget {
        private final int fill;
        private final int outline;

        /** Colour of a two-pixel strip along the left edge; zero draws none. */
        public int stripe;

        public Panel(int fill, int outline) {
            this.fill = fill;
            this.outline = outline;
        }

        @Override
        public Widget pick(double mouseX, double mouseY) {
            return null; // purely visual, never the click target
        }

        @Override
        public void render(class_332 context, int mouseX, int mouseY) {
            // The fill is always drawn; an outline of zero skips the outline.
            Draw.round(context, x, y, w, h, fill);
            if (outline != 0) {
                Draw.roundOutline(context, x, y, w, h, outline);
            }
            if (stripe != 0) {
                // The stripe is inset one pixel at the top and bottom, keeping it within the
                // rounded corners' height.
                Draw.rect(context, x, y + 1, 2, h - 2, stripe);
            }
        }
    }

    /** A single decorative glyph, centred in its bounds. */
    @Environment(EnvType.CLIENT)
    public static final class Icon extends Widget {
        private final char icon;
        private final Supplier<Integer> color;

        public Icon(char icon, Supplier<Integer> color) {
            this.icon = icon;
            this.color = color;
        }

        @Override
        public Widget pick(double mouseX, double mouseY) {
            return null; // decorative only, clicks fall through to the widget beneath
        }

        @Override
        public void render(class_332 context, int mouseX, int mouseY) {
            // The colour supplier is read on every frame, so the glyph follows colour changes
            // without being rebuilt.
            Draw.icon(context, icon, x + w / 2f, y + h / 2f, color.get());
        }
    }
}
