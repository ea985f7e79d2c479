// Stand-in for Minecraft's SystemToast (client.toast.SystemToast): a titled notice shown by the toast manager.
package net.minecraft;

public class class_370 {
	private final class_9037 type;
	private class_2561 title;
	private class_2561 description;
	private long shownAt;

	private class_370(class_9037 type, class_2561 title, class_2561 description) {
		this.type = type;
		setContent(title, description);
	}

	/** show: a toast of the same type already showing gets the new text and starts over, as in the game. */
	public static void method_1990(class_374 manager, class_9037 type, class_2561 title, class_2561 description) {
		class_370 shown = manager.find(type);
		if (shown != null) {
			shown.setContent(title, description);
		} else {
			shown = new class_370(type, title, description);
		}
		manager.add(shown);
	}

	private synchronized void setContent(class_2561 title, class_2561 description) {
		this.title = title;
		this.description = description;
		this.shownAt = System.currentTimeMillis();
	}

	/** Stand-in only. */
	public class_9037 type() {
		return type;
	}

	public synchronized class_2561 title() {
		return title;
	}

	public synchronized class_2561 description() {
		return description;
	}

	/** Stand-in only: whether its display time has run out. */
	public synchronized boolean expired() {
		return System.currentTimeMillis() - shownAt > type.displayDuration;
	}

	/** SystemToast.Type */
	public static final class class_9037 {
		/** PERIODIC_NOTIFICATION */
		public static final class_9037 field_47588 = new class_9037(10000L);

		final long displayDuration;

		public class_9037(long displayDuration) {
			this.displayDuration = displayDuration;
		}
	}
}
