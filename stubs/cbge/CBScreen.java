/*
 * Stand-in for the game's own engine library cbge, which can't be had: a small working
 * replacement on Swing/AWT with only the members the game calls.
 */
package cbge;

import cbge.event.CBKeyAdapter;
import cbge.event.CBMouseAdapter;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;
import javax.swing.JFrame;

/**
 * The window: everything is drawn on a back buffer, and draw() shows it.
 */
public class CBScreen {

	private static JFrame frame;
	private static Canvas canvas;
	private static BufferedImage buffer;
	private static Graphics2D graphics;
	private static int width, height;
	private static volatile int mouseX, mouseY;
	private static final Set<Integer> pressed = ConcurrentHashMap.newKeySet();

	public static void build(int width, int height) {
		open(width, height, false);
	}

	public static void buildFull() {
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		open(d.width, d.height, true);
	}

	private static void open(int w, int h, boolean full) {
		width = w;
		height = h;
		buffer = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		graphics = buffer.createGraphics();
		graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

		canvas = new Canvas() {
			private static final long serialVersionUID = 1L;

			@Override
			public void paint(Graphics g) {
				g.drawImage(buffer, 0, 0, null);
			}

			@Override
			public void update(Graphics g) {
				paint(g);
			}
		};
		canvas.setPreferredSize(new Dimension(w, h));
		canvas.setFocusable(true);
		canvas.setFocusTraversalKeysEnabled(false);
		MouseAdapter bewegung = new MouseAdapter() {
			@Override
			public void mouseMoved(MouseEvent e) {
				mouseX = e.getX();
				mouseY = e.getY();
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				mouseMoved(e);
			}
		};
		canvas.addMouseMotionListener(bewegung);
		canvas.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				pressed.add(e.getKeyCode());
			}

			@Override
			public void keyReleased(KeyEvent e) {
				pressed.remove(e.getKeyCode());
			}
		});

		frame = new JFrame("amakta");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setUndecorated(full);
		frame.setResizable(false);
		frame.add(canvas);
		frame.pack();
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
		canvas.requestFocus();
	}

	public static int getWidth() {
		return width;
	}

	public static int getHeight() {
		return height;
	}

	public static Graphics2D getGraphics() {
		return graphics;
	}

	/** Shows the back buffer in the window, drawn from the calling thread. */
	public static void draw() {
		if (canvas == null)
			return;
		Graphics g = canvas.getGraphics();
		if (g != null) {
			g.drawImage(buffer, 0, 0, null);
			g.dispose();
		}
		Toolkit.getDefaultToolkit().sync();
	}

	public static int getMouseX() {
		return mouseX;
	}

	public static int getMouseY() {
		return mouseY;
	}

	public static boolean isPressed(int keyCode) {
		return pressed.contains(keyCode);
	}

	public static void addMouseListener(CBMouseAdapter listener) {
		MouseAdapter a = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				mouseX = e.getX();
				mouseY = e.getY();
				listener.mousePressed(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				listener.mouseReleased(e.getX(), e.getY());
			}

			@Override
			public void mouseWheelMoved(MouseWheelEvent e) {
				listener.mouseWheel(e.getWheelRotation());
			}
		};
		canvas.addMouseListener(a);
		canvas.addMouseWheelListener(a);
	}

	public static void addKeyListener(CBKeyAdapter listener) {
		canvas.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				listener.keyPressed(e.getKeyCode());
			}
		});
	}

	/** Writes the back buffer to path + ".png". */
	public static void screenShot(String path) {
		try {
			ImageIO.write(buffer, "png", new File(path + ".png"));
		} catch (Exception e) {
			CBError.error("cbge.CBScreen.screenShot(String)", e);
		}
	}

	/** Lets a dialog come to the front. */
	public static void defocus() {
		pressed.clear();
		frame.setAlwaysOnTop(false);
		frame.toBack();
	}

	/** Brings the window back to the front with the keys. */
	public static void focus() {
		pressed.clear();
		frame.toFront();
		canvas.requestFocus();
	}

	public static void destroy() {
		frame.dispose();
		System.exit(0);
	}
}
