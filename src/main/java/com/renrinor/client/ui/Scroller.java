package com.renrinor.client.ui;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_156;
import net.minecraft.class_332;

/**
 * Scroll state for one viewport plus its {@link #renderBar bar}.
 *
 * <p>The applied scroll eases toward a target, so wheel gestures glide instead of jumping.
 */
@Environment(EnvType.CLIENT)
public final class Scroller {

	/** Width of the bar along the scrolled edge. */
	public static final int BAR_WIDTH = 3;

	/** GUI pixels travelled per wheel notch. */
	private static final float WHEEL_STEP = 28;

	/** Time constant of the glide toward the target, in milliseconds. */
	private static final float SMOOTHING_MS = 55;

	/** A thumb is never shrunk below this, however long the content. */
	private static final int MIN_THUMB = 12;

	private float target;
	/** Current eased offset. */
	private float value;
	private float max;

	private long lastUpdate;

	private boolean dragging;
	private float grabOffset;

	public void reset() {
		target = value = 0;
	}

	/**
	 * Refresh the range and advance the glide. Call once per rendered frame, before anything
	 * reads {@link #value}.
	 *
	 * @return the smoothed offset to draw with
	 */
	public float update(float max) {
		// The range is negative when the content fits, so it is clamped to 0.
		this.max = Math.max(0, max);
		// Re-clamped every frame because the content may have shrunk since the target was set.
		target = Math.min(this.max, Math.max(0, target));

		long now = class_156.method_658();
		// Capped at 100 ms, so the first call or a long pause moves at most about 84% of the gap.
		// A 16 ms frame moves about 25%.
		float elapsed = Math.min(100, now - lastUpdate);
		lastUpdate = now;
		float ease = 1 - (float) Math.exp(-elapsed / SMOOTHING_MS);
		value += (target - value) * ease;

		// Settle instead of asymptoting forever.
		if (Math.abs(target - value) < 0.1F) {
			value = target;
		}
		value = Math.min(this.max, Math.max(0, value));
		return value;
	}

	public float value() {
		return value;
	}

	public boolean canScroll() {
		return max > 0;
	}

	public void wheel(double amount) {
		// Wheel up (positive) moves the viewport up, which is smaller content offsets.
		target = Math.min(max, Math.max(0, target - (float) amount * WHEEL_STEP));
	}

	/** Scroll just enough to bring {@code [start, end)} inside a viewport {@code view} tall. */
	public void reveal(float start, float end, float view) {
		// No clamping happens here. The next update brings the target back inside [0, max].
		if (start < target) {
			target = start;
		} else if (end > target + view) {
			target = end - view;
		}
	}

	private float thumbSize(int trackHeight, float view) {
		// The thumb is proportional to the visible share. A 200 track with view 200 and max 600
		// gives 200·200/800 = 50.
		return Math.max(MIN_THUMB, trackHeight * view / (view + max));
	}

	/** Draw the bar at {@code x}, spanning {@code height} pixels down from {@code y}. */
	public void renderBar(class_332 context, int x, int y, int height, float view, boolean hot) {
		if (max <= 0) {
			return;
		}

		float thumb = thumbSize(height, view);
		// value / max maps the offset onto the free track: 0 puts the thumb at the top, max puts
		// it at the bottom.
		int top = y + Math.round((height - thumb) * value / max);
		int fill = Theme.white(!hot && !dragging ? 0.14F : 0.3F);
		Draw.rect(context, x, top, BAR_WIDTH, Math.round(thumb), fill);
	}

	/**
	 * Begin a drag. A press on the thumb grabs it where it was touched; anywhere else on the
	 * track centres the thumb under the cursor.
	 */
	public boolean barClicked(double mouseY, int y, int height, float view) {
		if (max <= 0) {
			return false;
		}

		float thumb = thumbSize(height, view);
		float top = y + (height - thumb) * value / max;
		// A press outside the thumb grabs its middle, so the thumb centres under the cursor.
		grabOffset = mouseY >= top && mouseY < top + thumb ? (float) mouseY - top : thumb / 2;
		dragging = true;
		barDragged(mouseY, y, height, view);
		return true;
	}

	public void barDragged(double mouseY, int y, int height, float view) {
		if (!dragging || max <= 0) {
			return;
		}

		float travel = height - thumbSize(height, view);
		// When the thumb fills the whole track there is no travel, and dividing by it would fail.
		if (travel <= 0) {
			return;
		}
		// The drag is literal: it moves the content directly and bypasses the glide.
		target = Math.min(max, Math.max(0, ((float) mouseY - grabOffset - y) / travel * max));
		value = target;
	}

	public void release() {
		dragging = false;
	}
}
