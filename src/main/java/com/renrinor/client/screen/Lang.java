package com.renrinor.client.screen;

import java.math.BigDecimal;
import java.math.RoundingMode;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;

/** Localized text and plain number formatting shared across the menu tabs. */
@Environment(EnvType.CLIENT)
final class Lang {
    private Lang() {
    }

    /** Resolves an {@code entity-manager.*} translation key. */
    static String tr(String key, Object... args) {
        return class_2561.method_43469("entity-manager." + key, args).getString();
    }

    /** A double rendered without scientific notation, trimmed of trailing zeros. */
    static String number(double value, int scale) {
        // BigDecimal.valueOf throws on NaN and infinities, so they print as "0".
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return "0";
        }
        BigDecimal decimal = BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).stripTrailingZeros();
        // A value that rounds to zero prints as "0". toPlainString undoes the exponent form that
        // stripTrailingZeros can produce: 1e7 at scale 0 gives "10000000", not "1E+7", and 1.25 at
        // scale 3 gives "1.25".
        return decimal.signum() == 0 ? "0" : decimal.toPlainString();
    }
}
