package com.renrinor.client.ui;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2583;
import net.minecraft.class_2960;

/**
 * A font: a Minecraft font resource plus the metrics that place it.
 *
 * <p>Text is placed by its cap band — {@link #capHeight()} tall at {@link #capTop()}
 * — rather than by the line box, so faces with different ink bands can share one
 * centre line.
 *
 * @param id the font resource
 * @param bold force the bold variant of the face
 * @param scale effective size relative to the body text
 * @param capTop top of the font's cap band, measured from the top of the line box
 * @param capHeight height of that band, used to centre text on a row
 */
@Environment(EnvType.CLIENT)
public record Font(class_2960 id, boolean bold, float scale, float capTop, float capHeight) {

    /** The vanilla face at a given size. */
    static Font vanilla(float scale, boolean bold) {
        // Vanilla glyphs put their cap band at the top of the line box, 7 px tall.
        return new Font(class_2583.field_24359, bold, scale, 0, 7);
    }

    /** An icon font from this mod's resources, with fixed-size glyphs. */
    static Font icons(String face, float size) {
        // Icon glyphs sit 3 px above the line box top, with a cap band equal to their size, so
        // they centre on the same line as text. They never scale and are never bold.
        return new Font(new class_2960("entity-manager", face), false, 1, -3f, size);
    }

    /** Overlays this font's face on a style, keeping its other attributes. */
    public class_2583 apply(class_2583 style) {
        class_2583 out = style.method_27704(id);
        // Bold can only be turned on here; a non-bold font leaves the style's own bold setting as
        // it was.
        return bold ? out.method_10982(true) : out;
    }
}
