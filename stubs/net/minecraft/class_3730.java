// Stand-in for Minecraft's SpawnReason (entity.SpawnReason): why an entity is being spawned.
package net.minecraft;

public enum class_3730 {
	/** NATURAL */
	field_16459,
	/** CHUNK_GENERATION */
	field_16472,
	/** SPAWNER */
	field_16469,
	/** MOB_SUMMONED */
	field_16471,
	STRUCTURE,
	BREEDING,
	JOCKEY,
	EVENT,
	CONVERSION,
	REINFORCEMENT,
	TRIGGERED,
	BUCKET,
	SPAWN_EGG,
	COMMAND,
	DISPENSER,
	PATROL
}
