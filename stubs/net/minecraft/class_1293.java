// Stand-in for Minecraft's StatusEffectInstance (entity.effect.StatusEffectInstance): an effect with duration (-1 is
// infinite) and amplifier; tick() is stand-in only.
package net.minecraft;

public class class_1293 {
	private final class_1291 type;
	private int duration;
	private int amplifier;
	private boolean ambient;
	private boolean showParticles;
	private boolean showIcon;
	private int elapsed;

	public class_1293(class_1291 type, int duration, int amplifier, boolean ambient, boolean showParticles, boolean showIcon) {
		this.type = type;
		this.duration = duration;
		this.amplifier = amplifier;
		this.ambient = ambient;
		this.showParticles = showParticles;
		this.showIcon = showIcon;
	}

	public class_1293(class_1291 type, int duration, int amplifier) {
		this(type, duration, amplifier, false, true, true);
	}

	public class_1293(class_1293 other) {
		this(other.type, other.duration, other.amplifier, other.ambient, other.showParticles, other.showIcon);
	}

	public class_1291 method_5579() {
		return type;
	}

	/** Takes over a stronger amplifier, or a longer duration at the same amplifier; true when anything changed. */
	public boolean method_5590(class_1293 that) {
		// When a stronger amplifier takes over, Minecraft keeps the old longer-lasting instance as
		// a hidden effect that resumes afterwards; this stub drops it, so the weaker instance's
		// remaining duration is lost.
		if (that.type != type) return false;
		boolean changed = false;
		if (that.amplifier > amplifier) {
			amplifier = that.amplifier;
			duration = that.duration;
			changed = true;
		} else if (that.amplifier == amplifier && !isInfinite() && (that.isInfinite() || that.duration > duration)) {
			duration = that.duration;
			changed = true;
		}
		if (that.ambient != ambient && (changed || !that.ambient)) {
			ambient = that.ambient;
			changed = true;
		}
		if (that.showParticles != showParticles) {
			showParticles = that.showParticles;
			changed = true;
		}
		if (that.showIcon != showIcon) {
			showIcon = that.showIcon;
			changed = true;
		}
		return changed;
	}

	public int getDuration() {
		return duration;
	}

	public int getAmplifier() {
		return amplifier;
	}

	public boolean isInfinite() {
		return duration == -1;
	}

	public boolean isAmbient() {
		return ambient;
	}

	public boolean shouldShowParticles() {
		return showParticles;
	}

	public boolean shouldShowIcon() {
		return showIcon;
	}

	/** One tick on the entity: acts when due, counts down; false once it has run out. */
	public boolean tick(class_1309 entity) {
		if (!isInfinite() && duration <= 0) return false;
		if (type.canApplyUpdateEffect(isInfinite() ? ++elapsed : duration, amplifier)) type.applyUpdateEffect(entity, amplifier);
		if (!isInfinite()) duration--;
		return isInfinite() || duration > 0;
	}

	public class_2487 toNbt() {
		class_2487 nbt = new class_2487();
		nbt.method_10582("Id", class_7923.field_41174.method_10221(type).toString());
		nbt.method_10569("Duration", duration);
		nbt.method_10569("Amplifier", amplifier);
		nbt.method_10556("Ambient", ambient);
		nbt.method_10556("ShowParticles", showParticles);
		nbt.method_10556("ShowIcon", showIcon);
		return nbt;
	}

	/** Null when the effect id is unknown. */
	public static class_1293 fromNbt(class_2487 nbt) {
		class_2960 id = class_2960.method_12829(nbt.method_10558("Id"));
		class_1291 type = id == null ? null : class_7923.field_41174.method_10223(id);
		return type == null ? null : new class_1293(type, nbt.method_10550("Duration"), nbt.method_10550("Amplifier"),
				nbt.method_10577("Ambient"), nbt.method_10577("ShowParticles"), nbt.method_10577("ShowIcon"));
	}

	@Override
	public String toString() {
		return type + " x " + (amplifier + 1) + ", duration: " + duration;
	}
}
