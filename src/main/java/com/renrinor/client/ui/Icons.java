/*
 * Holds named char constants for the icon font's glyphs, which callers pass to drawing code such
 * as Draw.icon or to buttons.
 */
package com.renrinor.client.ui;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/** Glyphs of the icon font, at its private-use codepoints. */
@Environment(EnvType.CLIENT)
public final class Icons {

    /**
     * Private, so this holder of constants is never instantiated.
     */
    private Icons() {
    }

    /**
     * Draw.icon renders a glyph by drawing its char as text in Theme.ICONS, so each constant must
     * name a codepoint that this font defines; changing a value changes the symbol shown
     * everywhere it is used.
     */
    public static final char SEARCH = '\uE155';
    public static final char PLUS = '\uE141';
    public static final char TRASH = '\uE18E';
    public static final char COPY = '\uE0A2';
    public static final char CLOSE = '\uE1B2';
    public static final char CHECK = '\uE070';
    public static final char SAVE = '\uE151';
    public static final char REVERT = '\uE14C';
    public static final char CHEVRON_DOWN = '\uE071';

    public static final char HEART = '\uE0F5';
    public static final char SWORD = '\uE2B3';
    public static final char SWORDS = '\uE2B4';
    public static final char ZAP = '\uE1B4';
    public static final char FLAME = '\uE0D7';
    public static final char PACKAGE = '\uE12D';
    public static final char SHIELD = '\uE15C';
    public static final char SPARKLES = '\uE417';
    public static final char TARGET = '\uE184';
    public static final char SKULL = '\uE221';
    public static final char SLIDERS = '\uE29A';

    public static final char WARNING = '\uE193';
    public static final char GIFT = '\uE0E4';

    public static final char SHIRT = '\uE1CA';
    public static final char DICES = '\uE2C5';
    public static final char ACTIVITY = '\uE038';
    public static final char GAUGE = '\uE1BF';
    public static final char FLASK = '\uE0DA';
    public static final char EYE = '\uE0BE';
    public static final char LOCK = '\uE10F';

    public static final char DOWNLOAD = '\uE0B6';
    public static final char DROPLETS = '\uE0B9';
    public static final char TRENDING_UP = '\uE191';
    public static final char UPLOAD = '\uE19E';
}
