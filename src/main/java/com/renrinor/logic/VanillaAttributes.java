/*
 * Builds, on first request, an immutable list that pairs each attribute in class_7923.field_41190
 * whose id namespace is minecraft with its id string, and caches it for every later call.
 */
package com.renrinor.logic;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1320;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/**All attributes registered in the {@code minecraft} namespace, collected once with their registry ids.*/
public final class VanillaAttributes {
    private static volatile List<Entry> entries;

    public record Entry(String id, class_1320 attribute) {}

    private VanillaAttributes() {}

    public static List<Entry> all() {
        List<Entry> result = entries;
        // There is no lock, so two threads may both see null and each build a list; either one is
        // stored, and both hold the same entries.
        if (result == null) {
            List<Entry> built = new ArrayList<>();
            for (class_1320 attribute : class_7923.field_41190) {
                class_2960 id = class_7923.field_41190.method_10221(attribute);
                // Attributes with a null id or any other namespace are skipped.
                if (id != null && "minecraft".equals(id.method_12836())) built.add(new Entry(id.toString(), attribute));
            }
            result = List.copyOf(built);
            entries = result;
        }
        return result;
    }
}
