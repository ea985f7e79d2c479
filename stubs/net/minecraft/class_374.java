// Stand-in for Minecraft's ToastManager (client.toast.ToastManager): keeps the toasts shown until they expire.
package net.minecraft;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class class_374 {
	private final CopyOnWriteArrayList<class_370> visible = new CopyOnWriteArrayList<>();
	private volatile class_370 last;

	/** Stand-in only: the toast of this type now showing, or null. */
	public class_370 find(class_370.class_9037 type) {
		for (class_370 toast : visible) {
			if (toast.type() == type && !toast.expired()) {
				return toast;
			}
		}
		return null;
	}

	/** Stand-in only: shows a toast (once) and makes it the last one. */
	public void add(class_370 toast) {
		visible.addIfAbsent(toast);
		last = toast;
	}

	/** Stand-in only: the toasts showing now, oldest first. */
	public List<class_370> visible() {
		visible.removeIf(class_370::expired);
		return List.copyOf(visible);
	}

	/** Stand-in only: the toast shown or updated most recently, even if expired; null if none. */
	public class_370 last() {
		return last;
	}

	/** Stand-in only: clearToasts. */
	public void clear() {
		visible.clear();
	}
}
