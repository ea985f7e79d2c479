package com.renrinor.client;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import com.renrinor.TestGame;
import com.renrinor.client.screen.EntityManagerScreen;
import com.renrinor.client.ui.Group;
import com.renrinor.client.ui.Popup;
import com.renrinor.client.ui.ScrollPane;
import com.renrinor.client.ui.Scroller;
import com.renrinor.client.ui.Tabs;
import com.renrinor.client.ui.TextInput;
import com.renrinor.client.ui.VirtualList;
import com.renrinor.client.ui.Widget;
import com.renrinor.client.ui.Widgets;
import com.renrinor.config.EntityConfig;
import com.renrinor.config.Profile;

import net.minecraft.class_304;
import net.minecraft.class_332;
import net.minecraft.class_3675;
import net.minecraft.class_370;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

/** Drives the editor as the game passes input, at positions found in the screen's widget tree. */
final class Driver {
	/** A widget at its screen position, and the scroll pane it sits in. */
	record At(Widget w, int x, int y, ScrollPane pane) {
		double cx() {
			return x + Math.min(w.w, 20) / 2.0;
		}

		double cy() {
			return y + w.h / 2.0;
		}
	}

	final TestGame game;
	/** The last frame drawn (headless: it records the texts). */
	class_332 last;

	/** A started game whose editor opens with no remembered navigation. */
	Driver(TestGame game) {
		this.game = game;
		get(null, EntityManagerScreen.class, "lastEntityId", (Object) null);
		get(null, EntityManagerScreen.class, "lastProfileId", "default");
		get(null, EntityManagerScreen.class, "lastSection", 0);
	}

	/** K pressed, then one client tick. */
	class_437 pressK() {
		class_304.press(GLFW.GLFW_KEY_K);
		game.client.tickOnce();
		frame();
		return screen();
	}

	class_437 screen() {
		return game.client.field_1755;
	}

	<T> T field(String name) {
		return get(screen(), EntityManagerScreen.class, name);
	}

	EntityConfig entity() {
		return this.<com.renrinor.config.EntityManagerConfig>field("pending").entities.get(this.<String>field("entityId"));
	}

	Profile profile() {
		return entity().byId(field("profileId"));
	}

