/*
 * Client-side map from entity id to the tag drawn above that entity. EntityRendererMixin reads it,
 * and only the handlers in EntityManagerClient change it.
 */
package com.renrinor.client;

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;

@Environment(EnvType.CLIENT)
public final class LevelTagStore {
    private static final Int2ObjectOpenHashMap<class_2561> TAGS = new Int2ObjectOpenHashMap<>();

    private LevelTagStore() {
    }

    public static class_2561 get(int entityId) {
        return TAGS.get(entityId);
    }

    /* package-private: only the client's network receiver populates the cache */
    static void set(int entityId, class_2561 tag) {
        // A null tag removes the entry instead of storing null. get then returns null both for an
        // unknown id and for a cleared tag.
        if (tag == null) {
            TAGS.remove(entityId);
        } else {
            TAGS.put(entityId, tag);
        }
    }

    static void remove(int entityId) {
        TAGS.remove(entityId);
    }

    static void clear() {
        TAGS.clear();
    }
}
