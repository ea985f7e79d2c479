// Stand-in for Minecraft's DrawContext (client.gui.DrawContext): paints on a Graphics2D, or only records when headless.
package net.minecraft;

import java.awt.Graphics2D;
import java.util.List;

import org.joml.Matrix4f;

public class class_332 {
	private static final int FULL_BRIGHT = 0xF000F0;
	private final class_4587 matrices = new class_4587();
	private final class_4597.Canvas canvas;

	/** Stand-in only: a headless context that draws nothing and records the text. */
	public class_332() {
		this((Graphics2D) null);
	}

	/** Stand-in only: paints on g, whose transform maps GUI units to pixels. */
	public class_332(Graphics2D g) {
		this.canvas = new class_4597.Canvas(g);
	}

	/** getMatrices */
	public class_4587 method_51448() {
		return matrices;
	}

	/** Stand-in only: the immediate vertex consumers (getVertexConsumers). */
	public class_4597.Canvas vertexConsumers() {
		return canvas;
	}

	/** Stand-in only: every string drawn through this context. */
	public List<String> texts() {
		return canvas.texts();
	}

	private Matrix4f position() {
		return matrices.method_23760().method_23761();
	}

	/** fill */
	public void method_25294(int x1, int y1, int x2, int y2, int color) {
		canvas.fill(position(), x1, y1, x2, y2, color, color);
	}

	/** fillGradient: colorStart at the top, colorEnd at the bottom. */
	public void method_25296(int x1, int y1, int x2, int y2, int colorStart, int colorEnd) {
		canvas.fill(position(), x1, y1, x2, y2, colorStart, colorEnd);
	}

	/** enableScissor */
	public void method_44379(int x1, int y1, int x2, int y2) {
		canvas.scissor(x1, y1, x2, y2);
	}

	/** disableScissor */
	public void method_44380() {
		canvas.unscissor();
	}

	/** drawItem: a blank 16x16 placeholder box for any non-empty stack (no item art). */
	public void method_51427(class_1799 stack, int x, int y) {
		if (stack == null || stack.method_7960()) {
			return;
		}
		canvas.fill(position(), x + 1, y + 1, x + 15, y + 15, 0x60A0A0A0, 0x60505050);
		canvas.fill(position(), x + 1, y + 1, x + 15, y + 2, 0xFFB0B0B0, 0xFFB0B0B0);
		canvas.fill(position(), x + 1, y + 14, x + 15, y + 15, 0xFF606060, 0xFF606060);
	}

	/** drawText; returns the x after the text. */
	public int method_51439(class_327 textRenderer, class_2561 text, int x, int y, int color, boolean shadow) {
		return textRenderer.method_30882(text, x, y, color, shadow, position(), canvas, class_327.class_6415.field_33993, 0, FULL_BRIGHT);
	}
}
