/*
 * Renders a scrolling list of equal-height rows, drawing only the rows that overlap the visible
 * window. Subclasses supply the row count, row drawing, selection state and click action. The
 * shared Scroller holds the scroll offset and draws the bar. Row positions, hit testing and the
 * drawn range are all derived from index times rowHeight plus the scroll offset.
 */
package com.renrinor.client.ui;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;

/** A fixed-row-height scrolling list that only renders the rows inside the scissor window. */
@Environment(EnvType.CLIENT)
public abstract class VirtualList extends Widget {
    private final Scroller scroller;
    /**
     * Row i spans i*rowHeight to (i+1)*rowHeight in content coordinates.
     */
    private final int rowHeight;

    protected VirtualList(Scroller scroller, int rowHeight) {
        this.scroller = scroller;
        this.rowHeight = rowHeight;
    }

    protected abstract int count();

    protected abstract void renderRow(class_332 context, int index, int rowX, int rowY, int width, boolean hovered);

    protected abstract boolean selected(int index);

    protected abstract void clicked(int index);

    /** Leaves room for the thumb when the list scrolls. */
    private int rowWidth() {
        // Trims 6 px from row width while a bar is present so rows do not run under it.
        return w - (scroller.canScroll() ? 6 : 0);
    }

    private boolean overBar(double mouseX) {
        // The bar's hit area is BAR_WIDTH plus 2 px from the right edge.
        return scroller.canScroll() && mouseX >= x + w - Scroller.BAR_WIDTH - 2;
    }

    private int indexAt(double mouseY) {
        // Adds the scroll offset to get a content position: rowHeight 20, 15 px below the top and
        // scrolled 30 gives floor(45/20) = 2.
        int index = (int) Math.floor((mouseY - y + scroller.value()) / rowHeight);
        // Returns -1 for points above the first row or below the last, so empty space is never
        // hovered or clicked.
        return index >= 0 && index < count() ? index : -1;
    }

    public void reveal(int index) {
        scroller.reveal(index * rowHeight, (index + 1) * rowHeight, h);
    }

    @Override
    public void render(class_332 context, int mouseX, int mouseY) {
        int count = count();
        // Passes content height minus view height, which is zero or negative when every row fits.
        float scroll = scroller.update(count * rowHeight - h);
        boolean inside = contains(mouseX, mouseY);
        // Rows do not highlight while the pointer is over the bar.
        int hovered = inside && !overBar(mouseX) ? indexAt(mouseY) : -1;
        int width = rowWidth();

        // method_44379/method_44380 and method_22903/method_22909 are paired so the bounds and the
        // translation by the snapped negative scroll apply only to the rows.
        context.method_44379(x, y, x + w, y + h);
        context.method_51448().method_22903();
        context.method_51448().method_46416(0F, Draw.snap(-scroll), 0F);
        // rowHeight 20, h 100 and scroll 30 draw rows 1 through 6, capped at count-1.
        int first = Math.max(0, (int) (scroll / rowHeight));
        int last = Math.min(count - 1, (int) ((scroll + h) / rowHeight));
        for (int i = first; i <= last; i++) {
            int top = y + i * rowHeight;
            if (selected(i)) {
                Draw.round(context, x, top, width, rowHeight, Theme.SELECTED);
                Draw.rect(context, x, top + 1, 2, rowHeight - 2, Theme.ACCENT);
            } else if (i == hovered) {
                Draw.round(context, x, top, width, rowHeight, Theme.HOVER);
            }
            renderRow(context, i, x, top, width, i == hovered);
        }
        context.method_51448().method_22909();
        context.method_44380();

        scroller.renderBar(context, x + w - Scroller.BAR_WIDTH, y, h, h, inside && overBar(mouseX));
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button != 0) {
            return false;
        }
        if (overBar(mouseX)) {
            // Bar clicks return the Scroller's answer, while clicks elsewhere are always consumed,
            // even on empty space.
            return scroller.barClicked(mouseY, y, h, h);
        }
        int index = indexAt(mouseY);
        if (index >= 0) {
            clicked(index);
        }
        return true;
    }

    @Override
    public void mouseReleased(double mouseX, double mouseY, int button) {
        scroller.release();
    }

    @Override
    public void mouseDragged(double mouseX, double mouseY, int button) {
        // Every drag is forwarded, whatever the button, and the Scroller decides whether it is
        // moving the thumb.
        scroller.barDragged(mouseY, y, h, h);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double amount) {
        scroller.wheel(amount);
        return true;
    }
}
