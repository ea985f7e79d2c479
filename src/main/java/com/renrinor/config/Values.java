package com.renrinor.config;

/**
 * Shared clamping and text cleaning for sanitizing configured values.
 */
final class Values {
    private Values() {
    }

    /**
     * Clamps a value into [min, max]. A non-finite value gives the fallback, itself kept in range
     * so a field never ends up outside its bounds.
     */
    static double clamp(double value, double min, double max, double fallback) {
        if (!Double.isFinite(value)) {
            value = fallback;
        }
        return Math.max(min, Math.min(max, value));
    }

    static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Null gives the fallback. Any other text has its control characters stripped and is cut to
     * maxLength; it never becomes the fallback, so callers can compare it with the raw text.
     */
    static String text(String raw, String fallback, int maxLength) {
        if (raw == null) {
            return fallback;
        }
        StringBuilder clean = new StringBuilder(Math.min(raw.length(), maxLength));
        for (int i = 0; i < raw.length() && clean.length() < maxLength; i++) {
            char c = raw.charAt(i);
            if (!Character.isISOControl(c)) {
                clean.append(c);
            }
        }
        return clean.toString();
    }
}
