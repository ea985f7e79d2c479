// Stand-in for Minecraft's EntityRenderDispatcher (client.render.entity.EntityRenderDispatcher): camera and renderers.
package net.minecraft;

import org.joml.Quaternionf;

public class class_898 {
	/** Stand-in only: textRenderer */
	public final class_327 textRenderer;
	private final class_897<class_1297> renderer;

	public class_898(class_327 textRenderer) {
		this.textRenderer = textRenderer;
		this.renderer = new class_897<>(this);
	}

	/** Stand-in only (getRenderer): one plain renderer serves every entity. */
	@SuppressWarnings("unchecked")
	public <T extends class_1297> class_897<T> renderer(T entity) {
		return (class_897<T>) renderer;
	}

	/** getSquaredDistanceToCamera: the camera is the client player. */
	public double method_23168(class_1297 entity) {
		class_310 client = class_310.method_1551();
		class_746 camera = client == null ? null : client.field_1724;
		return camera == null ? 0.0 : entity.method_5858(camera);
	}

	/** getRotation: the camera faces the labels head-on (a half turn about Y, as with a camera looking along -Z). */
	public Quaternionf method_24197() {
		return new Quaternionf().rotateY((float) Math.PI);
	}
}
