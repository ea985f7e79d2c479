package com.renrinor.client.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;

/**
 * A container that renders its children in insertion order, later ones on top, and hands pointer
 * input to them. Its own bounds never gate dispatch.
 */
@Environment(EnvType.CLIENT)
public class Group extends Widget {
	private final List<Widget> children = new ArrayList<>();

	public <T extends Widget> T add(T widget) {
		children.add(widget);
		return widget;
	}

	public void clear() {
		children.clear();
	}

	@Override
	public void render(class_332 context, int mouseX, int mouseY) {
		for (Widget child : List.copyOf(children)) {
			child.render(context, mouseX, mouseY);
		}
	}

	/** Topmost enabled child under the pointer first; a child returning false lets the click fall through. */
	@Override
	public boolean mouseClicked(double mouseX, double mouseY, int button) {
		for (Widget child : topmostFirst()) {
			if (child.enabled() && child.contains(mouseX, mouseY) && child.mouseClicked(mouseX, mouseY, button)) {
				return true;
			}
		}
		return false;
	}

	/** Every child hears a release, so presses and drags started inside end even off their bounds. */
	@Override
	public void mouseReleased(double mouseX, double mouseY, int button) {
		for (Widget child : topmostFirst()) {
			child.mouseReleased(mouseX, mouseY, button);
		}
	}

	@Override
	public void mouseDragged(double mouseX, double mouseY, int button) {
		for (Widget child : topmostFirst()) {
			child.mouseDragged(mouseX, mouseY, button);
		}
	}

	@Override
	public boolean mouseScrolled(double mouseX, double mouseY, double amount) {
		for (Widget child : topmostFirst()) {
			if (child.contains(mouseX, mouseY) && child.mouseScrolled(mouseX, mouseY, amount)) {
				return true;
			}
		}
		return false;
	}

	/** Disabled children are still picked, so their tooltips can explain the lock. */
	@Override
	public Widget pick(double mouseX, double mouseY) {
		for (Widget child : topmostFirst()) {
			Widget picked = child.pick(mouseX, mouseY);
			if (picked != null) {
				return picked;
			}
		}
		return null;
	}

	/** A copy, so a handler that rebuilds this group does not disturb the dispatch. */
	private List<Widget> topmostFirst() {
		List<Widget> order = new ArrayList<>(children);
		Collections.reverse(order);
		return order;
	}
}
