/*
 * Implements a single-line editable text field that keeps the contents in `text`, a selection
 * between `anchor` and `caret`, and a horizontal scroll offset `first`. Mouse and key handlers
 * only move `caret` and `anchor`. Every edit goes through replaceSelection, which enforces
 * `maxLength` and `filter` before committing and calling `onChange`. `render` recomputes `first`
 * on each frame so the caret stays visible. Focus is held by the shared `Ui`, so `focused()` asks
 * it rather than storing a flag.
 */
package com.renrinor.client.ui;

import java.util.function.Consumer;
import java.util.function.Predicate;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_155;
import net.minecraft.class_156;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import org.lwjgl.glfw.GLFW;

/**
 * A single-line text field: caret, selection, clipboard, horizontal scrolling, and select-all on
 * the focusing click or a quick second click.
 */
@Environment(EnvType.CLIENT)
public class TextInput extends Widget {
    private static final int PADDING = 5;
    /**
     * A second left click on a focused field sooner than this after the previous one, measured
     * with class_156.method_658(), selects everything instead of placing the caret.
     */
    private static final long DOUBLE_CLICK_MS = 250L;

    protected final Ui ui;

    public Font font = Theme.BODY;
    public String placeholder = "";
    /** Right-aligned hint inside the field, e.g. "%". */
    public String suffix = "";
    /** 0 for no leading glyph. */
    public char icon = 0;
    public int maxLength = 64;

    protected String text;
    /** Optional additional guard applied after the length cap. */
    public Predicate<String> filter;
    public Consumer<String> onChange;
    public Runnable onBlur;
    /** Draws the field's border in the danger colour. */
    public boolean invalid;

    /**
     * Insertion index, from 0 to text.length(); when it equals `anchor` there is no selection.
     */
    private int caret;
    /**
     * The fixed end of the selection; the selected range is min(anchor, caret) to max(anchor,
     * caret).
     */
    private int anchor;
    /**
     * Index of the first character drawn, so text before it is scrolled out to the left.
     */
    private int first;
    /**
     * Reading of class_156.method_658() at the last left click, used for the double-click test and
     * the drag delay.
     */
    private long lastClick;
    /**
     * Restarts the caret blink phase, so the caret is shown straight after any move or edit.
     */
    private long caretMoved;

    public TextInput(Ui ui, String text) {
        this.ui = ui;
        this.text = text == null ? "" : text;
        this.caret = this.text.length();
        this.anchor = this.caret;
    }

    public String text() {
        return text;
    }

    /** Replaces the contents and collapses the selection. */
    public void setText(String value) {
        this.text = value == null ? "" : value;
        // Keeps the old caret position, clamped to the new length, rather than jumping to the end.
        this.caret = Math.min(caret, text.length());
        this.anchor = this.caret;
        this.first = 0;
    }

    public boolean focused() {
        return ui.focused() == this;
    }

    public void blur() {
        // Collapses the selection and scrolls back to the start before `onBlur` runs.
        caret = Math.min(caret, text.length());
        anchor = caret;
        first = 0;
        if (onBlur != null) {
            onBlur.run();
        }
    }

    public void selectAll() {
        anchor = 0;
        caret = text.length();
    }

    private int textLeft() {
        // Reserves 12 px for the leading icon when one is set.
        return x + PADDING + (icon != 0 ? 12 : 0);
    }

    private int textWidth() {
        // The suffix takes its caption width plus a 3 px gap; for example x=0, w=60, no icon,
        // suffix 6 px wide gives 60-5-9-5 = 41 px for text, never less than 4.
        int right = suffix.isEmpty() ? 0 : Draw.width(Theme.CAPTION, suffix) + 3;
        return Math.max(4, x + w - PADDING - right - textLeft());
    }

