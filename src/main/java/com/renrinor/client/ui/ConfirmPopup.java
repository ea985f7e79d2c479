/*
 * Shows a centred dialog with a title, a one-line message and a row of buttons built from specs
 * collected by chained action calls. layout turns each spec into a button that closes the popup
 * and then runs its callback. It then sizes the dialog to the widest of the title, the message and
 * the button row, and right-aligns the buttons along the bottom.
 */
package com.renrinor.client.ui;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Modal confirmation dialog — title, message and a row of buttons built from a
 * small spec. It owns its callbacks, so a caller can open one and forget it.
 */
@Environment(EnvType.CLIENT)
public final class ConfirmPopup extends Popup {

    @Environment(EnvType.CLIENT)
    private record Action(Widgets.Button.Kind kind, String label, Runnable run) {
    }

    private final String title;
    private final String message;
    private final List<Action> actions = new ArrayList<>();

    public ConfirmPopup(Ui ui, String title, String message) {
        super(ui);
        this.title = title;
        this.message = message;
    }

    /** Adds a button. {@code run} fires after the popup closes, so it may open another one. */
    public ConfirmPopup action(Widgets.Button.Kind kind, String label, Runnable run) {
        actions.add(new Action(kind, label, run));
        return this;
    }

    @Override
    public void layout(int screenWidth, int screenHeight) {
        int pad = 12;
        root.clear();
        List<Widgets.Button> buttons = new ArrayList<>();
        int actionsWidth = 0;
        for (Action action : actions) {
            Runnable run = action.run;
            // Closing comes first, so the callback runs with this popup already gone.
            Widgets.Button button = new Widgets.Button(ui, action.kind, (char) 0, action.label, () -> {
                ui.closePopup();
                run.run();
            });
            buttons.add(button);
            actionsWidth += button.preferredWidth() + 6;
        }
        // Removes the trailing gap: buttons 40 and 50 wide give 96. With no actions this drops to
        // -6, which the max below absorbs.
        actionsWidth -= 6;
        int messageWidth = Math.max(Draw.width(Theme.HEADING, title), Draw.width(Theme.BODY, message));
        // Capped at the screen width minus 24, which leaves at least 12 pixels on each side.
        w = Math.min(screenWidth - 24, Math.max(actionsWidth, messageWidth) + pad * 2);
        // 82 pixels: 12 of padding at the top, at the bottom and between message and buttons,
        // around a 12-pixel title, an 8-pixel gap, a 10-pixel message and a 16-pixel button row.
        h = pad + 12 + 8 + 10 + pad + 16 + pad;
        x = (screenWidth - w) / 2;
        y = (screenHeight - h) / 2;
        int inner = w - pad * 2;
        root.add(new Widgets.Label(title, Theme.HEADING, Theme.TEXT))
            .bounds(x + pad, y + pad, inner, 12);
        root.add(new Widgets.Label(message, Theme.BODY, Theme.TEXT_DIM))
            .bounds(x + pad, y + pad + 12 + 8, inner, 10);
        // Starts so that the last button ends at the right padding.
        int cursor = x + w - pad - actionsWidth;
        int barY = y + h - pad - 16;
        for (Widgets.Button button : buttons) {
            int width = button.preferredWidth();
            root.add(button).bounds(cursor, barY, width, 16);
            cursor += width + 6;
        }
    }
}
