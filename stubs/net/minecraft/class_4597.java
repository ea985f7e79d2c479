// Stand-in for Minecraft's VertexConsumerProvider (client.render.VertexConsumerProvider), with a stand-in immediate one.
package net.minecraft;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import org.joml.Matrix4f;

public interface class_4597 {
	/**
	 * Stand-in only: the immediate provider everything is drawn through. It paints on a Graphics2D (in GUI units)
	 * when given one, and records every text drawn either way.
	 */
	final class Canvas implements class_4597 {
		private static final Font FONT = new Font(Font.MONOSPACED, Font.PLAIN, 9);
		private final Graphics2D g;
		private final AffineTransform base;
		private final Deque<Rectangle> scissors = new ArrayDeque<>();
		private final List<String> texts = new ArrayList<>();
		private final List<Drawn> drawn = new ArrayList<>();

		/** One text drawn: its string, where it was asked for (before the matrix) and its colour. */
		public record Drawn(String text, float x, float y, int color) {
		}

		public Canvas() {
			this(null);
		}

		public Canvas(Graphics2D g) {
			this.g = g;
			this.base = g == null ? null : g.getTransform();
			if (g != null) {
				g.setFont(FONT);
			}
		}

		/** Every string drawn so far, in order. */
		public List<String> texts() {
			return texts;
		}

		/** Every text drawn so far with its position and colour, in order. */
		public List<Drawn> drawn() {
			return drawn;
		}

		public void fill(Matrix4f m, float x1, float y1, float x2, float y2, int top, int bottom) {
			if (g == null || (top >>> 24 == 0 && bottom >>> 24 == 0)) {
				return;
			}
			float ax = Math.min(x1, x2), ay = Math.min(y1, y2), bx = Math.max(x1, x2), by = Math.max(y1, y2);
			transform(m);
			g.setPaint(top == bottom ? new Color(top, true) : new GradientPaint(0, ay, new Color(top, true), 0, by, new Color(bottom, true)));
			g.fill(new Rectangle2D.Float(ax, ay, bx - ax, by - ay));
		}

		/** Text at (x, y) = top left of its line box; the colour is ARGB with alpha already fixed. */
		public void text(Matrix4f m, String text, float x, float y, int color, int background, boolean shadow) {
			text(m, text, x, y, color, background, shadow, class_2583.field_24360);
		}

		/** Styled text: bold (drawn twice, one pixel apart), italic, underlined, struck through, obfuscated. */
		public void text(Matrix4f m, String text, float x, float y, int color, int background, boolean shadow, class_2583 style) {
			texts.add(text);
			drawn.add(new Drawn(text, x, y, color));
			if (g == null || text.isEmpty()) {
				return;
			}
			transform(m);
			int width = class_327.width(text, style);
			if (background >>> 24 != 0) {
				g.setColor(new Color(background, true));
				g.fill(new Rectangle2D.Float(x - 1, y - 1, width + 1, 10));
			}
			if (shadow) {
				glyphs(text, x + 1, y + 1, (color & 0xFCFCFC) >> 2 | color & 0xFF000000, style, width);
			}
			glyphs(text, x, y, color, style, width);
		}

		private void glyphs(String text, float x, float y, int color, class_2583 style, int width) {
			g.setColor(new Color(color, true));
			g.setFont(style.isItalic() ? FONT.deriveFont(AffineTransform.getShearInstance(-0.25, 0)) : FONT);
			float left = x;
			for (int i = 0; i < text.length(); i++) {
				char c = text.charAt(i);
				if (style.isObfuscated() && c != ' ') {
					c = (char) ThreadLocalRandom.current().nextInt('A', 'Z' + 1);
				}
				if (c != ' ') {
					g.drawString(String.valueOf(c), x, y + 7);
					if (style.isBold()) {
						g.drawString(String.valueOf(c), x + 1, y + 7);
					}
				}
				x += class_327.advance(c) + (style.isBold() ? 1 : 0);
			}
			if (style.isUnderlined()) {
				g.fill(new Rectangle2D.Float(left - 1, y + 8, width + 1, 1));
			}
			if (style.isStrikethrough()) {
				g.fill(new Rectangle2D.Float(left - 1, y + 3.5F, width + 1, 1));
			}
		}

		/** A scissor rectangle in GUI units (not moved by the matrices), intersected with the enclosing one. */
		public void scissor(int x1, int y1, int x2, int y2) {
			Rectangle r = new Rectangle(x1, y1, Math.max(0, x2 - x1), Math.max(0, y2 - y1));
			if (!scissors.isEmpty()) {
				r = r.intersection(scissors.peek());
				r.setSize(Math.max(0, r.width), Math.max(0, r.height));
			}
			scissors.push(r);
			clip();
		}

		public void unscissor() {
			if (scissors.isEmpty()) {
				throw new IllegalStateException("Scissor stack underflow");
			}
			scissors.pop();
			clip();
		}

		/** Scissors still open. */
		public int scissorDepth() {
			return scissors.size();
		}

		private void clip() {
			if (g != null) {
				g.setTransform(base);
				g.setClip(scissors.isEmpty() ? null : scissors.peek());
			}
		}

		private void transform(Matrix4f m) {
			g.setTransform(base);
			g.transform(new AffineTransform(m.m00(), m.m01(), m.m10(), m.m11(), m.m30(), m.m31()));
		}
	}
}
