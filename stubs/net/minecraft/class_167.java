// Stand-in for Minecraft's AdvancementProgress (advancement.AdvancementProgress): done or not.
package net.minecraft;

public class class_167 {
	private boolean done;

	public boolean method_740() {
		return done;
	}

	void setDone(boolean done) {
		this.done = done;
	}
}
