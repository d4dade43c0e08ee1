/*
 * Sets a Graphics context's current color from small integer codes. Each method has its own
 * palette, and oldStyle picks between two sets of values. The chosen Color is first stored in the
 * shared field c, so a code that matches no case reapplies whatever color any of these methods
 * last stored (white at first). paintFlagge uses the flagge codes to draw one of three flags
 * placed relative to the screen size.
 */
package basis;

import cbge.CBScreen;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

public class Farbe {
	/**
	 * Read on every call, so changing it switches the palette for the next paint without any other
	 * reset.
	 */
	public static boolean oldStyle = false;
	/**
	 * Shared by basic, flagge, feld and stein; satz neither reads nor writes it.
	 */
	private static Color c = Color.white;
	
	public static void basic(Graphics g, int farbe) {
		if (oldStyle) {
			switch (farbe) {
				case 1: c = new Color(0, 100, 0); break;
				case 2: c = new Color(0, 0, 0); break;
				case 3: c = new Color(255, 255, 255); break;
			}
		} else {
			switch (farbe) {
			case 1: c = new Color(200, 188, 133); break;
			case 2: c = new Color(30, 24, 22); break;
			case 3: c = new Color(234, 250, 255); break;
			}
		}
		
		g.setColor(c);
	}
	public static void flagge(Graphics g, int farbe) {
		if (oldStyle) {
			switch (farbe) {
				case 1: c = new Color(0, 100, 0); break;
				case 2: c = new Color(139, 0, 139); break;
				case 3: c = new Color(0, 0, 0); break;
				case 4: c = new Color(255, 255, 0); break;
				case 5: c = new Color(202, 155, 35); break;
				case 6: c = new Color(127, 255, 212); break;
				case 7: c = new Color(255, 255, 255); break;
			}
		} else {
			switch (farbe) {
			case 1: c = new Color(200, 188, 133); break;
			case 2: c = new Color(67, 54, 50); break;
			case 3: c = new Color(30, 24, 22); break;
			case 4: c = new Color(255, 240, 170); break;
			case 5: c = new Color(153, 148, 88); break;
			case 6: c = new Color(188, 201, 205); break;
			case 7: c = new Color(234, 250, 255); break;
			}
		}
		
		g.setColor(c);
	}
	public static void feld(Graphics g, int farbe) {
		if (oldStyle) {
			// Math.abs makes a negative code pick the same color as its positive counterpart, so
			// -3 and 3 both give the third entry.
			switch (Math.abs(farbe)) {
				case 1: c = new Color(255, 255, 0); break;
				case 2: c = new Color(202, 155, 35); break;
				case 3: c = new Color(127, 255, 212); break;
				case 4: c = new Color(139, 0, 139); break;
				case 5: c = new Color(0, 0, 0); break;
			}
		} else {
			switch (Math.abs(farbe)) {
			case 1: c = new Color(255, 240, 170); break;
			case 2: c = new Color(153, 148, 88); break;
			case 3: c = new Color(188, 201, 205); break;
			case 4: c = new Color(67, 54, 50); break;
			case 5: c = new Color(30, 24, 22); break;
			}
		}
			
		g.setColor(c);
	}
	public static void satz(Graphics g) {
		if (oldStyle) {
			g.setColor(new Color(139, 90, 34));
		} else {
			g.setColor(new Color(178, 156, 67));
		}
	}
	public static void stein(Graphics g, int farbe) {
		if (oldStyle) {
			switch (farbe) {
				case 1: c = new Color(0, 0, 205); break;
				case 2: c = new Color(34, 139, 34); break;
				case 3: c = new Color(255, 0, 0); break;
				case 4: c = new Color(255, 255, 255); break;
				case 5: c = new Color(0, 0, 0); break;
				case 6: c = new Color(128, 128, 128); break;
				case 7: c = new Color(255, 0, 255); break;
				case 8: c = new Color(150, 212, 26); break;
				case 9: c = new Color(64, 32 ,0); break;
			}
		} else {
			switch (farbe) {
			case 1: c = new Color(30, 30, 180); break;
			case 2: c = new Color(30, 180, 30); break;
			case 3: c = new Color(180, 30, 30); break;
			case 4: c = new Color(234, 250, 255); break;
			case 5: c = new Color(30, 24, 22); break;
			case 6: c = new Color(178, 156, 67); break;
			case 7: c = new Color(99, 0, 175); break;
			case 8: c = new Color(156, 255, 80); break;
			case 9: c = new Color(64, 32 ,0); break;
			}
		}
		
		g.setColor(c);
	}
	
