// Stand-in for Minecraft's Screen (client.gui.screen.Screen): a full-window GUI that gets input in GUI units.
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public abstract class class_437 {
	protected final class_2561 title;
	protected class_310 client;
	/** width / height, in GUI units */
	public int field_22789;
	public int field_22790;

	protected class_437(class_2561 title) {
		this.title = title;
	}

	/** Stand-in only (init(MinecraftClient, int, int)): sizes the screen and builds it; called on open and on resize. */
	public final void init(class_310 client, int width, int height) {
		this.client = client;
		this.field_22789 = width;
		this.field_22790 = height;
		method_25426();
	}

	/** Stand-in only. */
	public class_2561 title() {
		return title;
	}

	/** init */
	protected void method_25426() {
	}

	/** removed */
	public void method_25432() {
	}

	/** render */
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
	}

	/** mouseClicked */
	public boolean method_25402(double mouseX, double mouseY, int button) {
		return false;
	}

	/** mouseReleased */
	public boolean method_25406(double mouseX, double mouseY, int button) {
		return false;
	}

	/** mouseDragged */
	public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
		return false;
	}

	/** mouseScrolled */
	public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
		return false;
	}

	/** keyPressed: Escape closes when the screen allows it. */
	public boolean method_25404(int keyCode, int scanCode, int modifiers) {
		if (keyCode == GLFW.GLFW_KEY_ESCAPE && method_25422()) {
			method_25419();
			return true;
		}
		return false;
	}

	/** charTyped */
	public boolean method_25400(char chr, int modifiers) {
		return false;
	}

	/** shouldCloseOnEsc */
	public boolean method_25422() {
		return true;
	}

	/** close */
	public void method_25419() {
		(client != null ? client : class_310.method_1551()).method_1507(null);
	}

	/** hasControlDown */
	public static boolean method_25441() {
		return class_3675.isKeyDown(GLFW.GLFW_KEY_LEFT_CONTROL) || class_3675.isKeyDown(GLFW.GLFW_KEY_RIGHT_CONTROL);
	}

	/** hasShiftDown */
	public static boolean method_25442() {
		return class_3675.isKeyDown(GLFW.GLFW_KEY_LEFT_SHIFT) || class_3675.isKeyDown(GLFW.GLFW_KEY_RIGHT_SHIFT);
	}

	private static boolean altDown() {
		return class_3675.isKeyDown(GLFW.GLFW_KEY_LEFT_ALT) || class_3675.isKeyDown(GLFW.GLFW_KEY_RIGHT_ALT);
	}

	private static boolean controlOnly(int keyCode, int key) {
		return keyCode == key && method_25441() && !method_25442() && !altDown();
	}

	/** isSelectAll */
	public static boolean method_25439(int keyCode) {
		return controlOnly(keyCode, GLFW.GLFW_KEY_A);
	}

	/** isCopy */
	public static boolean method_25438(int keyCode) {
		return controlOnly(keyCode, GLFW.GLFW_KEY_C);
	}

	/** isCut */
	public static boolean method_25436(int keyCode) {
		return controlOnly(keyCode, GLFW.GLFW_KEY_X);
	}

	/** isPaste */
	public static boolean method_25437(int keyCode) {
		return controlOnly(keyCode, GLFW.GLFW_KEY_V);
	}
}
