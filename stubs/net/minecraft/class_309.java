// Stand-in for Minecraft's Keyboard (client.Keyboard): only the clipboard, through AWT when a display exists.
package net.minecraft;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;

public class class_309 {
	private volatile String clipboard = "";

	/** setClipboard */
	public void method_1455(String text) {
		clipboard = text;
		if (!GraphicsEnvironment.isHeadless()) {
			try {
				Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text), null);
			} catch (RuntimeException ignored) {
				// the in-memory copy stays
			}
		}
	}

	/** getClipboard */
	public String method_1460() {
		if (!GraphicsEnvironment.isHeadless()) {
			try {
				Object data = Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
				if (data instanceof String text) {
					return text;
				}
			} catch (Exception ignored) {
				// fall back to the in-memory copy
			}
		}
		return clipboard;
	}
}
