// Stand-in for Minecraft's DamageSource (entity.damage.DamageSource): the kind of damage and who caused it.
package net.minecraft;

public class class_1282 {
	private final String name;
	private final class_1297 source;
	private final class_1297 attacker;

	public class_1282(String name, class_1297 source, class_1297 attacker) {
		this.name = name;
		this.source = source;
		this.attacker = attacker;
	}

	/** getAttacker: the entity responsible, e.g. the shooter of an arrow. */
	public class_1297 method_5529() {
		return attacker;
	}

	/** The entity that dealt the damage directly, e.g. the arrow. */
	public class_1297 getSource() {
		return source;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return "DamageSource(" + name + ")";
	}
}
