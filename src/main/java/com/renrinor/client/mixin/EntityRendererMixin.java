/*
 * Mixin into class_897 that draws the cached LevelTagStore tag after method_3936 returns. Entities
 * are skipped if they have no tag, are past the distance limits, or return true from method_5756
 * for the local player. The text is drawn centered inside a pushed, rotated and scaled matrix,
 * which is popped again afterwards.
 */
package com.renrinor.client.mixin;

import com.renrinor.client.LevelTagStore;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_897;
import net.minecraft.class_898;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_897.class)
public abstract class EntityRendererMixin<T extends class_1297> {
    /** Vertical offset that keeps the level tag below an existing name label. */
    private static final int LINE = 10;

    @Shadow
    @Final
    protected class_898 field_4676;

    @Shadow
    protected abstract boolean method_3921(T entity);

    @Shadow
    public abstract class_327 method_3932();

    @Inject(method = "method_3936", at = @At("RETURN"))
    private void entitymanager$renderLevel(T entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light, CallbackInfo ci) {
        class_2561 levelTag = LevelTagStore.get(entity.method_5628());
        if (levelTag == null) {
            return;
        }

        double distance = this.field_4676.method_23168(entity);
        // Both limits compare against the value from field_4676.method_23168. The stricter 1024
        // applies only when method_21751 is true.
        if (distance > 4096.0D || (entity.method_21751() && distance > 1024.0D)) {
            return;
        }

        class_310 client = class_310.method_1551();
        if (client.field_1724 != null && entity.method_5756(client.field_1724)) {
            return;
        }

        int y = this.method_3921(entity) ? LINE : 0;
        boolean seeThrough = !entity.method_21751();

        matrices.method_22903();
        matrices.method_46416(0.0F, entity.method_51152(), 0.0F);
        matrices.method_22907(this.field_4676.method_24197());
        matrices.method_22905(-0.025F, -0.025F, 0.025F);

        Matrix4f matrix = matrices.method_23760().method_23761();
        // The float is scaled to 0..255 and shifted into the top byte. For example, 0.25 gives 63
        // << 24.
        int background = (int) (client.field_1690.method_19343(0.25F) * 255.0F) << 24;
        class_327 textRenderer = this.method_3932();
        // Shifting left by half the text width centers the tag. A 40-wide tag starts at x = -20.
        float x = -textRenderer.method_27525(levelTag) / 2.0F;
        textRenderer.method_30882(levelTag, x, y, 553648127, false, matrix, vertexConsumers, seeThrough ? class_327.class_6415.field_33994 : class_327.class_6415.field_33993, background, light);
        // See-through entities get a second pass in color -1 with no background, drawn over the
        // first pass in 553648127.
        if (seeThrough) {
            textRenderer.method_30882(levelTag, x, y, -1, false, matrix, vertexConsumers, class_327.class_6415.field_33993, 0, light);
        }

        // This pop matches the push above, so the transforms do not leak into later rendering.
        matrices.method_22909();
    }
}
