// Stand-in for Minecraft's MobEntity (entity.mob.MobEntity): spawn initialization, a target, simple chasing AI and
// equipment drop chances.
package net.minecraft;

import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;

public abstract class class_1308 extends class_1309 {
	private final Map<class_1304, Float> dropChances = new EnumMap<>(class_1304.class);
	private boolean aiDisabled, leftHanded;
	private class_1309 target;

	protected class_1308(class_1299<?> type, class_1937 world) {
		super(type, world);
	}

	/** initialize: a random follow-range bonus, handedness and the type's starting equipment. */
	public class_1315 method_5943(class_5425 world, class_1266 difficulty, class_3730 spawnReason, class_1315 entityData, class_2487 entityNbt) {
		class_5819 random = world.method_8409();
		class_1324 followRange = method_5996(class_5134.FOLLOW_RANGE);
		if (followRange != null) {
			double bonus = 0.11485 * (random.method_43058() - random.method_43058());
			followRange.method_26837(new class_1322(new UUID(random.nextLong(), random.nextLong()), "Random spawn bonus", bonus, class_1322.class_1323.field_6330));
		}
		leftHanded = random.method_43057() < 0.05F;
		class_1792 hand = method_5864().getHandItem();
		if (hand != null) method_5673(class_1304.field_6173, new class_1799(hand));
		// Only undead mobs get this, and only an iron helmet; Minecraft's armor roll picks a
		// random material and can fill several armor slots.
		if (method_5864().isUndead() && random.method_43057() < 0.15F * difficulty.getClampedLocalDifficulty()) {
			class_7923.field_41178.method_17966(new class_2960("minecraft", "iron_helmet")).ifPresent(item -> method_5673(class_1304.field_6169, new class_1799(item)));
		}
		return entityData;
	}

	/** setEquipmentDropChance; above 1 always drops, undamaged. */
	public void method_5946(class_1304 slot, float chance) {
		dropChances.put(slot, chance);
	}

	public float getEquipmentDropChance(class_1304 slot) {
		return dropChances.getOrDefault(slot, 0.085F);
	}

	/** isAiDisabled */
	public boolean method_5987() {
		return aiDisabled;
	}

	public void setAiDisabled(boolean aiDisabled) {
		this.aiDisabled = aiDisabled;
	}

	public boolean isLeftHanded() {
		return leftHanded;
	}

	/** getTarget */
	public class_1309 method_5968() {
		return target;
	}

	public void setTarget(class_1309 target) {
		this.target = target;
	}

	/** Hostile mobs go for the closest survival player in follow range and walk up to their target. */
	@Override
	protected void tickMovement() {
		if (aiDisabled) return;
		double range = Math.max(getAttributeValue(class_5134.FOLLOW_RANGE), 1.0);
		if (target != null && (!target.method_5805() || target.method_37908() != world || target.method_5858(this) > range * range * 4
				|| target instanceof class_1657 player && (player.method_7337() || player.method_7325()))) {
			target = null;
		}
		if (target == null && method_5864().isHostile() && field_6012 % 10 == 0) {
			target = world.method_18459(method_23317(), method_23318(), method_23321(), range, true);
		}
		if (target == null) return;
		// The mob walks straight at the target with no pathfinding or AI goals, which Minecraft
		// uses for mob movement.
		double dx = target.method_23317() - method_23317(), dz = target.method_23321() - method_23321();
		double distance = Math.sqrt(dx * dx + dz * dz);
		float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
		double step = Math.min(getAttributeValue(class_5134.MOVEMENT_SPEED) * 0.5, distance - 1.5);
		if (step > 0) {
			method_5808(method_23317() + dx / distance * step, method_23318(), method_23321() + dz / distance * step, yaw, method_36455());
		} else {
			setRotation(yaw, method_36455());
		}
	}

	/** Being hurt by a living entity makes it the target. */
	@Override
	public boolean method_5643(class_1282 source, float amount) {
		boolean hurt = super.method_5643(source, amount);
		if (hurt && method_5805() && source.method_5529() instanceof class_1309 living && living != this && living.method_5805()) target = living;
		return hurt;
	}

	@Override
	protected void dropEquipment(int looting, boolean causedByPlayer) {
		for (class_1304 slot : class_1304.values()) {
			class_1799 stack = getEquippedStack(slot);
			float chance = getEquipmentDropChance(slot);
			// Stacks drop as they are, unlike Minecraft, which also damages damageable items whose
			// chance is not above 1 and skips items with Curse of Vanishing.
			if (!stack.method_7960() && (causedByPlayer || chance > 1.0F) && Math.max(random.method_43057() - looting * 0.01F, 0.0F) < chance) {
				method_5775(stack);
				method_5673(slot, class_1799.field_8037);
			}
		}
	}

	@Override
	protected void method_5652(class_2487 nbt) {
		super.method_5652(nbt);
		nbt.method_10556("NoAI", aiDisabled);
		nbt.method_10556("LeftHanded", leftHanded);
		class_2487 chances = new class_2487();
		dropChances.forEach((slot, chance) -> chances.method_10548(slot.getName(), chance));
		nbt.method_10566("DropChances", chances);
	}

	@Override
	protected void method_5749(class_2487 nbt) {
		super.method_5749(nbt);
		aiDisabled = nbt.method_10577("NoAI");
		leftHanded = nbt.method_10577("LeftHanded");
		class_2487 chances = nbt.method_10562("DropChances");
		for (class_1304 slot : class_1304.values()) {
			if (chances.method_10573(slot.getName(), class_2487.NUMBER)) dropChances.put(slot, chances.method_10583(slot.getName()));
		}
	}
}
