// Stand-in for Minecraft's ItemStack (item.ItemStack): an item, a count and optional NBT (enchantments, potion).
package net.minecraft;

public final class class_1799 {
	public static final class_1799 field_8037 = new class_1799((class_1935) null, 0);

	private final class_1792 item;
	private int count;
	private class_2487 nbt;

	public class_1799(class_1935 item) {
		this(item, 1);
	}

	public class_1799(class_1935 item, int count) {
		this.item = item == null ? null : item.asItem();
		this.count = count;
	}

	public class_1792 getItem() {
		return item == null ? class_1802.field_8162 : item;
	}

	public boolean method_7960() {
		return this == field_8037 || item == null || item == class_1802.field_8162 || count <= 0;
	}

	public int getCount() {
		return method_7960() ? 0 : count;
	}

	public void method_7939(int count) {
		if (this != field_8037) this.count = count;
	}

	public int method_7914() {
		return getItem().getMaxCount();
	}

	public boolean method_31574(class_1792 item) {
		return getItem() == item;
	}

	/** Stores the level under "Enchantments" {id: level}, replacing an earlier level of the same enchantment. */
	public void method_7978(class_1887 enchantment, int level) {
		class_2487 tag = getOrCreateNbt();
		if (!tag.method_10573("Enchantments", class_2487.COMPOUND)) tag.method_10566("Enchantments", new class_2487());
		// The game keeps Enchantments as a list of {id, lvl} compounds and appends a new entry
		// even when the enchantment is already there; here it is a compound keyed by id, so the
		// level is replaced.
		tag.method_10562("Enchantments").method_10569(class_7923.field_41176.method_10221(enchantment).toString(), level);
	}

	public class_2487 getNbt() {
		return nbt;
	}

	public class_2487 getOrCreateNbt() {
		if (nbt == null) nbt = new class_2487();
		return nbt;
	}

	public void setNbt(class_2487 nbt) {
		this.nbt = nbt;
	}

	public class_2561 getName() {
		return getItem().method_7848();
	}

	public class_1799 copy() {
		if (method_7960()) return field_8037;
		class_1799 copy = new class_1799(item, count);
		copy.nbt = nbt == null ? null : nbt.copy();
		return copy;
	}

	/** Stand-in save: {id, Count, tag}. */
	public class_2487 writeNbt(class_2487 out) {
		out.method_10582("id", class_7923.field_41178.method_10221(getItem()).toString());
		// The game writes Count as a byte.
		out.method_10569("Count", getCount());
		if (nbt != null) out.method_10566("tag", nbt.copy());
		return out;
	}

	public static class_1799 fromNbt(class_2487 in) {
		class_2960 id = class_2960.method_12829(in.method_10558("id"));
		class_1792 item = id == null ? null : class_7923.field_41178.method_17966(id).orElse(null);
		if (item == null || item == class_1802.field_8162) return field_8037;
		class_1799 stack = new class_1799(item, in.method_10550("Count"));
		if (in.method_10573("tag", class_2487.COMPOUND)) stack.nbt = in.method_10562("tag").copy();
		return stack;
	}

	@Override
	public String toString() {
		return getCount() + " " + getItem() + (nbt == null ? "" : nbt.toString());
	}
}
