/*
 * Shows a searchable modal list of entries and reports the id of the one the user picks. Typing in
 * the search field runs filter, which replaces shown, and the inner EntryList reads shown on every
 * call, so rows, count and empty text follow the query at once. A click on a row, or submit, which
 * takes the first shown row, goes through choose: it plays the click, closes the popup and then
 * passes the entry id to onPick. layout builds the title, close button, search field and list,
 * then scrolls the row whose id equals current into view.
 */
package com.renrinor.client.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_332;

/**
 * Searchable popup list for picking one entry. Entries may carry an item {@link class_1799 stack}
 * to render its sprite next to the name.
 */
@Environment(EnvType.CLIENT)
public final class PickerPopup extends Popup {

	/**
	 * Fixed row pitch shared by the list and the reveal math: row i spans i*18 up to (i+1)*18.
	 */
	private static final int ROW_HEIGHT = 18;

	/** One pickable entry. An empty {@code stack} means no sprite is drawn. */
	@Environment(EnvType.CLIENT)
	public record Entry(String id, String name, class_1799 stack) {
	}

	private final String title;
	private final List<Entry> entries;
	private final String current;
	private final Consumer<String> onPick;

	private final TextInput search;
	private final Scroller scroller = new Scroller();
	/** Reserve space on the left for an item sprite only when at least one entry has one. */
	private final boolean icons;

	/**
	 * Either the entries list itself (empty query) or a fresh match list; it is replaced by
	 * filter, never changed in place.
	 */
	private List<Entry> shown;

	/** Label shown in the middle of the list when the search matches nothing. */
	public String emptyText = "";

	public PickerPopup(Ui ui, String title, String searchHint, List<Entry> entries, String current, Consumer<String> onPick) {
		super(ui);
		this.title = title;
		this.entries = entries;
		this.current = current;
		this.onPick = onPick;
		this.shown = entries;
		// Computed once from the full list, so the sprite column stays reserved even when the
		// filtered rows have no stacks.
		this.icons = entries.stream().anyMatch(entry -> !entry.stack().method_7960());

		this.search = new TextInput(ui, "");
		this.search.placeholder = searchHint;
		this.search.icon = Icons.SEARCH;
		this.search.onChange = this::filter;
	}

	private void filter(String query) {
		// The query is trimmed and lowercased, so " Stone " becomes "stone" and matches a name
		// like "Cobblestone"; ids are tested without lowercasing.
		String needle = query.trim().toLowerCase(Locale.ROOT);
		if (needle.isEmpty()) {
			shown = entries;
		} else {
			List<Entry> matches = new ArrayList<>();
			for (Entry entry : entries) {
				if (entry.name().toLowerCase(Locale.ROOT).contains(needle) || entry.id().contains(needle)) {
					matches.add(entry);
				}
			}
			shown = matches;
		}
		// A new match list starts scrolled to the top.
		scroller.reset();
	}

	private void choose(Entry entry) {
		ui.playClick();
		// onPick runs only after the popup is closed.
		ui.closePopup();
		onPick.accept(entry.id());
	}

	@Override
	public TextInput initialFocus() {
		return search;
	}

	@Override
	public boolean submit() {
		// With no matches, returning false reports the submit as unhandled.
		if (shown.isEmpty()) {
			return false;
		}
		choose(shown.get(0));
		return true;
	}

	@Override
	public void layout(int screenWidth, int screenHeight) {
		// Example: on a 320x240 screen w=296, h=220, x=12, y=10, so the box is centred with at
		// least 12 px at each side.
		this.w = Math.min(300, screenWidth - 24);
		this.h = Math.min(330, screenHeight - 20);
		this.x = (screenWidth - w) / 2;
		this.y = (screenHeight - h) / 2;

		root.clear();
		int pad = 10;
		int inner = w - pad * 2;

		root.add(new Widgets.Label(title, Theme.HEADING, Theme.TEXT)).bounds(x + pad, y + pad, inner - 20, 12);
		root.add(new Widgets.Button(ui, Widgets.Button.Kind.GHOST, Icons.CLOSE, "", ui::closePopup))
				.bounds(x + w - pad - 14, y + pad - 2, 16, 16);

		// Below the title: padding 10, label height 12 and a gap of 8; the 16 px search field plus
		// a 6 px gap gives the 22.
		int top = y + pad + 12 + 8;
		root.add(search).bounds(x + pad, top, inner, 16);
		top += 22;

		root.add(new EntryList()).bounds(x + pad, top, inner, y + h - pad - top);

		// Scroll the current entry into view on open.
		for (int i = 0; i < shown.size(); i++) {
			if (shown.get(i).id().equals(current)) {
				// Reveals two rows of context above and below: for i=10 the span is 144 to 234.
				// reveal only moves the scroll when that span lies outside the view.
				scroller.reveal(Math.max(0, i - 2) * ROW_HEIGHT, (i + 3) * ROW_HEIGHT, y + h - pad - top);
				break;
			}
		}
	}

	@Environment(EnvType.CLIENT)
	private final class EntryList extends VirtualList {

		EntryList() {
			super(PickerPopup.this.scroller, ROW_HEIGHT);
		}

		@Override
		protected int count() {
			return shown.size();
		}

		@Override
		protected boolean selected(int index) {
			return shown.get(index).id().equals(current);
		}

		@Override
		protected void renderRow(class_332 context, int index, int x, int y, int width, boolean hovered) {
			Entry entry = shown.get(index);
			int left = x + 6;

			if (icons) {
				if (!entry.stack().method_7960()) {
					context.method_51427(entry.stack(), x + 4, y + 1);
				}
				// Name text starts at 25 px when the sprite column is reserved, otherwise at 6 px.
				left = x + 25;
			}

			float centerY = y + 9.0F;
			int room = x + width - 6 - left;
			String name = Draw.ellipsize(Theme.BODY, entry.name(), room);
			Draw.text(context, Theme.BODY, name, left, centerY, Theme.TEXT);

			// The id is drawn right-aligned only when more than 40 px remain after the name and a
			// 10 px gap.
			int idRoom = room - Draw.width(Theme.BODY, name) - 10;
			if (idRoom > 40 && !entry.id().isEmpty()) {
				Draw.textRight(context, Theme.CAPTION, Draw.ellipsize(Theme.CAPTION, entry.id(), idRoom), x + width - 6, centerY, Theme.TEXT_FAINT);
			}
		}

		@Override
		protected void clicked(int index) {
			choose(shown.get(index));
		}

		@Override
		public void render(class_332 context, int mouseX, int mouseY) {
			super.render(context, mouseX, mouseY);
			if (shown.isEmpty()) {
				// Drawn after the rows, so it appears only over an empty list.
				Draw.textCentered(context, Theme.BODY, emptyText, x + w / 2.0F, y + 18, Theme.TEXT_FAINT);
			}
		}
	}
}
