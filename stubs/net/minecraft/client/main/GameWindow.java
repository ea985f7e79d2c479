// Stand-in for the game's window: one Swing frame showing the open screen, or a list view of the world, plus toasts.
package net.minecraft.client.main;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.minecraft.class_1041;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3222;
import net.minecraft.class_3675;
import net.minecraft.class_370;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_898;
import net.minecraft.server.MinecraftServer;

import org.lwjgl.glfw.GLFW;

/**
 * Shows the client in a Swing frame instead of a GLFW window drawn with OpenGL. AWT input events
 * are turned into GLFW key codes, button numbers and modifier bits, then queued onto the client
 * thread with client.execute. There they update the mouse and key state and reach the open screen.
 * render runs on the client thread and paints either the screen or a row list of nearby entities,
 * plus the toasts, into a fresh image that the AWT thread then draws. A left click on a row while
 * no screen is open queues an attack on the server thread.
 */
final class GameWindow {
	private record Row(class_1297 entity, int top, int bottom) {
	}

	private final class_310 client;
	private volatile BufferedImage image;
	private final JPanel panel = new JPanel() {
		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			g.drawImage(image, 0, 0, null);
		}
	};
	// Touched on the client thread only: input arrives through client.execute.
	private final List<Row> rows = new ArrayList<>();
	private List<class_1297> entities = List.of();
	private double mouseX;
	private double mouseY;
	private int button = -1;

	/** Built on the AWT thread. */
	GameWindow(class_310 client, Runnable onClose) {
		this.client = client;
		class_1041 window = client.method_22683();
		panel.setPreferredSize(new Dimension(window.width(), window.height()));
		panel.setFocusable(true);
		panel.setFocusTraversalKeysEnabled(false);
		panel.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				int key = glfwKey(e), mods = mods(e);
				client.execute(() -> key(key, mods, true));
			}

			@Override
			public void keyReleased(KeyEvent e) {
				int key = glfwKey(e), mods = mods(e);
				client.execute(() -> key(key, mods, false));
			}

			@Override
			public void keyTyped(KeyEvent e) {
				char c = e.getKeyChar();
				int mods = mods(e);
				if (c >= ' ' && c != 127 && c != KeyEvent.CHAR_UNDEFINED) {
					client.execute(() -> {
						if (client.field_1755 != null) {
							client.field_1755.method_25400(c, mods);
						}
					});
				}
			}
		});
		MouseAdapter mouse = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				panel.requestFocusInWindow();
				double x = gui(e.getX()), y = gui(e.getY());
				int b = mouseButton(e);
				client.execute(() -> pressed(x, y, b));
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				double x = gui(e.getX()), y = gui(e.getY());
				int b = mouseButton(e);
				client.execute(() -> {
					moved(x, y);
					button = -1;
					if (client.field_1755 != null) {
						client.field_1755.method_25406(x, y, b);
					}
				});
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				double x = gui(e.getX()), y = gui(e.getY());
				client.execute(() -> moved(x, y));
			}

			@Override
			public void mouseMoved(MouseEvent e) {
				mouseDragged(e);
			}

			@Override
			public void mouseWheelMoved(MouseWheelEvent e) {
				double x = gui(e.getX()), y = gui(e.getY()), amount = -e.getPreciseWheelRotation();
				client.execute(() -> {
					if (client.field_1755 != null) {
						// The horizontal scroll amount is always 0 here, whereas a GLFW window
						// also reports sideways scrolling.
						client.field_1755.method_25401(x, y, 0.0, amount);
					}
				});
			}
		};
		panel.addMouseListener(mouse);
		panel.addMouseMotionListener(mouse);
		panel.addMouseWheelListener(mouse);
		panel.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				int w = panel.getWidth(), h = panel.getHeight();
				client.execute(() -> client.resize(w, h));
			}
		});
		panel.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				client.execute(class_3675::releaseAll);
			}
		});
		JFrame frame = new JFrame("Stand-in game");
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				onClose.run();
			}
		});
		frame.add(panel);
		frame.pack();
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
		panel.requestFocusInWindow();
	}

	/** One frame, on the client thread: the open screen or the world view, then the toasts. */
	void render() {
		class_1041 window = client.method_22683();
		BufferedImage frame = new BufferedImage(window.width(), window.height(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = frame.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.scale(window.method_4495(), window.method_4495());
		class_332 context = new class_332(g);
		int width = window.scaledWidth(), height = window.scaledHeight();
		try {
			class_437 screen = client.field_1755;
			if (screen != null) {
				// The tick delta is fixed at 1.0, since a frame is drawn only once after each tick
				// here.
				screen.method_25394(context, (int) mouseX, (int) mouseY, 1.0F);
			} else {
				world(context, width, height);
			}
			toasts(context, width);
		} finally {
			g.dispose();
			image = frame;
			SwingUtilities.invokeLater(panel::repaint);
		}
	}

	private void world(class_332 c, int width, int height) {
		c.method_25294(0, 0, width, height, 0xFF1B2430);
		text(c, "World view. K: key-bound screen; click a row: attack it.", 4, 4, 0xFFFFFF60);
		class_3222 player = client.serverPlayer;
		rows.clear();
		if (player == null) {
			return;
		}
		text(c, String.format("You at %.1f %.1f %.1f, health %.0f/%.0f", player.method_23317(), player.method_23318(), player.method_23321(), player.method_6032(), player.method_6063()), 4, 15, 0xFFB0C4FF);
		class_898 dispatcher = client.entityRenderDispatcher();
		int y = 28;
		for (class_1297 entity : entities(player)) {
			if (y + 24 > height) {
				break;
			}
			c.method_25294(2, y, width - 2, y + 23, 0x28FFFFFF);
			String health = entity instanceof class_1309 living ? String.format("  %.1f/%.0f hp", living.method_6032(), living.method_6063()) : "";
			text(c, entity.method_5864().method_5897().getString() + health, 6, y + 3, 0xFFE8E8E8);
			text(c, String.format("%.0f, %.0f, %.0f  (%.0f m)", entity.method_23317(), entity.method_23318(), entity.method_23321(), Math.sqrt(dispatcher.method_23168(entity))), 6, y + 13, 0xFF8C96A0);
			// World units to GUI: 40 per block, y up; the label's anchor (above the head) lands on the row.
			class_4587 matrices = c.method_51448();
			matrices.method_22903();
			matrices.method_46416(width * 0.7F, y + 2, 0.0F);
			matrices.method_22905(40.0F, -40.0F, 40.0F);
			matrices.method_46416(0.0F, -entity.method_51152(), 0.0F);
			dispatcher.renderer(entity).method_3936(entity, entity.method_36454(), 1.0F, matrices, c.vertexConsumers(), 0xF000F0);
			matrices.method_22909();
			rows.add(new Row(entity, y, y + 23));
			y += 24;
		}
	}

	/** Entities alive near the player (mobs, projectiles, items...), nearest first; the server thread may change the world meanwhile. */
	private List<class_1297> entities(class_3222 player) {
		try {
			List<class_1297> found = new ArrayList<>(player.method_51469().method_8390(class_1297.class, player.method_5829().method_1014(128.0), e -> e != player && e.method_5805()));
			found.sort(Comparator.comparingDouble(player::method_5858));
			entities = found;
		} catch (RuntimeException changedMeanwhile) {
			// keep the previous frame's list
		}
		return entities;
	}

	private void toasts(class_332 c, int width) {
		int y = 4;
		for (class_370 toast : client.method_1566().visible()) {
			c.method_44379(width - 164, y, width - 4, y + 32);
			c.method_25294(width - 164, y, width - 4, y + 32, 0xF0202028);
			c.method_25294(width - 164, y, width - 162, y + 32, 0xFF5A8CFF);
			text(c, toast.title().getString(), width - 156, y + 7, 0xFFFFFF60);
			text(c, toast.description().getString(), width - 156, y + 18, 0xFFFFFFFF);
			c.method_44380();
			y += 36;
		}
	}

	private void text(class_332 c, String text, int x, int y, int color) {
		c.method_51439(client.field_1772, class_2561.method_43470(text), x, y, color, false);
	}

	private void pressed(double x, double y, int b) {
		moved(x, y);
		button = b;
		class_437 screen = client.field_1755;
		if (screen != null) {
			screen.method_25402(x, y, b);
			return;
		}
		MinecraftServer server = client.server;
		class_3222 player = client.serverPlayer;
		for (Row row : rows) {
			if (b == 0 && y >= row.top() && y < row.bottom() && server != null && player != null) {
				server.execute(() -> player.attack(row.entity()));
			}
		}
	}

	private void moved(double x, double y) {
		class_437 screen = client.field_1755;
		if (button >= 0 && screen != null) {
			screen.method_25403(x, y, button, x - mouseX, y - mouseY);
		}
		mouseX = x;
		mouseY = y;
	}

	private void key(int key, int mods, boolean down) {
		class_3675.setKeyDown(key, down);
		if (!down || key == GLFW.GLFW_KEY_UNKNOWN) {
			return;
		}
		class_437 screen = client.field_1755;
		if (screen != null) {
			// The scan code is always 0 in this stub, unlike the game, which passes the platform
			// scan code that GLFW reports.
			screen.method_25404(key, 0, mods);
		} else {
			class_304.press(key);
		}
	}

	private double gui(int pixels) {
		return pixels / client.method_22683().method_4495();
	}

	private static int mouseButton(MouseEvent e) {
		return SwingUtilities.isRightMouseButton(e) ? 1 : SwingUtilities.isMiddleMouseButton(e) ? 2 : 0;
	}

	private static int mods(InputEvent e) {
		return (e.isShiftDown() ? GLFW.GLFW_MOD_SHIFT : 0) | (e.isControlDown() ? GLFW.GLFW_MOD_CONTROL : 0) | (e.isAltDown() ? GLFW.GLFW_MOD_ALT : 0);
	}

	/** AWT key code to GLFW's; letters, digits and most punctuation share their codes. */
	private static int glfwKey(KeyEvent e) {
		boolean right = e.getKeyLocation() == KeyEvent.KEY_LOCATION_RIGHT;
		return switch (e.getKeyCode()) {
			case KeyEvent.VK_ESCAPE -> GLFW.GLFW_KEY_ESCAPE;
			case KeyEvent.VK_ENTER -> e.getKeyLocation() == KeyEvent.KEY_LOCATION_NUMPAD ? GLFW.GLFW_KEY_KP_ENTER : GLFW.GLFW_KEY_ENTER;
			case KeyEvent.VK_TAB -> GLFW.GLFW_KEY_TAB;
			case KeyEvent.VK_BACK_SPACE -> GLFW.GLFW_KEY_BACKSPACE;
			case KeyEvent.VK_INSERT -> GLFW.GLFW_KEY_INSERT;
			case KeyEvent.VK_DELETE -> GLFW.GLFW_KEY_DELETE;
			case KeyEvent.VK_RIGHT -> GLFW.GLFW_KEY_RIGHT;
			case KeyEvent.VK_LEFT -> GLFW.GLFW_KEY_LEFT;
			case KeyEvent.VK_DOWN -> GLFW.GLFW_KEY_DOWN;
			case KeyEvent.VK_UP -> GLFW.GLFW_KEY_UP;
			case KeyEvent.VK_PAGE_UP -> GLFW.GLFW_KEY_PAGE_UP;
			case KeyEvent.VK_PAGE_DOWN -> GLFW.GLFW_KEY_PAGE_DOWN;
			case KeyEvent.VK_HOME -> GLFW.GLFW_KEY_HOME;
			case KeyEvent.VK_END -> GLFW.GLFW_KEY_END;
			case KeyEvent.VK_SHIFT -> right ? GLFW.GLFW_KEY_RIGHT_SHIFT : GLFW.GLFW_KEY_LEFT_SHIFT;
			case KeyEvent.VK_CONTROL -> right ? GLFW.GLFW_KEY_RIGHT_CONTROL : GLFW.GLFW_KEY_LEFT_CONTROL;
			case KeyEvent.VK_ALT -> right ? GLFW.GLFW_KEY_RIGHT_ALT : GLFW.GLFW_KEY_LEFT_ALT;
			case KeyEvent.VK_QUOTE -> GLFW.GLFW_KEY_APOSTROPHE;
			case KeyEvent.VK_BACK_QUOTE -> GLFW.GLFW_KEY_GRAVE_ACCENT;
			// Function keys and numpad digits fall outside 32 to 93 and become GLFW_KEY_UNKNOWN,
			// so key ignores their presses, while GLFW would report them with their own codes.
			default -> e.getKeyCode() >= 32 && e.getKeyCode() <= 93 ? e.getKeyCode() : GLFW.GLFW_KEY_UNKNOWN;
		};
	}
}