	/**
	 * Draws flag z (1 to 3) in a 200 by 400 area with a 3 pixel frame; any other z draws nothing.
	 * The saved transform is restored at the end so later painting is not shifted.
	 */
	public static void paintFlagge(Graphics2D g, int z) {
		int w = CBScreen.getWidth();
		int h = CBScreen.getHeight();
		AffineTransform t = g.getTransform();
		
		if (z == 1) {
			// Each flag uses local x coordinates offset by its slot, plus a translation that grows
			// with the width. On a 1200 by 800 screen the shift here is (600/4-50, 400/2-100) =
			// (100, 100), so local x 50 lands at screen x 150.
			g.translate((w - 600) / 4 - 50, (h - 400) / 2 - 100);
			
			// The frame in color 1 is filled first and the body over it, leaving 3 pixels showing
			// on each side; each later fill paints over the earlier ones.
			flagge(g, 1); g.fillRect(47, 97, 206, 406);
			flagge(g, 2); g.fillRect(50, 100, 200, 400);
			flagge(g, 3); g.fillRect(150, 100, 10, 400);
			g.fillRect(170, 100, 10, 400);
			g.fillRect(190, 100, 10, 400);
			g.fillRect(210, 100, 10, 400);
			g.fillRect(230, 100, 10, 400);
			g.fillPolygon(new int[]{50, 150, 150, 50}, new int[]{138, 238, 252, 152}, 4);
			g.fillPolygon(new int[]{50, 150, 150, 50}, new int[]{166, 266, 280, 180}, 4);
			g.fillPolygon(new int[]{50, 150, 150, 50}, new int[]{194, 294, 308, 208}, 4);
			g.fillPolygon(new int[]{50, 150, 150, 50}, new int[]{222, 322, 500, 500}, 4);
		} else if (z == 2) {
			g.translate((w - 600) / 2 - 100, (h - 400) / 2 - 100);
			
			flagge(g, 1); g.fillRect(297, 97, 206, 406);
			flagge(g, 4); g.fillRect(300, 100, 200, 400);
			flagge(g, 5);
			// Pairs of rectangles mirrored about local y 300, each narrower than the pair before,
			// stack symmetrically above and below the central bar.
			g.fillRect(320, 285, 160, 30);
			g.fillRect(351, 236, 98, 19);
			g.fillRect(351, 345, 98, 19);
			g.fillRect(369, 206, 62, 11);
			g.fillRect(369, 383, 62, 11);
			g.fillRect(381, 188, 38, 7);
			g.fillRect(381, 405, 38, 7);
			g.fillRect(388, 177, 24, 4);
			g.fillRect(388, 419, 24, 4);
			g.fillRect(393, 170, 14, 3);
			g.fillRect(393, 427, 14, 3);
			g.fillRect(396, 165, 8, 2);
			g.fillRect(396, 433, 8, 2);
			g.fillRect(397, 162, 6, 1);
			g.fillRect(397, 437, 6, 1);
		} else if (z == 3) {
			// With width 1200 the shift is 600*3/4-150 = 300, so local x 550 lands at screen x
			// 850, leaving 150 pixel gaps between the three flags (150-350, 500-700, 850-1050).
			g.translate((w - 600) * 3 / 4 - 150, (h - 400) / 2 - 100);
			
			flagge(g, 1); g.fillRect(547, 97, 206, 406);
			flagge(g, 6); g.fillRect(550, 100, 200, 400);
			flagge(g, 7); g.fillRect(550, 100, 200, 52);
			g.fillRect(550, 161, 200, 6);
			g.fillPolygon(new int[]{550, 655, 550}, new int[]{395, 500, 500}, 3);
			g.fillPolygon(new int[]{750, 645, 750}, new int[]{395, 500, 500}, 3);
			g.fillPolygon(new int[]{550, 650, 750, 750, 650, 550}, 
					new int[]{382, 482, 382, 374, 474, 374}, 6);
			g.fillPolygon(new int[]{650, 700, 650, 600}, new int[]{200, 300, 400, 300}, 4);
			// Returning to the body color after the diamond lets these thin triangles cut back
			// into it; drawn before the diamond they would be hidden.
			flagge(g, 6);
			g.fillPolygon(new int[]{600, 639, 639}, new int[]{300, 305, 309}, 3);
			g.fillPolygon(new int[]{700, 639, 639}, new int[]{300, 305, 309}, 3);
			g.fillPolygon(new int[]{650, 637, 641}, new int[]{200, 307, 307}, 3);
			g.fillPolygon(new int[]{650, 637, 641}, new int[]{400, 307, 307}, 3);
		}
		
		g.setTransform(t);
	}
}
