/*
 * Builds a hexagonal board as a graph of cells, each linked to up to six neighbours, and works on
 * it by depth-first walks that follow those links. build turns row descriptions into cells, wires
 * the neighbours, picks the two base cells of the middle row and lays the board out on the
 * CBScreen. Later walks paint it, score the stones' arrows, collect stones, or find a cell by
 * coordinates or by click. Every walk marks visited cells by storing a fresh Math.random() value
 * in the shared code field, so each cell is handled once per walk and two walks must not
 * interleave.
 */
package standard;

import basis.Farbe;
import basis.Pos;
import basis.Stein;

import cbge.CBScreen;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class Feld implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Inradius in pixels shared by all cells, set by position and used for stone size and click
	 * hits.
	 */
	static int radius;

	/**
	 * Visit mark: a cell whose code differs from the walk's value has not been reached in that
	 * walk.
	 */
	private double code;
	private int weiss;
	private int schwarz;
	private boolean schutz;
	private boolean vergiftung;
	private int[] eckenX;
	private int[] eckenY;
	private double x;
	private double y;
	/**
	 * Axial coordinates relative to the first base cell, which gets (0, 0).
	 */
	private int kx;
	private int ky;
	
	private Dimension dim;
	private int l;
	int[][] feldInfo;
	
	private int basisfeld = 0;
	private int nummer;
	
	/**
	 * Colour index for painting: 1 unclaimed, 2 tie, 3 white ahead, 4 black ahead.
	 */
	int z = 1;
	
	Stein s;
	/**
	 * Neighbour k lies at angle k·60° with screen y pointing down: 0 right, 1 and 2 in the next
	 * row, 3 left, 4 and 5 in the row above.
	 */
	private Feld[] umgebung = new Feld[6];
		
	
	public static Feld[] build(String path) throws IOException {
		BufferedReader br = new BufferedReader(new FileReader(path));
		Stack<int[]> zeilen = new Stack<>();
		int z = 0;
		String linie;
		try (br) {
			while ((linie = br.readLine()) != null) {
				String[] zeileStr = linie.split(" ");
				// Each line is a half row mirrored left to right, so "3 1 2" becomes [3, 1, 2, 1,
				// 3].
				int[] zeile = new int[2 * zeileStr.length - 1];
				for (int i = 0; i < zeileStr.length; i++)
					zeile[i] = zeile[zeile.length - i - 1] = Integer.parseInt(zeileStr[i]);
				zeilen.push(zeile);
				z++;
			}
		}
		z = 2 * z - 1;
		int[][] feldInfo = new int[z][];
		for (int i = 0; i <= z / 2; i++) {
			// Rows are mirrored top to bottom and share one array: with three lines the last read
			// becomes the middle row and the first fills rows 0 and 4.
			feldInfo[z / 2 - i] = 
			feldInfo[z / 2 + i] = 
					zeilen.pop();
		}
		return build(feldInfo);
	}
	
	public static Feld[] build(int[][] feldInfo) throws IOException {
		int z = feldInfo.length;
		Feld[][] feld = new Feld[z][];
		for (int i = 0; i < z; i++) {
			int sum = 0, zz = 0;
			for (int j : feldInfo[i]) sum += j;
			feld[i] = new Feld[sum];
			// Row values alternate between runs of cells and runs of gaps, starting with cells, so
			// [2, 1, 2] gives two cells, a null and two cells.
			boolean leer = false;
			for (int j = 0; j < feldInfo[i].length; j++) {
				for (int k = 0; k < feldInfo[i][j]; k++) {
					if (leer) feld[i][zz++] = null;
					else feld[i][zz++] = new Feld();
				}
				leer = !leer;
			}
		}
		int aktNum = 1;
		for (int i = 0; i < z; i++) for (int j = 0; j < feld[i].length; j++) {
			if (feld[i][j] == null) continue;
			feld[i][j].nummer = aktNum++;
			Feld[] umgebung = new Feld[6];
			for (int k = 0; k < 6; k++) {
				Feld f = null;
				try {
				int m = k < 3 ? 1 : -1;
				int n = 0, a = 0, b = 0, c = 0;
				// Diagonals align row centres: a is j's offset from its row centre, b the other
				// row's centre, c shifts directions 1 and 5 one step right; for a row of 5, j = 2,
				// next to a row of 6, this gives index 3 for directions 1 and 5 and 2 for
				// directions 2 and 4.
				if (k % 3 != 0) {
					n = feld[i].length;
					a = j - n / 2 - n % 2;
					b = feld[i + m].length / 2;
					c = (k % 2);
				}
				switch(k) {
				case 1:
					
				case 2:
					
				case 4:
					
				case 5:
					f = feld[i + m][a + b + c];
					break;
					
				case 0:
					
				case 3:
					f = feld[i][j + m];
					break;
					
				}
				}
				catch (ArrayIndexOutOfBoundsException e) { f = null; }
				umgebung[k] = f;
			}
			feld[i][j].umgebung = umgebung;
		}
		// The base cells are the ends of the middle row, which must be cells; only the first
		// stores board size, middle-row length and feldInfo, and layout starts there.
		int y = feld.length / 2;
		int x = feld[0].length;
		for (Feld[] l : feld) x = Math.max(x, l.length);
		Feld[] basisfelder = new Feld[2];
		basisfelder[0] = feld[y][0];
		basisfelder[1] = feld[y][feld[y].length - 1];
		basisfelder[0].basisfeld = 1;
		basisfelder[0].z = 3;
		basisfelder[1].basisfeld = -1;
		basisfelder[1].z = 4;
		basisfelder[0].dim = new Dimension(x, feld.length);
		basisfelder[0].l = feld[y].length;
		basisfelder[0].feldInfo = feldInfo;
		basisfelder[0].position();
		return basisfelder;
	}
	
	void position() {
		double width = CBScreen.getWidth();
		double height = CBScreen.getHeight();
		double w = dim.getWidth();
		double h = dim.getHeight();
		// r is the largest inradius that fits a 12-pixel margin: each cell is 2r wide, rows are
		// r·√3 apart, plus a circumradius 2r/√3 above and below.
		double r = Math.min(
				(width - 12) / 2 / w, 
				(height - 12) / ((h - 1) * Math.sqrt(3) + 4 / Math.sqrt(3)));
		// The middle row of l cells is centred, so its first cell lies (l - 1)·r left of the
		// screen centre.
		position(width / 2 - l * r + r, height / 2, r, 0, 0, Math.random());
		radius = (int) r;
	}

	private void position(double x, double y, double radius, int kx, int ky, double code) {
		if (this.code == code) return;
		this.code = code;
		this.kx = kx;
		this.ky = ky;
		this.x = x;
		this.y = y;
		for (int i = 0; i < 6; i++) if (umgebung[i] != null) {
			double ang = Math.PI / 3 * i;
			int dx = i == 0 || i == 1 ? 1 : (i == 5 || i == 2 ? 0 : -1);
			int dy = i == 5 || i == 4 ? 1 : (i == 0 || i == 3 ? 0 : -1);
			umgebung[i].position(x + Math.cos(ang) * radius * 2, y + Math.sin(ang) * radius * 2, radius,
					kx + dx, ky + dy, code);
		}
		eckenX = new int[6];
		eckenY = new int[6];
		// radius is scaled only after the recursive calls, so neighbours get the inradius while
		// the corners use the circumradius at 30° plus multiples of 60°.
		radius *= 2 / Math.sqrt(3);
		for (int i = 0; i < 6; i++) {
			double ang = Math.PI / 3 * (i + 0.5);
			eckenX[i] = (int) Math.round(x + Math.cos(ang) * radius);
			eckenY[i] = (int) Math.round(y + Math.sin(ang) * radius);
		}
		
	}
	
	private void paint(Graphics g, double code) {
		if (this.code == code) {
			// On a repeat visit only base cells draw, redrawing their border in stone colour 7
			// over what neighbours painted since.
			if (basisfeld == 0) return;
			Farbe.stein(g, 7);
			g.drawPolygon(eckenX, eckenY, 6);
			return;
		}
		this.code = code;
		if (z < 0) Farbe.stein(g, 7); else Farbe.feld(g, z);
		g.fillPolygon(eckenX, eckenY, 6);
		Farbe.feld(g, 5);
		g.drawPolygon(eckenX, eckenY, 6);
		if (s != null) s.paint(g, (int) x, (int) y, radius - 3);
		for (int i = 0; i < 6; i++) if (umgebung[i] != null) umgebung[i].paint(g, code);
		g.setFont(new Font("", Font.PLAIN, 9));
		Farbe.feld(g, 5);
		// The number is painted after the neighbours, so it lies over their fills, just above the
		// bottom corner and shifted left by its digit count.
		if (nummer < 10) g.drawString(nummer + "", eckenX[1] - 2, eckenY[1] - 3);
		else if (nummer < 100) g.drawString(nummer + "", eckenX[1] - 4, eckenY[1] - 3);
		else g.drawString(nummer + "", eckenX[1] - 7, eckenY[1] - 3);
	}
	
	void repaint() { paint(CBScreen.getGraphics(), Math.random()); }

	// Rückgabe stellt dar, wie viele weiße / schwarze Steine das Feld erobert haben
	// n ist die noch verbleibende Stärke des Angriffs in Richtung Richtung
	// weiss: Angriff weiß oder schwarz?
	private int[] pfeil(boolean weiss, int n, int richtung, double code) {
		int[] anz = new int[2]; // Anzahl der weißen / schwarzen Steine, die zusätzlich erobert werden
		// The first call of a walk resets the tallies, base cells starting with one point for
		// their side, and visits every neighbour: each arrow of the stone sends an attack of its
		// length, other directions are walked with n = 0. Only first visits add their real stone
		// to the returned counts, so check yields totals per colour.
		if (this.code != code) {
			this.code = code;
			this.weiss = basisfeld == 1 ? 1 : 0;
			schwarz = basisfeld == -1 ? 1 : 0;
			vergiftung = false;
			schutz = false;
			for (int i = 0; i < 6; i++) if (umgebung[i] != null) {
				int[] a = new int[2]; // Anzahl der von der Umgebung weiterleitbaren weißen / schwarzen Steine
				boolean b = false;    // Soll weitergedacht werden?
				if (s != null) {
					int p = s.getPfeil(i);
					if (p == 0) b = true;
					else {
						// Two lengths share one arrow value: 23 attacks at distances 3 and 2, and
						// only the p1 call adds to the returned counts.
						int p1 = p % 10, p2 = p / 10;
						a = umgebung[i].pfeil(s.weiss, p1, i, code);
						if (p2 != 0) umgebung[i].pfeil(s.weiss, p2, i, code);
					}
				}
				else b = true;
				if (b) a = umgebung[i].pfeil(weiss, 0, 0, code);
				anz[0] += a[0];
				anz[1] += a[1];
			}
			if (s != null && s.echt) { if (s.weiss) anz[0]++; else anz[1]++; }
		}
		// An attack moves one empty cell per call and scores where n reaches 0; a stone met
		// earlier stops it, so with length 3 the first two cells must be empty. The hit cell gets
		// a point for the attacker, and an opposing stone there with kreis -1 gives the attacker
		// one more, with kreis 1 the defender, each once per walk.
		if (--n == 0) {
			int i = weiss ? 1 : 0;
			int j = 1 - i;
			if (s != null && s.weiss != weiss) {
			if (!vergiftung && s.kreis == -1) {
				vergiftung = true;
				if (weiss) i++;
				else j++;
			}
			else if (!schutz && s.kreis == 1) {
				schutz = true;
				if (!weiss) i++;
				else j++;
			}
			}
			this.weiss += i;
			schwarz += j;
		}
		else if (n > 0 && umgebung[richtung] != null && s == null)
			umgebung[richtung].pfeil(weiss, n, richtung, code);
		// Cells with z < 0 keep their colour.
		if (z > 0) {
			if (this.weiss == 0 && schwarz == 0) z = 1;
			else if (this.weiss == schwarz) z = 2;
			else if (this.weiss > schwarz) z = 3;
			else z = 4;
		}
		return anz;
	}

	/**
	 * With n = 0 the start cell scores nothing itself.
	 */
	public int[] check() { 
			return pfeil(true, 0, 0, Math.random());
	}
	
	/**
	 * Collects each reachable stone's code under its axial coordinates.
	 */
	private Map<Pos, Integer> getSteine(Map<Pos, Integer> stack, double code) {
		if (this.code != code) {
			this.code = code;
			Pos pos = new Pos(kx, ky);
			if (s != null) stack.put(pos, s.code());
			for (int i = 0; i < 6; i++) if (umgebung[i] != null)
				stack = umgebung[i].getSteine(stack, code);
			return stack;
		}
		else return stack;
	}
	
	Map<Pos, Integer> getSteine() {
		return getSteine(new HashMap<>(), Math.random());
	}
	
	private Feld find(int kx, int ky, double code) {
		if (this.code != code) {
			this.code = code;
			if (this.kx == kx && this.ky == ky) return this;
			for (int i = 0; i < 6; i++) if (umgebung[i] != null) {
				Feld f = umgebung[i].find(kx, ky, code);
				if (f != null) return f;
			}
			return null;
		}
		else return null;
	}
	
	Feld find(int kx, int ky) {
		return find(kx, ky, Math.random());
	}
	
	private Feld click(int x, int y, double code) {
		if (this.code == code) return null;
		this.code = code;
		// Hit test against the inradius; the first cell reached that contains the point wins.
		if (Math.sqrt(Math.pow(this.x - x, 2) + Math.pow(this.y - y, 2)) < radius) return this;
		for (int i = 0; i < 6; i++) if (umgebung[i] != null) {
			Feld nachbar = umgebung[i].click(x, y, code);
			if (nachbar != null) return nachbar;
		}
		return null;
	}
	
	Feld click(int x, int y) {
		return click(x, y, Math.random());
	}
}
