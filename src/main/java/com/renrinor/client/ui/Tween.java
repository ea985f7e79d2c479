package com.renrinor.client.ui;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_156;

/**
 * Time-based interpolation, retargetable mid-flight: changing the target re-bases from the current
 * value so motion never jumps. Offers two curves: a strong ease-out and a symmetric ease-in-out.
 */
@Environment(EnvType.CLIENT)
public final class Tween {
    private final int durationMs;
    private final int ease;
    private float from;
    private float to;
    private long start;

    public Tween(float initial, int durationMs, int ease) {
        this.durationMs = durationMs;
        this.ease = ease;
        this.from = initial;
        this.to = initial;
    }

    /** cubic-bezier(0.23, 1, 0.32, 1). */
    public static final int EASE_OUT = 0;

    /** cubic-bezier(0.77, 0, 0.175, 1). */
    public static final int EASE_IN_OUT = 1;

    public void set(float target) {
        // An unchanged target is ignored, so calling set every frame never restarts the motion.
        if (target == to) {
            return;
        }
        // Re-bases from the value shown now, so retargeting mid-flight does not jump.
        from = get();
        to = target;
        start = class_156.method_658();
    }

    public void snap(float value) {
        // With from equal to to, get returns at once without reading the clock; start is left as
        // it was.
        from = value;
        to = value;
    }

    /** Jumps to {@code value} and animates towards {@code target} from now. */
    public void play(float value, float target) {
        from = value;
        to = target;
        start = class_156.method_658();
    }

    public float get() {
        if (from == to) {
            return to;
        }
        float t = (float) (class_156.method_658() - start) / durationMs;
        // Once finished, from is set to to, so later calls take the early return.
        if (t >= 1F) {
            from = to;
            return to;
        }
        // Any ease other than EASE_OUT uses the in-out curve.
        float eased = ease == EASE_OUT
            ? bezier(t, 0.23F, 1F, 0.32F, 1F)
            : bezier(t, 0.77F, 0F, 0.175F, 1F);
        return from + (to - from) * eased;
    }

    /** Solves a cubic bezier's y for a given x (the control points' x values are {@code x1} and {@code x2}). */
    private static float bezier(float x, float x1, float y1, float x2, float y2) {
        float lo = 0F;
        float hi = 1F;
        float t = x;
        // Bisects on x for at most 14 halvings, stopping within 0.0005. This relies on x(t) rising
        // for control x values in [0, 1].
        for (int i = 0; i < 14; i++) {
            float value = curve(t, x1, x2);
            if (Math.abs(value - x) < 0.0005F) {
                break;
            }
            if (value < x) {
                lo = t;
            } else {
                hi = t;
            }
            t = (lo + hi) * 0.5F;
        }
        return curve(t, y1, y2);
    }

    private static float curve(float t, float p1, float p2) {
        float inverse = 1F - t;
        // One coordinate of a cubic bezier whose end points are fixed at 0 and 1.
        return 3F * inverse * inverse * t * p1 + 3F * inverse * t * t * p2 + t * t * t;
    }
}
