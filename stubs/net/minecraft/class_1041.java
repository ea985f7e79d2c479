// Stand-in for Minecraft's Window (client.util.Window): framebuffer size and a fixed GUI scale.
package net.minecraft;

public class class_1041 {
	private int width = 960;
	private int height = 540;
	private double scale = 2.0;

	/** getScaleFactor */
	public double method_4495() {
		return scale;
	}

	/** Stand-in only: framebuffer size in pixels. */
	public int width() {
		return width;
	}

	public int height() {
		return height;
	}

	/** Stand-in only: GUI size, the framebuffer divided by the scale and rounded up. */
	public int scaledWidth() {
		return (int) Math.ceil(width / scale);
	}

	public int scaledHeight() {
		return (int) Math.ceil(height / scale);
	}

	/** Stand-in only. */
	public void setSize(int width, int height) {
		this.width = Math.max(1, width);
		this.height = Math.max(1, height);
	}

	/** Stand-in only: scale > 0. */
	public void setScale(double scale) {
		this.scale = scale > 0 ? scale : 1.0;
	}
}