	/** A private field's value, first set to the value given after it when there is one. */
	@SuppressWarnings("unchecked")
	static <T> T get(Object o, Class<?> c, String name, Object... value) {
		try {
			Field f = c.getDeclaredField(name);
			f.setAccessible(true);
			if (value.length > 0) {
				f.set(o, value[0]);
			}
			return (T) f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** One frame with the pointer at (x, y); rebuilds requested by input happen here, as in the game. */
	void frame(double x, double y) {
		if (screen() != null) {
			last = new class_332();
			screen().method_25394(last, (int) x, (int) y, 0);
		}
	}

	void frame() {
		frame(0, 0);
	}

	/** Every widget of the screen, then of its open popup, with screen positions, in drawing order. */
	List<At> tree() {
		List<At> out = new ArrayList<>();
		walk(field("root"), 0, 0, null, out);
		Popup popup = field("popup");
		if (popup != null) {
			walk(get(popup, Popup.class, "root"), 0, 0, null, out);
		}
		return out;
	}

	private static void walk(Widget w, int dx, int dy, ScrollPane pane, List<At> out) {
		out.add(new At(w, w.x + dx, w.y + dy, pane));
		if (w instanceof ScrollPane p) {
			Scroller s = get(p, ScrollPane.class, "scroller");
			dx += p.x;
			dy += p.y + Math.round(p.slide - s.value());
			pane = p;
		}
		if (w instanceof Group g) {
			for (Widget child : List.copyOf(Driver.<List<Widget>>get(g, Group.class, "children"))) {
				walk(child, dx, dy, pane, out);
			}
		}
	}

	/** A label's text, a button's label, else the tooltip or a text field's placeholder. */
	static String text(Widget w) {
		if (w instanceof Widgets.Label) {
			return String.valueOf(Driver.<Supplier<?>>get(w, Widgets.Label.class, "text").get());
		}
		String label = w instanceof Widgets.Button ? get(w, Widgets.Button.class, "label") : "";
		if (!label.isEmpty()) {
			return label;
		}
		return w.tooltip != null ? w.tooltip.getString() : w instanceof TextInput t ? t.placeholder : null;
	}

	/** The n-th widget of this type named so by its caption (the label before it) or its own text; null names match any. */
	At find(Class<?> type, String name, int n) {
		List<At> all = tree();
		for (int i = 0; i < all.size(); i++) {
			At at = all.get(i);
			boolean captioned = i > 0 && all.get(i - 1).w instanceof Widgets.Label && name != null && name.equals(text(all.get(i - 1).w));
			if (type.isInstance(at.w) && (name == null || captioned || name.equals(text(at.w))) && n-- == 0) {
				return at;
			}
		}
		throw new AssertionError("no " + type.getSimpleName() + " '" + name + "'");
	}

	At find(Class<?> type, String name) {
		return find(type, name, 0);
	}

	/** The widget just before a caption: a field's mark. */
	At mark(String caption) {
		List<At> all = tree();
		return all.get(all.indexOf(find(Widgets.Label.class, caption)) - 1);
	}

	/** A press and release on the widget, first wheeling its scroll pane until it is in view. */
	void click(At at) {
		ScrollPane pane = at.pane;
		if (pane != null && (at.cy() < pane.y || at.cy() >= pane.y + pane.h)) {
			screen().method_25401(pane.x + 4, pane.y + 4, 0, Math.floor((pane.y + pane.h / 2.0 - at.cy()) / 28));
			Scroller s = get(pane, ScrollPane.class, "scroller");
			for (int i = 0; i < 100 && s.value() != Driver.<Float>get(s, Scroller.class, "target"); i++) {
				sleep(5);
				frame();
			}
			Widget w = at.w;
			at = tree().stream().filter(a -> a.w == w).findFirst().orElseThrow();
		}
		click(at.cx(), at.cy());
	}

	void click(double x, double y) {
		screen().method_25402(x, y, 0);
		screen().method_25406(x, y, 0);
		frame(x, y);
	}

	void type(String chars) {
		for (char c : chars.toCharArray()) {
			screen().method_25400(c, 0);
		}
		frame();
	}

	void key(int key) {
		screen().method_25404(key, 0, 0);
		frame();
	}

	/** A key pressed with Ctrl held down. */
	void ctrl(int key) {
		class_3675.setKeyDown(GLFW.GLFW_KEY_LEFT_CONTROL, true);
		try {
			screen().method_25404(key, 0, GLFW.GLFW_MOD_CONTROL);
		} finally {
			class_3675.setKeyDown(GLFW.GLFW_KEY_LEFT_CONTROL, false);
		}
		frame();
	}

	/** Clicks a text field, then Ctrl+A and Backspace clear it, then the characters are typed. */
	void fill(At at, String chars) {
		click(at);
		ctrl(GLFW.GLFW_KEY_A);
		screen().method_25404(GLFW.GLFW_KEY_BACKSPACE, 0, 0);
		type(chars);
	}

	/** Ticks the game (running the client's queued tasks) until the condition holds. */
	void until(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			game.ticks(1);
			frame();
			sleep(5);
		}
	}

	/** Waits for a toast, then clears them so the next call waits for a new one. */
	class_370 toast() {
		until("a toast", () -> !game.client.method_1566().visible().isEmpty());
		class_370 toast = game.client.method_1566().visible().get(0);
		game.client.method_1566().clear();
		return toast;
	}

	/** The ids of the sidebar's rows. */
	List<String> shown() {
		return this.<List<?>>field("shownEntities").stream().map(row -> Driver.<String>get(row, row.getClass(), "id")).toList();
	}

	/** Selects a mob in the sidebar: its id typed into the search box, then its row clicked. */
	void select(String id) {
		fill(find(TextInput.class, "Search mobs"), id);
		At list = find(VirtualList.class, null);
		click(list.x + 20, list.y + 12);
	}

	/** Clicks the i-th section tab (icon-only tabs without counts are 26 wide). */
	void tab(int i) {
		At tabs = find(Tabs.class, null);
		click(tabs.x + 26 * i + 13, tabs.y + 10);
	}

	/** Clicks along the profile strip until the profile with this id is selected. */
	void chip(String id) {
		At strip = tree().stream().filter(a -> a.w.getClass().getSimpleName().equals("ProfileStrip")).findFirst().orElseThrow();
		for (int x = strip.x + 2; x < strip.x + strip.w.w && !id.equals(field("profileId")); x += 6) {
			click(x, strip.y + 10);
		}
	}

	/** Whether a frame with the pointer resting on the widget past the tooltip delay shows this text. */
	boolean tooltipShown(Supplier<At> widget, String text) {
		sleep(210); // the content's slide-in ends
		frame();
		At at = widget.get();
		frame(at.cx(), at.cy());
		sleep(460);
		frame(at.cx(), at.cy());
		return String.join(" ", last.texts()).contains(text);
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}
}
