package com.renrinor.client.ui;

import java.util.function.BooleanSupplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;

/** Base of every widget: a rectangle that draws itself and takes pointer input in GUI coordinates. */
@Environment(EnvType.CLIENT)
public abstract class Widget {
	public int x;
	public int y;
	public int w;
	public int h;

	/** Shown after the hover delay; {@code null} for none. */
	public class_2561 tooltip;

	/** Whether the widget takes input; {@code null} means always enabled. */
	public BooleanSupplier enabledWhen;

	public Widget bounds(int x, int y, int w, int h) {
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
		return this;
	}

	public boolean enabled() {
		return enabledWhen == null || enabledWhen.getAsBoolean();
	}

	/** Half-open bounds: the right and bottom edges are outside. */
	public boolean contains(double mouseX, double mouseY) {
		return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
	}

	/** The widget under the pointer, for hover and tooltips. */
	public Widget pick(double mouseX, double mouseY) {
		return contains(mouseX, mouseY) ? this : null;
	}

	public void render(class_332 context, int mouseX, int mouseY) {
	}

	public boolean mouseClicked(double mouseX, double mouseY, int button) {
		return false;
	}

	public void mouseReleased(double mouseX, double mouseY, int button) {
	}

	public void mouseDragged(double mouseX, double mouseY, int button) {
	}

	public boolean mouseScrolled(double mouseX, double mouseY, double amount) {
		return false;
	}
}
