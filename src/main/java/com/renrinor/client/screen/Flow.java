package com.renrinor.client.screen;

import com.renrinor.client.ui.Draw;
import com.renrinor.client.ui.Group;
import com.renrinor.client.ui.Theme;
import com.renrinor.client.ui.Widget;
import com.renrinor.client.ui.Widgets;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Lays widgets out left to right and wraps to a new row when an item runs out of room.
 */
@Environment(EnvType.CLIENT)
final class Flow {
    /** Space a leading mark takes, mark plus gap. */
    static final int MARK_WIDTH = 11;

    private final Group group;
    private final int left;
    private final int width;

    /**
     * The cursor position. rowHeight is the tallest item placed on the current row, and 0 while
     * the row is empty.
     */
    private int x;
    private int y;
    private int rowHeight;

    Flow(Group group, int left, int top, int width) {
        this.group = group;
        this.left = left;
        this.width = width;
        this.x = left;
        this.y = top;
    }

    /** Starts a new row when an item of the given preferred width would not fit. */
    private void fit(int preferred) {
        // An item never wraps while the cursor is at the row start, so an oversize item takes its
        // own row instead of producing empty rows.
        if (this.x > this.left && this.x + preferred > this.left + this.width) {
            newRow();
        }
    }

    private void advance(int consumed, int height) {
        // Every item is followed by a 6 gap, even the last one on a row, and remaining() counts
        // that gap as used.
        this.x += consumed + Theme.GAP;
        this.rowHeight = Math.max(this.rowHeight, height);
    }

    /** Finishes the current row; a no-op on an empty one. */
    void newRow() {
        // Repeated calls add no blank rows. A row holding only zero-height items still advances,
        // because x has moved.
        if (this.x == this.left && this.rowHeight == 0) {
            return;
        }
        this.x = this.left;
        this.y += this.rowHeight + Theme.GAP;
        this.rowHeight = 0;
    }

    int bottom() {
        // Excludes the trailing 6 gap. With y = 40 and rowHeight 25 this returns 65.
        return this.y + this.rowHeight;
    }

    /** Width still free on the current row. */
    int remaining() {
        return this.left + this.width - this.x;
    }

    /** Starts a fresh row if a group of this combined width would not fit beside the cursor. */
    void keepTogether(int preferredWidth) {
        // Clamped to the row width, so a group wider than the row wraps only when the cursor is
        // not at the row start.
        fit(Math.min(this.width, preferredWidth));
    }

    /** A captioned field: a caption label above the widget. */
    <T extends Widget> T field(String caption, T widget, int preferred) {
        return field(caption, widget, preferred, null);
    }

    /** A captioned field, its caption led by an optional mark. */
    <T extends Widget> T field(String caption, T widget, int preferred, Widget mark) {
        int markWidth = mark == null ? 0 : Flow.MARK_WIDTH;
        // A picker reserves room for its widest option.
        if (widget instanceof Widgets.PickerButton picker) {
            preferred = Math.max(preferred, picker.preferredWidth());
        }
        // The item is at least as wide as its caption, but never wider than the row.
        int captionWidth = markWidth + Draw.width(Theme.CAPTION, caption) + 2;
        // For example, with a mark and a caption 40 wide, captionWidth = 11 + 40 + 2 = 53. With
        // preferred 40 and a row of 200, consumed is 53.
        int consumed = Math.min(this.width, Math.max(preferred, captionWidth));
        fit(consumed);
        Widgets.Label header = new Widgets.Label(caption, Theme.CAPTION, Theme.TEXT_DIM);
        // The caption shares the widget's enabledWhen and tooltip.
        header.enabledWhen = widget.enabledWhen;
        header.tooltip = widget.tooltip;
        if (mark != null) {
            // The 9 by 9 mark sits 1 above the caption line.
            this.group.add(mark).bounds(this.x, this.y - 1, 9, 9);
        }
        this.group.add(header).bounds(this.x + markWidth, this.y, consumed - markWidth, 7);
        // The widget starts 9 below the caption and is 16 tall, giving the 25 passed to advance.
        this.group.add(widget).bounds(this.x, this.y + Theme.LABEL_HEIGHT, consumed, Theme.INPUT_HEIGHT);
        advance(consumed, Theme.FIELD_HEIGHT);
        return widget;
    }

    /** A control placed where a captioned field's widget would sit. */
    <T extends Widget> T control(T widget, int preferred) {
        int consumed = Math.min(this.width, preferred);
        fit(consumed);
        // Uses the same vertical slot as a field's widget, so it lines up with fields on the same
        // row.
        this.group.add(widget).bounds(this.x, this.y + Theme.LABEL_HEIGHT, consumed, Theme.INPUT_HEIGHT);
        advance(consumed, Theme.FIELD_HEIGHT);
        return widget;
    }

    /** A control vertically centered in a field-height row. */
    <T extends Widget> T centered(T widget, int preferred) {
        int consumed = Math.min(this.width, preferred);
        fit(consumed);
        // In a 25-tall slot a 16-tall widget leaves 9 spare: 4 above and 5 below.
        this.group.add(widget).bounds(this.x, this.y + 4, consumed, Theme.INPUT_HEIGHT);
        advance(consumed, Theme.FIELD_HEIGHT);
        return widget;
    }

    /** A widget placed at the cursor with its own height. */
    <T extends Widget> T plain(T widget, int preferred, int height) {
        int consumed = Math.min(this.width, preferred);
        fit(consumed);
        this.group.add(widget).bounds(this.x, this.y, consumed, height);
        advance(consumed, height);
        return widget;
    }
}
