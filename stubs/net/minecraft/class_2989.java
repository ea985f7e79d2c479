// Stand-in for Minecraft's ServerAdvancementLoader (server.ServerAdvancementLoader): the known advancements by id.
package net.minecraft;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class class_2989 {
	/**
	 * A fixed list; Minecraft's ServerAdvancementLoader loads every advancement from data packs,
	 * so other ids give null here.
	 */
	private static final List<String> VANILLA = List.of("story/root", "story/mine_stone", "story/smelt_iron",
			"story/obtain_armor", "story/mine_diamond", "story/enchant_item", "story/shiny_gear", "story/enter_the_nether",
			"story/follow_ender_eye", "story/enter_the_end", "nether/root", "nether/find_fortress", "nether/obtain_blaze_rod",
			"nether/summon_wither", "nether/netherite_armor", "end/root", "end/kill_dragon", "end/enter_end_gateway",
			"end/elytra", "adventure/root", "adventure/kill_a_mob");
	private final Map<class_2960, class_8779> advancements = new LinkedHashMap<>();

	public class_2989() {
		for (String path : VANILLA) {
			class_2960 id = new class_2960("minecraft", path);
			advancements.put(id, new class_8779(id));
		}
	}

	public class_8779 method_12896(class_2960 id) {
		return advancements.get(id);
	}

	public Collection<class_8779> getAdvancements() {
		return advancements.values();
	}
}
