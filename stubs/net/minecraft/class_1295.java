// Stand-in for Minecraft's AreaEffectCloudEntity (entity.AreaEffectCloudEntity): a lingering cloud applying its
// potion's effects to whoever stands in it.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1295 extends class_1297 {
	private class_1309 owner;
	private class_1842 potion = class_1847.field_8984;
	private float radius = 3.0F;
	private int duration = 600;
	private final int waitTime = 20;
	private final Map<class_1297, Integer> affected = new HashMap<>();

	public class_1295(class_1299<?> type, class_1937 world) {
		super(type, world);
	}

	/** setOwner */
	public void method_5607(class_1309 owner) {
		this.owner = owner;
	}

	/** setPotion */
	public void method_5612(class_1842 potion) {
		this.potion = potion;
	}

	public class_1842 getPotion() {
		return potion;
	}

	public float getRadius() {
		return radius;
	}

	@Override
	public void method_5773() {
		super.method_5773();
		if (world.field_9236 || isRemoved()) return;
		if (field_6012 >= waitTime + duration || radius < 0.5F) {
			discard();
			return;
		}
		radius -= 0.005F;
		if (field_6012 < waitTime || field_6012 % 5 != 0) return;
		affected.values().removeIf(until -> until <= field_6012);
		class_238 box = new class_238(method_23317() - radius, method_23318(), method_23321() - radius, method_23317() + radius, method_23318() + 3.0, method_23321() + radius);
		// Minecraft also skips entities that are not affected by splash potions, such as armor
		// stands; this stub does not.
		for (class_1309 entity : world.method_8390(class_1309.class, box, e -> e.method_5805() && !affected.containsKey(e))) {
			double dx = entity.method_23317() - method_23317(), dz = entity.method_23321() - method_23321();
			if (dx * dx + dz * dz > radius * radius || potion.getEffects().isEmpty()) continue;
			affected.put(entity, field_6012 + 20);
			for (class_1293 effect : potion.getEffects()) {
				if (effect.method_5579().method_5561()) {
					effect.method_5579().method_5564(this, owner, entity, effect.getAmplifier(), 0.5);
				} else {
					entity.method_37222(new class_1293(effect.method_5579(), effect.getDuration() / 4, effect.getAmplifier()), this);
				}
			}
			// Minecraft discards the cloud as soon as a use drops its radius below 0.5; this stub
			// keeps applying for the rest of the pass.
			radius -= 0.5F;
		}
	}

	@Override
	protected void method_5652(class_2487 nbt) {
		nbt.method_10548("Radius", radius);
		nbt.method_10569("Duration", duration);
		nbt.method_10582("Potion", class_7923.field_41179.method_10221(potion).toString());
	}

	@Override
	protected void method_5749(class_2487 nbt) {
		radius = nbt.method_10583("Radius");
		duration = nbt.method_10550("Duration");
		class_2960 id = class_2960.method_12829(nbt.method_10558("Potion"));
		potion = id == null ? class_1847.field_8984 : class_7923.field_41179.method_10223(id);
	}
}
