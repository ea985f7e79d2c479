package com.renrinor.client.ui;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/** The handful of shell services a widget may call back into. */
@Environment(EnvType.CLIENT)
public interface Ui {
    /**
     * TextInput.focused compares by identity, so focused must return the very instance passed
     * here.
     */
    void requestFocus(TextInput input);

    TextInput focused();

    void rebuild();

    void open(Popup popup);

    void closePopup();

    void playClick();
}
