// Stand-in for Minecraft's EntityType (entity.EntityType): how to create an entity, its size, and (stand-in) its loot.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.locale.Language;

public class class_1299<T extends class_1297> implements class_5575<class_1297, T> {
	@FunctionalInterface
	public interface Factory<T extends class_1297> {
		T create(class_1299<T> type, class_1937 world);
	}

	/** One plain loot line: count from min to max (plus 0..looting), with a chance, maybe only for player kills. */
	public record Loot(class_1792 item, int min, int max, float chance, boolean playerOnly) {
	}

	private final Factory<T> factory;
	private final float width, height;
	private final boolean summonable;
	/**
	 * Kind flags, experience and the held item sit on the type here, while Minecraft sets
	 * experience and starting equipment in the mob classes.
	 */
	private boolean hostile, undead, arthropod, fireImmune;
	private int experience;
	private class_1792 handItem;
	/**
	 * Loot is a fixed list of lines per type here; Minecraft keeps no loot on the entity type and
	 * reads each entity's drops from a loot table.
	 */
	private final List<Loot> loot = new ArrayList<>();

	/** PLAYER */
	public static final class_1299<class_1657> field_6097 = register("player", null, 0.6F, 1.8F, false);
	public static final class_1299<class_1588> ZOMBIE = register("zombie", class_1588::new, 0.6F, 1.95F, true)
			.monster(5).undead().loot(class_1802.ROTTEN_FLESH, 0, 2).loot(class_1802.IRON_INGOT, 1, 1, 0.025F, true);
	public static final class_1299<class_1588> SKELETON = register("skeleton", class_1588::new, 0.6F, 1.99F, true)
			.monster(5).undead().hand(class_1802.BOW).loot(class_1802.ARROW, 0, 2).loot(class_1802.BONE, 0, 2);
	public static final class_1299<class_1588> SPIDER = register("spider", class_1588::new, 1.4F, 0.9F, true)
			.monster(5).arthropod().loot(class_1802.STRING, 0, 2).loot(class_1802.SPIDER_EYE, 1, 1, 0.33F, true);
	public static final class_1299<class_1549> CAVE_SPIDER = register("cave_spider", class_1549::new, 0.7F, 0.5F, true)
			.monster(5).arthropod().loot(class_1802.STRING, 0, 2).loot(class_1802.SPIDER_EYE, 1, 1, 0.33F, true);
	public static final class_1299<class_1588> CREEPER = register("creeper", class_1588::new, 0.6F, 1.7F, true)
			.monster(5).loot(class_1802.GUNPOWDER, 0, 2);
	public static final class_1299<class_1528> WITHER = register("wither", class_1528::new, 0.9F, 3.5F, true)
			.monster(50).undead().fireImmune();
	public static final class_1299<class_1510> ENDER_DRAGON = register("ender_dragon", class_1510::new, 16.0F, 8.0F, true)
			.monster(500).fireImmune();
	public static final class_1299<class_1667> ARROW = register("arrow", class_1667::new, 0.5F, 0.5F, true);
	public static final class_1299<class_1665> SPECTRAL_ARROW = register("spectral_arrow", (t, w) -> new class_1665(t, w) {}, 0.5F, 0.5F, true);
	public static final class_1299<class_1665> TRIDENT = register("trident", (t, w) -> new class_1665(t, w) {}, 0.5F, 0.5F, true);
	public static final class_1299<class_1674> FIREBALL = register("fireball", class_1674::new, 1.0F, 1.0F, true);
	public static final class_1299<class_1668> SMALL_FIREBALL = register("small_fireball", (t, w) -> new class_1668(t, w) {}, 0.3125F, 0.3125F, true);
	public static final class_1299<class_1668> DRAGON_FIREBALL = register("dragon_fireball", (t, w) -> new class_1668(t, w) {}, 1.0F, 1.0F, true);
	public static final class_1299<class_1687> WITHER_SKULL = register("wither_skull", class_1687::new, 0.3125F, 0.3125F, true);
	/** SHULKER_BULLET */
	public static final class_1299<class_1678> field_6100 = register("shulker_bullet", class_1678::new, 0.3125F, 0.3125F, true);
	public static final class_1299<class_1686> POTION = register("potion", class_1686::new, 0.25F, 0.25F, true);
	public static final class_1299<class_1682> SNOWBALL = register("snowball", (t, w) -> new class_1682(t, w) {}, 0.25F, 0.25F, true);
	public static final class_1299<class_1682> EGG = register("egg", (t, w) -> new class_1682(t, w) {}, 0.25F, 0.25F, true);
	public static final class_1299<class_1676> LLAMA_SPIT = register("llama_spit", (t, w) -> new class_1676(t, w) {}, 0.25F, 0.25F, true);
	public static final class_1299<class_1538> LIGHTNING_BOLT = register("lightning_bolt", class_1538::new, 0.0F, 0.0F, true);
	public static final class_1299<class_1669> EVOKER_FANGS = register("evoker_fangs", class_1669::new, 0.5F, 0.8F, true);
	public static final class_1299<class_1295> AREA_EFFECT_CLOUD = register("area_effect_cloud", class_1295::new, 6.0F, 0.5F, true);
	public static final class_1299<class_1541> TNT = register("tnt", class_1541::new, 0.98F, 0.98F, true);
	public static final class_1299<class_1303> EXPERIENCE_ORB = register("experience_orb", class_1303::new, 0.5F, 0.5F, true);
	public static final class_1299<class_1542> ITEM = register("item", class_1542::new, 0.25F, 0.25F, true);

