package com.renrinor.client.ui;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;

/**
 * A modal overlay drawn over the whole screen. Its content is an ordinary widget tree built by
 * {@link #layout}.
 */
@Environment(EnvType.CLIENT)
public abstract class Popup {

	/** Pushed this far toward the camera so the overlay renders above everything else. */
	private static final float Z = 400.0F;

	protected final Ui ui;
	protected final Group root = new Group();
	protected int x;
	protected int y;
	protected int w;
	protected int h;

	private final Tween appear = new Tween(0.0F, 170, Tween.EASE_OUT);

	protected Popup(Ui ui) {
		this.ui = ui;
		// The tween starts at 0 and heads to 1 right away, so every new popup fades in.
		this.appear.set(1.0F);
	}

	/** Position the box and rebuild the child widgets. */
	public abstract void layout(int screenWidth, int screenHeight);

	/** Widget that should receive focus when the popup opens, or {@code null}. */
	public TextInput initialFocus() {
		return null;
	}

	/** Whether {@code (mouseX, mouseY)} lies inside the popup box. */
	public boolean contains(double mouseX, double mouseY) {
		// Half-open bounds: the right and bottom edges are outside.
		return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
	}

	public void render(class_332 context, int screenWidth, int screenHeight, int mouseX, int mouseY) {
		float appeared = appear.get();

		// The push must stay paired with the pop at the end of this method.
		context.method_51448().method_22903();
		context.method_51448().method_46416(0, 0, Z);

		// The backdrop darkens together with the fade-in.
		Draw.rect(context, 0, 0, screenWidth, screenHeight, Theme.fade(Theme.SCRIM, appeared));
		Draw.round(context, x, y, w, h, Theme.SURFACE_RAISED);
		Draw.roundOutline(context, x, y, w, h, Theme.white(0.12F));

		root.render(context, mouseX, mouseY);

		// Fade the content in by covering it with a panel-coloured layer that thins out.
		if (appeared < 1.0F) {
			// This translation stacks on the earlier one, so the cover layer sits at 2 × 400 − 100
			// = 700, above the content at 400.
			context.method_51448().method_46416(0, 0, Z - 100.0F);
			Draw.round(context, x, y, w, h, Theme.fade(Theme.SURFACE_RAISED, 1.0F - appeared));
		}

		context.method_51448().method_22909();
	}

	public void mouseClicked(double mouseX, double mouseY, int button) {
		root.mouseClicked(mouseX, mouseY, button);
	}

	public void mouseReleased(double mouseX, double mouseY, int button) {
		root.mouseReleased(mouseX, mouseY, button);
	}

	public void mouseDragged(double mouseX, double mouseY, int button) {
		root.mouseDragged(mouseX, mouseY, button);
	}

	public void mouseScrolled(double mouseX, double mouseY, double amount) {
		root.mouseScrolled(mouseX, mouseY, amount);
	}

	/** Activate the popup's primary action; returns whether it was handled. */
	public boolean submit() {
		return false;
	}
}
