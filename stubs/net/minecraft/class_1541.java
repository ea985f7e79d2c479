// Stand-in for Minecraft's TntEntity (entity.TntEntity): primed TNT that explodes when its fuse runs out.
package net.minecraft;

public class class_1541 extends class_1297 {
	private int fuse = 80;

	public class_1541(class_1299<?> type, class_1937 world) {
		super(type, world);
	}

	/** setFuse */
	public void method_6967(int fuse) {
		this.fuse = fuse;
	}

	public int getFuse() {
		return fuse;
	}

	@Override
	public void method_5773() {
		super.method_5773();
		if (world.field_9236 || isRemoved()) return;
		if (--fuse <= 0) {
			discard();
			world.createExplosion(this, method_23317(), method_23323(0.0625), method_23321(), 4.0F);
		} else {
			class_243 v = getVelocity();
			setPosition(method_23317() + v.field_1352, method_23318() + v.field_1351, method_23321() + v.field_1350);
			// No gravity is applied here, unlike the game, which pulls primed TNT down 0.04 per
			// tick.
			method_18799(v.method_1021(0.98));
		}
	}

	@Override
	protected void method_5652(class_2487 nbt) {
		nbt.method_10569("fuse", fuse);
	}

	@Override
	protected void method_5749(class_2487 nbt) {
		fuse = nbt.method_10550("fuse");
	}
}
