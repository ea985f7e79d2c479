package com.renrinor.client.screen;

import com.renrinor.client.ui.Group;
import com.renrinor.client.ui.Theme;
import com.renrinor.client.ui.Widgets;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/** A group card whose panel is sized to fit its content when closed. */
@Environment(EnvType.CLIENT)
final class Card {
    final Flow flow;
    final int x, y, w;
    private final Widgets.Panel panel;

    Card(Group group, int x, int y, int w, int headerHeight) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.panel = group.add(new Widgets.Panel(Theme.CARD, Theme.HAIRLINE));
        // Content starts 8 below the card top, and a header adds its height plus 6. With y = 100
        // and a header of 12, innerY is 126; with no header it is 108.
        int innerY = y + Theme.PAD + (headerHeight > 0 ? headerHeight + Theme.GAP : 0);
        // The padding is 8 on each side, so the flow gets w - 16.
        this.flow = new Flow(group, x + Theme.PAD, innerY, w - 2 * Theme.PAD);
    }

    void stripe(int color) {
        this.panel.stripe = color;
    }

    /** Sizes the panel to the flow's content and returns the y below the card. */
    int close() {
        // Call this only after all content is added, because the height is taken from
        // flow.bottom() at this moment. The bottom padding of 8 matches the top padding.
        int bottom = this.flow.bottom() + Theme.PAD;
        this.panel.bounds(this.x, this.y, this.w, bottom - this.y);
        // Leaves a gap of 6 before the next card.
        return bottom + Theme.GAP;
    }
}