	private class_1299(Factory<T> factory, float width, float height, boolean summonable) {
		this.factory = factory;
		this.width = width;
		this.height = height;
		this.summonable = summonable;
	}

	private static <T extends class_1297> class_1299<T> register(String path, Factory<T> factory, float width, float height, boolean summonable) {
		class_1299<T> type = new class_1299<>(factory, width, height, summonable);
		Language.put("entity.minecraft." + path, path.equals("tnt") ? "Primed TNT" : path.equals("egg") ? "Thrown Egg" : Language.titleCase(path));
		return class_7923.field_41177.register(new class_2960("minecraft", path), type);
	}

	/** Called at the end of the registries' static init, so entity types are registered with them. */
	public static void bootstrap() {
	}

	private class_1299<T> monster(int experience) {
		this.hostile = true;
		this.experience = experience;
		return this;
	}

	private class_1299<T> undead() {
		this.undead = true;
		return this;
	}

	private class_1299<T> arthropod() {
		this.arthropod = true;
		return this;
	}

	private class_1299<T> fireImmune() {
		this.fireImmune = true;
		return this;
	}

	private class_1299<T> hand(class_1792 item) {
		this.handItem = item;
		return this;
	}

	private class_1299<T> loot(class_1792 item, int min, int max) {
		return loot(item, min, max, 1.0F, false);
	}

	private class_1299<T> loot(class_1792 item, int min, int max, float chance, boolean playerOnly) {
		loot.add(new Loot(item, min, max, chance, playerOnly));
		return this;
	}

	/** create: a fresh entity, or null for types that cannot be created this way (the player). */
	public T method_5883(class_1937 world) {
		return factory == null ? null : factory.create(this, world);
	}

	/** getId */
	public static class_2960 method_5890(class_1299<?> type) {
		return class_7923.field_41177.method_10221(type);
	}

	/** isSummonable */
	public boolean method_5896() {
		return summonable;
	}

	public String getTranslationKey() {
		class_2960 id = method_5890(this);
		return "entity." + id.method_12836() + "." + id.getPath().replace('/', '.');
	}

	/** getName */
	public class_2561 method_5897() {
		return class_2561.method_43471(getTranslationKey());
	}

	@Override
	@SuppressWarnings("unchecked")
	public T downcast(class_1297 entity) {
		return entity.method_5864() == this ? (T) entity : null;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public boolean isHostile() {
		return hostile;
	}

	public boolean isUndead() {
		return undead;
	}

	public boolean isArthropod() {
		return arthropod;
	}

	public boolean isFireImmune() {
		return fireImmune;
	}

	public int getExperience() {
		return experience;
	}

	/** What a mob of this type holds when it spawns (a skeleton's bow), or null. */
	public class_1792 getHandItem() {
		return handItem;
	}

	public List<Loot> getLoot() {
		return List.copyOf(loot);
	}

	/** Creates the saved entity with its passengers riding it; null for an unknown or uncreatable type. */
	public static class_1297 loadWithPassengers(class_2487 nbt, class_1937 world) {
		class_2960 id = class_2960.method_12829(nbt.method_10558("id"));
		class_1299<?> type = id == null ? null : class_7923.field_41177.method_17966(id).orElse(null);
		class_1297 entity = type == null ? null : type.method_5883(world);
		if (entity == null) return null;
		entity.method_5651(nbt);
		// Passengers are read from a compound keyed by any names, while Minecraft saves them as a
		// list under this key, and its loader also applies a given function to each loaded entity.
		class_2487 passengers = nbt.method_10562("Passengers");
		for (String key : passengers.method_10541()) {
			class_1297 passenger = loadWithPassengers(passengers.method_10562(key), world);
			if (passenger != null) passenger.startRiding(entity);
		}
		return entity;
	}

	@Override
	public String toString() {
		return String.valueOf(method_5890(this));
	}
}
