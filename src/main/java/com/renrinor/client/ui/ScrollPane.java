package com.renrinor.client.ui;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;

/**
 * A group whose children are larger than its viewport, scrolled through a {@link Scroller}.
 * Children render and hit-test in the pane's inner coordinates, either vertically or
 * horizontally. Content outside the viewport is clipped with the GUI scissor stack.
 */
@Environment(EnvType.CLIENT)
public class ScrollPane extends Group {

	/**
	 * Far-off coordinates that no child can contain, so nothing hovers while the cursor is outside
	 * the pane.
	 */
	private static final int OUTSIDE = -100_000;

	private final Scroller scroller;
	private final boolean horizontal;

	/** Total extent of the content along the scrolled axis. */
	public int contentSize;

	/** Extra vertical offset applied to the content. */
	public float slide;

	public ScrollPane(Scroller scroller, boolean horizontal) {
		this.scroller = scroller;
		this.horizontal = horizontal;
	}

	private int view() {
		return horizontal ? this.w : this.h;
	}

	private double localX(double mouseX) {
		return mouseX - x + (horizontal ? scroller.value() : 0);
	}

	private double localY(double mouseY) {
		// Content is drawn shifted down by slide, so the mouse is shifted up by the same amount.
		return mouseY - y - slide + (horizontal ? 0 : scroller.value());
	}

	@Override
	public boolean contains(double mouseX, double mouseY) {
		return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
	}

	/** Whether the cursor is over the scroll bar at the right edge of a vertical pane. */
	private boolean overBar(double mouseX) {
		// The bar's hit zone is BAR_WIDTH + 2 = 5 pixels at the right edge, and only while there
		// is something to scroll.
		return !horizontal && scroller.canScroll() && mouseX >= x + w - Scroller.BAR_WIDTH - 2;
	}

	@Override
	public void render(class_332 context, int mouseX, int mouseY) {
		// Content shorter than the view gives a negative range, which the scroller clamps to 0.
		// For example, 120 inside 200 cannot scroll.
		float scroll = scroller.update(contentSize - view());

		boolean inside = contains(mouseX, mouseY);

		// The scissor and the matrix push are undone in reverse order below. The bar is drawn
		// after both, so it is neither clipped nor scrolled.
		context.method_44379(x, y, x + w, y + h);
		context.method_51448().method_22903();
		context.method_51448().method_46416(
				Draw.snap(x - (horizontal ? scroll : 0)),
				Draw.snap(y - (horizontal ? 0 : scroll) + slide),
				0
		);
		// Children see the mouse in the scrolled frame, and only while it is over the pane.
		int childX = inside ? (int) Math.floor(localX(mouseX)) : OUTSIDE;
		int childY = inside ? (int) Math.floor(localY(mouseY)) : OUTSIDE;
		super.render(context, childX, childY);
		context.method_51448().method_22909();
		context.method_44380();

		if (!horizontal) {
			scroller.renderBar(context, x + w - Scroller.BAR_WIDTH, y, h, h, inside && overBar(mouseX));
		}
	}

	@Override
	public boolean mouseClicked(double mouseX, double mouseY, int button) {
		if (overBar(mouseX) && button == 0) {
			// A left press on the bar goes only to the scroller and never reaches the children.
			return scroller.barClicked(mouseY, y, h, h);
		}
		return super.mouseClicked(localX(mouseX), localY(mouseY), button);
	}

	@Override
	public void mouseReleased(double mouseX, double mouseY, int button) {
		// Always ends a bar drag, even when the button is released off the bar.
		scroller.release();
		super.mouseReleased(localX(mouseX), localY(mouseY), button);
	}

	@Override
	public void mouseDragged(double mouseX, double mouseY, int button) {
		// This has no effect unless a bar drag is active.
		scroller.barDragged(mouseY, y, h, h);
		super.mouseDragged(localX(mouseX), localY(mouseY), button);
	}

	@Override
	public boolean mouseScrolled(double mouseX, double mouseY, double amount) {
		// Children first: a nested list scrolls its own rows before this pane moves.
		if (super.mouseScrolled(localX(mouseX), localY(mouseY), amount)) {
			return true;
		}
		if (!scroller.canScroll()) {
			return false;
		}
		scroller.wheel(amount);
		return true;
	}

	@Override
	public Widget pick(double mouseX, double mouseY) {
		return contains(mouseX, mouseY) ? super.pick(localX(mouseX), localY(mouseY)) : null;
	}
}