    @Override
    public void render(class_332 context, int mouseX, int mouseY) {
        boolean enabled = enabled();
        boolean focused = focused();
        boolean hovered = enabled && contains(mouseX, mouseY);

        Draw.round(context, x, y, w, h, Theme.INPUT);
        int border = invalid ? Theme.DANGER
                : focused ? Theme.ACCENT
                : Theme.white(hovered ? 0.2f : 0.1f);
        Draw.roundOutline(context, x, y, w, h, border);

        float centerY = y + h / 2f;
        if (icon != 0) {
            Draw.icon(context, icon, x + PADDING + 4, centerY, Theme.TEXT_FAINT);
        }
        if (!suffix.isEmpty()) {
            Draw.textRight(context, Theme.CAPTION, suffix, x + w - PADDING, centerY, Theme.TEXT_FAINT);
        }

        int left = textLeft();
        int available = textWidth();
        // The placeholder only shows when the field is empty and unfocused; an empty focused field
        // draws its caret instead.
        if (text.isEmpty() && !focused) {
            Draw.text(context, font, Draw.ellipsize(font, placeholder, available),
                left, centerY, Theme.TEXT_FAINT);
            return;
        }

        // Edits can shorten the text without touching `first`, so it is clamped before substring
        // calls.
        first = Math.min(first, text.length());
        // scroll so the caret stays in view
        if (!focused) {
            first = 0;
        } else {
            if (caret < first) {
                first = caret;
            }
            // Drops leading characters one at a time until the span from `first` to the caret
            // fits, which keeps the caret at the right edge while typing past the width.
            while (first < caret && Draw.width(font, text.substring(first, caret)) > available) {
                first++;
            }
        }

        String visible = text.substring(first);
        // Draw.fit's count trims the tail, and `last` is the index just past the final drawn
        // character.
        visible = visible.substring(0, Draw.fit(font, visible, available));
        int last = first + visible.length();

        if (focused && anchor != caret) {
            // Clips the selection to the drawn range first..last, so the highlight never extends
            // past the visible text.
            int from = Math.max(first, Math.min(anchor, caret));
            int to = Math.min(last, Math.max(anchor, caret));
            if (to > from) {
                int startX = left + Draw.width(font, text.substring(first, from));
                int endX = left + Draw.width(font, text.substring(first, to));
                Draw.rect(context, startX, y + 3, endX - startX, h - 6, Theme.alpha(Theme.ACCENT, 0.35f));
            }
        }
        Draw.text(context, font, visible, left, centerY, enabled ? Theme.TEXT : Theme.TEXT_FAINT);

        // The caret is shown while (now - caretMoved) / 530 is even; 600 after a move gives 1, so
        // it is hidden, and it is shown again from 1060.
        if (focused && caret >= first && caret <= last
                && (class_156.method_658() - caretMoved) / 530L % 2L == 0L) {
            int caretX = left + Draw.width(font, text.substring(first, caret));
            Draw.rect(context, caretX, y + 3, 1, h - 6, Theme.TEXT);
        }
    }

