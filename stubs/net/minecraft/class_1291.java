// Stand-in for Minecraft's StatusEffect (entity.effect.StatusEffect): instant or lasting, optionally acting every few
// ticks and adding attribute modifiers while active.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

public class class_1291 {
	/** What the effect does to its target, once (instant) or every interval (lasting). */
	public interface Action {
		void apply(class_1297 source, class_1297 attacker, class_1309 target, int amplifier, double proximity);
	}

	private record Modifier(Supplier<class_1320> attribute, double amount, class_1322.class_1323 operation) {
	}

	private final boolean beneficial;
	private final int color;
	private final boolean instant;
	private final int interval;
	private final Action action;
	private final List<Modifier> modifiers = new ArrayList<>();

	/** interval: ticks between actions at amplifier 0 (halved per level), 0 for none. */
	public class_1291(boolean beneficial, int color, boolean instant, int interval, Action action) {
		this.beneficial = beneficial;
		this.color = color;
		this.instant = instant;
		this.interval = interval;
		this.action = action;
	}

	public class_1291(boolean beneficial, int color) {
		this(beneficial, color, false, 0, null);
	}

	/** Adds amount * (amplifier + 1) to the attribute while the effect is active (looked up late: no init cycles). */
	public class_1291 addAttributeModifier(Supplier<class_1320> attribute, double amount, class_1322.class_1323 operation) {
		modifiers.add(new Modifier(attribute, amount, operation));
		return this;
	}

	public boolean method_5561() {
		return instant;
	}

	public void method_5564(class_1297 source, class_1297 attacker, class_1309 target, int amplifier, double proximity) {
		if (action != null) action.apply(source, attacker, target, amplifier, proximity);
	}

	/** Whether an active instance with this remaining duration acts this tick. */
	public boolean canApplyUpdateEffect(int duration, int amplifier) {
		if (instant) return duration >= 1;
		if (interval <= 0 || action == null) return false;
		int every = interval >> amplifier;
		return every <= 0 || duration % every == 0;
	}

	public void applyUpdateEffect(class_1309 entity, int amplifier) {
		method_5564(null, null, entity, amplifier, 1.0);
	}

	/** Adds this effect's attribute modifiers to the entity. */
	public void onApplied(class_1309 entity, int amplifier) {
		for (int i = 0; i < modifiers.size(); i++) {
			Modifier m = modifiers.get(i);
			class_1324 instance = entity.method_5996(m.attribute().get());
			if (instance != null) {
				instance.method_6200(modifierId(i));
				instance.method_26837(new class_1322(modifierId(i), getTranslationKey(), m.amount() * (amplifier + 1), m.operation()));
			}
		}
	}

	public void onRemoved(class_1309 entity) {
		for (int i = 0; i < modifiers.size(); i++) {
			class_1324 instance = entity.method_5996(modifiers.get(i).attribute().get());
			if (instance != null) instance.method_6200(modifierId(i));
		}
	}

	private UUID modifierId(int index) {
		return UUID.nameUUIDFromBytes((getTranslationKey() + "#" + index).getBytes(StandardCharsets.UTF_8));
	}

	public boolean isBeneficial() {
		return beneficial;
	}

	public int getColor() {
		return color;
	}

	public String getTranslationKey() {
		class_2960 id = class_7923.field_41174.method_10221(this);
		return id == null ? "effect.unregistered" : "effect." + id.method_12836() + "." + id.getPath().replace('/', '.');
	}

	public class_2561 method_5560() {
		return class_2561.method_43471(getTranslationKey());
	}

	@Override
	public String toString() {
		return getTranslationKey();
	}
}
