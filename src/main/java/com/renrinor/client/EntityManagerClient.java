/*
 * Client setup. It binds the K key to open EntityManagerScreen and keeps LevelTagStore in step
 * with the server. The store is filled from LevelTags.CHANNEL packets and loses entries when an
 * entity unloads or the connection closes, so tags never outlive the entity or the session.
 */
package com.renrinor.client;

import com.renrinor.client.screen.EntityManagerScreen;
import com.renrinor.logic.LevelTags;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientEntityEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public class EntityManagerClient implements ClientModInitializer {
	@Override
	public void onInitializeClient() {
		class_304 openMenu = KeyBindingHelper.registerKeyBinding(new class_304("key.entity-manager.open", class_3675.class_307.field_1668, GLFW.GLFW_KEY_K, "key.categories.entity-manager"));

		// Each packet holds an entity id and a presence flag. A false flag yields a null tag,
		// which LevelTagStore.set treats as a removal.
		ClientPlayNetworking.registerGlobalReceiver(LevelTags.CHANNEL, (client, handler, buf, responseSender) -> {
			int entityId = buf.method_10816();
			class_2561 tag = buf.readBoolean() ? buf.method_10808() : null;
			// Updates are handed to client.execute, so the store is only changed from the client's
			// own task queue and not from the receiver callback.
			client.execute(() -> LevelTagStore.set(entityId, tag));
		});

		ClientEntityEvents.ENTITY_UNLOAD.register((entity, world) -> LevelTagStore.remove(entity.method_5628()));
		ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> client.execute(LevelTagStore::clear));

		ClientTickEvents.END_CLIENT_TICK.register(client -> {
			// The loop drains every queued press in one tick. A screen opens only while
			// client.field_1755 is null, so any extra presses are consumed without effect.
			while (openMenu.method_1436()) {
				if (client.field_1755 == null) {
					client.method_1507(new EntityManagerScreen());
				}
			}
		});
	}
}