    /** Maps a screen x-coordinate onto a caret index within the visible text. */
    private int indexAt(double mouseX) {
        String visible = text.substring(Math.min(first, text.length()));
        // Offset from where the text starts drawing; clicks on the padding or icon map to `first`.
        int local = (int) Math.round(mouseX) - textLeft();
        if (local <= 0) {
            return first;
        }
        int count = Draw.fit(font, visible, local);
        if (count < visible.length()) {
            // snap to the nearer side of the glyph
            int before = Draw.width(font, visible.substring(0, count));
            int after = Draw.width(font, visible.substring(0, count + 1));
            // With before=10, after=16 and local=14, 4 > 2, so the caret goes after that glyph.
            if (local - before > after - local) {
                count++;
            }
        }
        return first + count;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button != 0) {
            return false;
        }
        boolean wasFocused = focused();
        ui.requestFocus(this);
        long now = class_156.method_658();
        // A click that gives focus, or a second quick click, selects all; otherwise the caret
        // moves to the click point.
        if (!wasFocused || now - lastClick < DOUBLE_CLICK_MS) {
            selectAll();
        } else {
            caret = indexAt(mouseX);
            // When class_437.method_25442() is true the anchor stays, so the click extends the
            // selection.
            if (!class_437.method_25442()) {
                anchor = caret;
            }
        }
        // Updated on every click, so a third quick click selects all again.
        lastClick = now;
        caretMoved = now;
        return true;
    }

    @Override
    public void mouseDragged(double mouseX, double mouseY, int button) {
        // Drags within 120 of the click leave the caret alone, so small movement during a click
        // does not shrink a select-all.
        if (button == 0 && focused() && class_156.method_658() - lastClick > 120L) {
            caret = indexAt(mouseX);
        }
    }

    private void moveCaret(int position) {
        // Clamping makes Left at 0 and Right at the end no-ops.
        caret = Math.max(0, Math.min(text.length(), position));
        if (!class_437.method_25442()) {
            anchor = caret;
        }
        caretMoved = class_156.method_658();
    }

    private void replaceSelection(String insert) {
        int from = Math.min(anchor, caret);
        int to = Math.max(anchor, caret);
        String candidate = text.substring(0, from) + insert + text.substring(to);
        // A rejected edit changes nothing, not even caret or anchor, and `onChange` does not fire.
        if (candidate.length() > maxLength || (filter != null && !filter.test(candidate))) {
            return;
        }
        text = candidate;
        // The caret lands after the inserted text and the selection collapses.
        caret = from + insert.length();
        anchor = caret;
        caretMoved = class_156.method_658();
        changed();
    }

    protected void changed() {
        if (onChange != null) {
            onChange.accept(text);
        }
    }

    public boolean charTyped(char character) {
        // Characters that class_155.method_643 rejects are left unconsumed for other handlers.
        if (!class_155.method_643(character)) {
            return false;
        }
        replaceSelection(String.valueOf(character));
        return true;
    }

    public boolean keyPressed(int key) {
        if (class_437.method_25439(key)) {
            selectAll();
            return true;
        }
        // Passes the selected substring to field_1774.method_1455 and, for method_25436, also
        // deletes it; the key is consumed even with no selection.
        if (class_437.method_25438(key) || class_437.method_25436(key)) {
            if (anchor != caret) {
                class_310.method_1551().field_1774.method_1455(
                    text.substring(Math.min(anchor, caret), Math.max(anchor, caret)));
                if (class_437.method_25436(key)) {
                    replaceSelection("");
                }
            }
            return true;
        }
        if (class_437.method_25437(key)) {
            String clip = class_155.method_644(class_310.method_1551().field_1774.method_1460());
            // Room is maxLength minus the text that survives removing the selection: maxLength 64,
            // length 60 and 5 selected leave 9, so a 20-character paste is cut to 9.
            int room = maxLength - (text.length() - Math.abs(anchor - caret));
            if (room > 0 && !clip.isEmpty()) {
                replaceSelection(clip.length() > room ? clip.substring(0, room) : clip);
            }
            return true;
        }
        switch (key) {
            case GLFW.GLFW_KEY_BACKSPACE -> {
                // With no selection, Backspace selects the previous character and removes it
                // through replaceSelection, so deletions also pass the filter. A rejected removal
                // leaves the caret where it was, and the anchor goes back to it.
                if (anchor == caret && caret > 0) {
                    anchor = caret - 1;
                    replaceSelection("");
                    anchor = caret;
                }
                if (anchor != caret) {
                    replaceSelection("");
                }
                return true;
            }
            case GLFW.GLFW_KEY_DELETE -> {
                // Mirrors Backspace, selecting the next character instead of the previous one.
                if (anchor == caret && caret < text.length()) {
                    anchor = caret + 1;
                    replaceSelection("");
                    anchor = caret;
                }
                if (anchor != caret) {
                    replaceSelection("");
                }
                return true;
            }
            case GLFW.GLFW_KEY_LEFT -> {
                // With a selection and method_25442() false, Left collapses to the selection's
                // left end; otherwise it steps back one, extending the selection when
                // method_25442() is true.
                moveCaret(anchor != caret && !class_437.method_25442()
                    ? Math.min(anchor, caret) : caret - 1);
                return true;
            }
            case GLFW.GLFW_KEY_RIGHT -> {
                moveCaret(anchor != caret && !class_437.method_25442()
                    ? Math.max(anchor, caret) : caret + 1);
                return true;
            }
            case GLFW.GLFW_KEY_HOME -> {
                // Home and End go through moveCaret, so they also extend the selection when
                // method_25442() is true.
                moveCaret(0);
                return true;
            }
            case GLFW.GLFW_KEY_END -> {
                moveCaret(text.length());
                return true;
            }
            default -> {
                // Unhandled keys return false so other handlers can use them.
                return false;
            }
        }
    }
}
