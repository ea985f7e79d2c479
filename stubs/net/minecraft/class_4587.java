// Stand-in for Minecraft's MatrixStack (client.util.math.MatrixStack): a stack of position matrices.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class class_4587 {
	private final Deque<class_4665> stack = new ArrayDeque<>();

	public class_4587() {
		stack.push(new class_4665(new Matrix4f()));
	}

	/** push */
	public void method_22903() {
		stack.push(new class_4665(new Matrix4f(stack.peek().position)));
	}

	/** pop */
	public void method_22909() {
		if (stack.size() == 1) {
			throw new IllegalStateException("MatrixStack popped more than pushed");
		}
		stack.pop();
	}

	/** translate */
	public void method_46416(float x, float y, float z) {
		stack.peek().position.translate(x, y, z);
	}

	/** scale */
	public void method_22905(float x, float y, float z) {
		stack.peek().position.scale(x, y, z);
	}

	/** multiply */
	public void method_22907(Quaternionf rotation) {
		stack.peek().position.rotate(rotation);
	}

	/** peek */
	public class_4665 method_23760() {
		return stack.peek();
	}

	/** Stand-in only: 1 when every push was popped. */
	public int depth() {
		return stack.size();
	}

	/** MatrixStack.Entry */
	public static final class class_4665 {
		/**
		 * Only the position matrix is kept, unlike Minecraft's MatrixStack.Entry, which also holds
		 * a normal matrix that scale and rotation update.
		 */
		private final Matrix4f position;

		class_4665(Matrix4f position) {
			this.position = position;
		}

		/** getPositionMatrix */
		public Matrix4f method_23761() {
			return position;
		}
	}
}
