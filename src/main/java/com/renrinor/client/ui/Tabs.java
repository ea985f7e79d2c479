/*
 * Draws a horizontal strip of icon tabs, each with an optional label and count, and a 2 px accent
 * underline under the selected tab. Tabs are added with chained tab calls before use. render and
 * mouseClicked both walk the tabs left to right with the same tabWidth results, so a click lands
 * on the tab drawn under it. The selected index is read from a supplier each frame. A click on a
 * different tab calls onSelect, and the underline then eases toward that tab's position and width.
 */
package com.renrinor.client.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;

/**
 * Icon tabs with counts, collapsing to icons only when the strip is too narrow to show the
 * labels. An underline follows the selection with an ease instead of jumping.
 */
@Environment(EnvType.CLIENT)
public final class Tabs extends Widget {

	private static final int PADDING = 7;
	private static final int ICON_SLOT = 12;

	public Tabs(Ui ui, IntSupplier selected, IntConsumer onSelect) {
		this.ui = ui;
		this.selected = selected;
		this.onSelect = onSelect;
	}

	@Environment(EnvType.CLIENT)
	private record Tab(char icon, String label, IntSupplier badge) {
	}

	private final Ui ui;
	private final List<Tab> tabs = new ArrayList<>();
	private final IntSupplier selected;
	private final IntConsumer onSelect;
	private final Tween barX = new Tween(0, 220, Tween.EASE_IN_OUT);
	private final Tween barWidth = new Tween(0, 220, Tween.EASE_IN_OUT);
	/**
	 * False until the first frame places the underline; settle clears it so the next frame snaps
	 * again.
	 */
	private boolean placed;

	public Tabs tab(char icon, String label, IntSupplier badge) {
		this.tabs.add(new Tab(icon, label, badge));
		return this;
	}

	private String badge(Tab tab) {
		// A null badge supplier counts as zero.
		int count = tab.badge == null ? 0 : tab.badge.getAsInt();
		// A zero count shows no badge rather than "0".
		return count > 0 ? Integer.toString(count) : "";
	}

	private int tabWidth(Tab tab, boolean labels) {
		String badge = badge(tab);
		// Example: an icon-only tab without a badge is 7*2+12 = 26 px wide; a label adds 2 px plus
		// its text width, and a badge adds 4 px plus its digits.
		int width = PADDING * 2 + ICON_SLOT;
		if (labels) {
			width += 2 + Draw.width(Theme.MEDIUM, tab.label);
		}
		return width + (badge.isEmpty() ? 0 : 4 + Draw.width(Theme.MONO, badge));
	}

	private boolean showLabels() {
		int total = 0;
		for (Tab tab : tabs) {
			total += tabWidth(tab, true);
		}
		// All or nothing: labels show on every tab only when all labelled widths together fit in
		// w.
		return total <= this.w;
	}

	@Override
	public void render(class_332 context, int mouseX, int mouseY) {
		boolean labels = showLabels();
		int current = selected.getAsInt();

		Draw.rect(context, x, y + h - 1, w, 1, Theme.HAIRLINE);

		int left = x;
		// Centred in the height above the 2 px underline band.
		float centerY = y + (h - 2) / 2.0F;
		for (int i = 0; i < tabs.size(); i++) {
			Tab tab = tabs.get(i);
			int width = tabWidth(tab, labels);
			boolean hovered = mouseX >= left && mouseX < left + width && mouseY >= y && mouseY < y + h;
			int color = i == current ? Theme.TEXT : hovered ? Theme.white(0.8F) : Theme.TEXT_DIM;

			if (hovered && i != current) {
				Draw.round(context, left, y, width, h - 2, Theme.white(0.05F));
			}

			float cursor = left + PADDING;
			Draw.icon(context, tab.icon, cursor + ICON_SLOT / 2.0F, centerY, i == current ? Theme.ACCENT : color);
			cursor += ICON_SLOT;

			if (labels) {
				Draw.text(context, Theme.MEDIUM, tab.label, cursor + 2, centerY, color);
				cursor += 2 + Draw.width(Theme.MEDIUM, tab.label);
			}

			String badge = badge(tab);
			if (!badge.isEmpty()) {
				Draw.text(context, Theme.MONO, badge, cursor + 4, centerY, Theme.TEXT_FAINT);
			}

			// Only the selected tab moves the underline; if the index matches no tab, the bar
			// stays where it was.
			if (i == current) {
				// The underline glides under a newly selected tab; until placed it lands instantly.
				if (placed) {
					barX.set(left);
					barWidth.set(width);
				} else {
					barX.snap(left);
					barWidth.snap(width);
					placed = true;
				}
			}

			left += width;
		}

		Draw.rect(context, Math.round(barX.get()), y + h - 2, Math.round(barWidth.get()), 2, Theme.ACCENT);
	}

	/** Make the underline snap to the selected tab on the next frame instead of gliding. */
	public void settle() {
		placed = false;
	}

	@Override
	public boolean mouseClicked(double mouseX, double mouseY, int button) {
		if (button != 0) {
			return false;
		}

		boolean labels = showLabels();
		int left = x;
		for (int i = 0; i < tabs.size(); i++) {
			int width = tabWidth(tabs.get(i), labels);
			if (mouseX >= left && mouseX < left + width) {
				// A click on the already selected tab is still consumed, but without a sound or
				// callback.
				if (i != selected.getAsInt()) {
					ui.playClick();
					onSelect.accept(i);
				}
				return true;
			}
			left += width;
		}
		// A click right of the last tab is not handled.
		return false;
	}
}
