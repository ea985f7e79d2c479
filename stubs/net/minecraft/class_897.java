// Stand-in for Minecraft's EntityRenderer (client.render.entity.EntityRenderer): draws an entity's name label.
// Concrete here: the stand-in has no models, so one renderer serves every entity type.
package net.minecraft;

public class class_897<T extends class_1297> {
	/** dispatcher */
	protected final class_898 field_4676;
	private final class_327 textRenderer;

	protected class_897(class_898 dispatcher) {
		this.field_4676 = dispatcher;
		this.textRenderer = dispatcher.textRenderer;
	}

	/** hasLabel: the entity carries a custom name. */
	protected boolean method_3921(T entity) {
		return entity.method_5797() != null;
	}

	/** getTextRenderer */
	public class_327 method_3932() {
		return textRenderer;
	}

	/** render: the model is not drawn; the name label is, above the entity like in the game. */
	public void method_3936(T entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
		if (!method_3921(entity)) {
			return;
		}
		class_2561 label = entity.method_5797();
		if (field_4676.method_23168(entity) > 4096.0) {
			return;
		}
		boolean seeThrough = !entity.method_21751();
		matrices.method_22903();
		matrices.method_46416(0.0F, entity.method_51152(), 0.0F);
		matrices.method_22907(field_4676.method_24197());
		matrices.method_22905(-0.025F, -0.025F, 0.025F);
		org.joml.Matrix4f matrix = matrices.method_23760().method_23761();
		int background = (int) (class_310.method_1551().field_1690.method_19343(0.25F) * 255.0F) << 24;
		float x = -textRenderer.method_27525(label) / 2.0F;
		textRenderer.method_30882(label, x, 0, 0x20FFFFFF, false, matrix, vertexConsumers, seeThrough ? class_327.class_6415.field_33994 : class_327.class_6415.field_33993, background, light);
		if (seeThrough) {
			textRenderer.method_30882(label, x, 0, -1, false, matrix, vertexConsumers, class_327.class_6415.field_33993, 0, light);
		}
		matrices.method_22909();
	}
}
