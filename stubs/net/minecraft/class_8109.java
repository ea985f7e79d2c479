// Stand-in for Minecraft's DamageSources (entity.damage.DamageSources): makes the damage sources of a world.
package net.minecraft;

public class class_8109 {
	/** drown */
	public class_1282 method_48824() {
		// Each call makes a new source, whereas Minecraft's DamageSources returns one cached
		// instance for drown, generic, magic and lightningBolt.
		return new class_1282("drown", null, null);
	}

	public class_1282 generic() {
		return new class_1282("generic", null, null);
	}

	public class_1282 magic() {
		return new class_1282("magic", null, null);
	}

	public class_1282 indirectMagic(class_1297 source, class_1297 attacker) {
		return new class_1282("indirectMagic", source, attacker);
	}

	public class_1282 mobAttack(class_1309 attacker) {
		return new class_1282("mob", attacker, attacker);
	}

	public class_1282 playerAttack(class_1657 attacker) {
		return new class_1282("player", attacker, attacker);
	}

	public class_1282 mobProjectile(class_1297 projectile, class_1297 owner) {
		return new class_1282(projectile instanceof class_1665 ? "arrow" : "mobProjectile", projectile, owner);
	}

	public class_1282 explosion(class_1297 source, class_1297 attacker) {
		return new class_1282("explosion", source, attacker);
	}

	public class_1282 lightningBolt() {
		return new class_1282("lightningBolt", null, null);
	}
}
