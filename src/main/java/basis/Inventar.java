/*
 * Keeps all state in static fields for a two-sided stone builder: per side, a stack of built
 * stones, one stone being edited and a point budget. init must run first to create the stacks and
 * the grid sizes that paint and klick share. Input handlers change the edited stones and stacks,
 * and paint draws the result. Only the weiss stack is saved to and loaded from a text file. A pw
 * of Integer.MAX_VALUE marks an unlimited mode where budgets are neither shown nor charged.
 */
package basis;

import cbge.CBError;
import cbge.CBScreen;
import cbge.graphics.CBText;

import java.awt.Font;
import java.awt.Graphics2D;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.Stack;

public class Inventar {
	public static Stack<Stein> iw, is; public static Stein sw, ss;
	
	/**
	 * aw is stone columns per screen half, ah is rows, and gap is the leftover width per side; a
	 * 1250 by 800 screen gives aw = 6, ah = 8 and gap = (1250 - 1200) / 2 = 25.
	 */
	public static int pw, ps, aw, ah, gap;
	/**
	 * Only pw and ps both -1 turn the editor off; any other pair, including unlimited mode, counts
	 * as creation.
	 */
	public static boolean creation() {
		return !(pw == -1 && ps == -1);
	}
	
	public static void init(int pw, int ps) {
		Inventar.iw = new Stack<Stein>();
		Inventar.is = new Stack<Stein>();
		
		Inventar.pw = pw;
		Inventar.ps = ps;
		Inventar.aw = CBScreen.getWidth() / 100 / 2;
		Inventar.ah = CBScreen.getHeight() / 100;
		Inventar.gap = (CBScreen.getWidth() - 2 * aw * 100) / 2;
		Inventar.sw = new Stein(1000000);
		Inventar.ss = new Stein(6000000);
	}
	
	public static void paint(Graphics2D g, boolean weiss) {
		int w = CBScreen.getWidth(), h = CBScreen.getHeight();
		Farbe.satz(g);
		g.fillRect(0, 0, CBScreen.getWidth(), CBScreen.getHeight());
		
		int i = 0, j = 0;
		// Stones fill 100 pixel cells left to right from the top-left. While creation() holds, the
		// first four rows lose one column so the editor panel between the halves stays clear.
		// Drawing stops once all ah rows are used.
		for (Stein s: iw) {
			s.paint(g, i * 100 + 50, j * 100 + 50, 43);
			i++;
			if (i == aw - (j < 4 && creation()? 1: 0)) {
				i = 0; j++;
			}
			if (j == ah)	break;
		}
		
		i = 0; j = 0;
		// unlimited points: the black side temporarily mirrors the white stones
		if (pw == Integer.MAX_VALUE) {
			is = new Stack<Stein>();
			for (Stein we: iw) {
				Stein sc = we.copy();
				sc.weiss = false;
				is.push(sc);
			}
		}
		for (Stein s: is) {
			s.paint(g, CBScreen.getWidth() - i * 100 - 50, j * 100 + 50, 43);
			i++;
			if (i == aw - (j < 4 && creation()? 1: 0)) {
				i = 0; j++;
			}
			if (j == ah)	break;
		} if (pw == Integer.MAX_VALUE)	is.clear();
		
		if (creation()) {
			(weiss? sw: ss).paint(g, aw * 100 + gap, 100, 86);
			
			g.setFont(new Font("", Font.PLAIN, 15));
			int xw = aw * 100 - 100 + 5;
			int xs = CBScreen.getWidth() - aw * 100 + 100 - 5;
			if (pw != Integer.MAX_VALUE) {
				Farbe.basic(g, 3);
				g.drawString(pw + "", xw, 20);
				if (weiss)	g.drawString(-sw.value() + "", xw, 40);
				Farbe.basic(g, 2);
				g.drawString(ps + "", xs - CBText.width(ps + ""), 20);
				if (!weiss)	g.drawString(-ss.value() + "", 
						xs - CBText.width(-ss.value() + ""), 40);
			}
			Farbe.feld(g, 5);
			// The two boxes span from the last column of the left half to the first of the right;
			// with aw = 6 and gap = 25 that is x 500 to 750.
			g.drawRect(aw * 100 - 100, 0, 200 + 2 * gap, 200);
			g.drawRect(aw * 100 - 100, 200, 200 + 2 * gap, 200);
			g.drawLine(CBScreen.getWidth() / 2, 400, CBScreen.getWidth() / 2, CBScreen.getHeight());

			// The box's glyph and color both follow erlaubt, so the panel shows whether bauen
			// would accept the edited stone.
			Farbe.stein(g, erlaubt(weiss)? 2: 3);
			g.setFont(new Font("", Font.PLAIN, 30));
			String box = erlaubt(weiss)? "☑": "☒";
			g.drawString(box, weiss?
					(w - CBText.width(box)) / 2 - 75 - gap: 
						(w - CBText.width(box)) / 2 + 75 + gap, 190);
			
			Farbe.stein(g, weiss? 4: 5);
			g.fillOval(w / 2 + 5 + gap, 205, 40, 40); g.fillOval(w / 2 + 55 + gap, 205, 40, 40);
			Farbe.stein(g, 1);
			g.fillOval(w / 2 + 5 + gap, 255, 40, 40); g.fillOval(w / 2 + 55 + gap, 255, 40, 40);
			Farbe.stein(g, 2);
			g.fillOval(w / 2 + 5 + gap, 305, 40, 40); g.fillOval(w / 2 + 55 + gap, 305, 40, 40);
			Farbe.stein(g, 3);
			g.fillOval(w / 2 + 5 + gap, 355, 40, 40); g.fillOval(w / 2 + 55 + gap, 355, 40, 40);
			if (pw != Integer.MAX_VALUE) {
				Farbe.stein(g, 8);
				g.fillOval(w / 2 - 95 - gap, 255, 40, 40);
				Farbe.stein(g, 7);
				g.fillOval(w / 2 - 45 - gap, 255, 40, 40);
				Farbe.feld(g, 5);
				g.drawOval(w / 2 - 95 - gap, 255, 40, 40);
				g.drawOval(w / 2 - 45 - gap, 255, 40, 40);
			}
			
			Farbe.feld(g, 5);
			g.drawOval(w / 2 + 5 + gap, 205, 40, 40); g.drawOval(w / 2 + 55 + gap, 205, 40, 40);
			g.drawOval(w / 2 + 5 + gap, 255, 40, 40); g.drawOval(w / 2 + 55 + gap, 255, 40, 40);
			g.drawOval(w / 2 + 5 + gap, 305, 40, 40); g.drawOval(w / 2 + 55 + gap, 305, 40, 40);
			g.drawOval(w / 2 + 5 + gap, 355, 40, 40); g.drawOval(w / 2 + 55 + gap, 355, 40, 40);
			
			g.setFont(new Font("", Font.PLAIN, 30));
			g.drawString("⇜", (w - CBText.width("⇜")) / 2 - 75 - gap, 233);
			g.drawString("⇝", (w - CBText.width("⇝")) / 2 - 25 - gap, 233);
			g.drawString("☠", (w - CBText.width("☠")) / 2 - 75 - gap, 386);
			g.drawString("☤", (w - CBText.width("☤")) / 2 - 25 - gap, 386);
		}
		int[] x = new int[]{w / 2 - 80, w / 2 - 100, w / 2 + 100, w / 2 + 80};
		int[] y = new int[]{h, h - 50, h - 50, h};
		
		Farbe.basic(g, 1);
		g.fillPolygon(x, y, 4);
		Farbe.feld(g, 5);
		g.drawPolygon(x, y, 4);
		Farbe.basic(g, 2);
		g.setFont(new Font("", Font.PLAIN, 30));
		String button = (pw != Integer.MAX_VALUE)? "Spielfeld": "Menü";
		g.drawString(button, (w - CBText.width(button)) / 2, h - 10);
	}
	
	public static void put(Stein s) {
		// Each else binds to the nearest if. A stone whose echt flag is false is never stored; one
		// with echt set goes to iw or is by its weiss flag.
		if (s.echt)	if (s.weiss)	iw.push(s);
		else			is.push(s);
	}
	public static void get(Stein s) {
		if (s.weiss)	iw.remove(s);
		else			is.remove(s);
	}
	/**
	 * True only if the edited stone's value fits that side's points and no stone in that side's
	 * stack equals it; in unlimited mode the weiss value check always passes.
	 */
	public static boolean erlaubt(boolean weiss) {
		Stein akt = weiss? sw: ss;
		int v = akt.value();
		boolean erlaubt = (v <= (weiss? pw: ps));
		for (Stein geb: (weiss? iw: is))
			if (akt.equals(geb)) {
				erlaubt = false;
				break;
			}
		return erlaubt;
	}
	
	public static Stein klick(int x, int y) {
		int wd = CBScreen.getWidth(), i = 0, j = 0;
		if (x < wd / 2) {
			for (Stein s: iw) {
				// Steps through rows and columns exactly as paint does, so each cell maps to the
				// stone drawn there; strict bounds mean a click on a cell edge returns null.
				if (x > i * 100 && x < (i + 1) * 100 && y > j * 100 && y < (j + 1) * 100)
					return s;
				i++;
				if (i == aw - (j < 4 && creation()? 1: 0))	{i = 0; j++;}
				if (j == ah)	break;
			}
		} else {
			for (Stein s: is) {
				if (x > wd - (i + 1) * 100 && x < wd - i * 100 && y > j * 100 && y < (j + 1) * 100)
					return s;
				i++;
				if (i == aw - (j < 4 && creation()? 1: 0))	{i = 0; j++;}
				if (j == ah)	break;
			}
		}
		return null;
	}
	public static void pfeil(boolean weiss, int pfeil) {
		Stein akt = weiss? sw: ss;
		
		// Codes below 100 in magnitude go to turn, ±100 steps one digit of arrow 0, and larger
		// codes set or clear a digit.
		if (Math.abs(pfeil) < 100)	akt.turn(pfeil);
		else if (Math.abs(pfeil) == 100) {
			// Arrow 0 holds two digits, each cycled through 0 to 3: 100 steps the ones digit (13
			// becomes 10), -100 the tens digit (13 becomes 23, 31 becomes 1).
			int p = akt.getPfeil(0);
			if (pfeil == 100)	if (p % 10 == 3)	p -= 3;
								else	p++;
			else				if (p / 10 == 3)	p -= 30;
								else	p += 10;
			akt.setPfeil(0, p);
		} else {
			int p = akt.getPfeil(0);
			// Above 100, sets the ones digit to pfeil - 100, or clears it when it already has that
			// value or pfeil is 110 (with p = 12, 101 gives 11 and 102 gives 10). Below -100, the
			// same rule applies to the tens digit (12 with -103 gives 32).
			if (pfeil > 100)	if (pfeil == 110 || p % 10 == pfeil - 100)	p = p / 10 * 10;
							else	p = p / 10 * 10 + (pfeil - 100);
			else				if (pfeil == -110 || p / 10 == -pfeil - 100)	p %= 10;
							else	p = p % 10 + 10 * (-pfeil - 100);
			akt.setPfeil(0, p);
		}
	}
	public static void bauen(boolean weiss) {
		if (erlaubt(weiss)) {
			Stein akt = weiss? sw: ss;
			akt.sort();
			put(akt);
			// The else binds to if (weiss). Only with limited points is the side charged the
			// stone's value and given a fresh edit stone; in unlimited mode the pushed object
			// stays in sw or ss.
			if (pw != Integer.MAX_VALUE)	if (weiss) {
				pw -= akt.value();
				sw = new Stein(1000000);
			} else {
				ps -= akt.value();
				ss = new Stein(6000000);
			}
		}
	}
	public static void kreis(boolean weiss, int s) {
		Stein akt = weiss? sw: ss;
		
		// The else binds to the inner if: with limited points, picking the current kreis value
		// again resets it to 0, otherwise it is set; in unlimited mode nothing changes.
		if (pw != Integer.MAX_VALUE)	if (akt.kreis == s)	akt.kreis(0);
		else							akt.kreis(s);
	}
	public static void neu(boolean weiss) {
		if (weiss)	sw = new Stein(1000000); else	ss = new Stein(6000000);
	}
	public static void bearbeiten(Stein s) {
		get(s);
		if (s.weiss)	sw = s; else	ss = s;
	}
	
	public static void load(String path) {
		try (BufferedReader br = new BufferedReader(new FileReader(path))) {
			String linie; while ((linie = br.readLine()) != null) {
				String[] str = linie.split(" ");
				// Each line needs at least six space-separated integers; a shorter or non-numeric
				// line throws, CBError reports it, and stones read before it stay stored.
				int[] pfeile = new int[6];
				for (int i = 0; i < 6; i++)	pfeile[i] = Integer.parseInt(str[i]);
				put(new Stein(true, pfeile));

				if (pw != Integer.MAX_VALUE) {
					// A separate copy keeps the two stones from sharing one arrow array.
					put(new Stein(false, Arrays.copyOf(pfeile, 6)));
				}
			}
		} catch (Exception e) {CBError.error("basis.Inventar.load(String)", e);}
	}
	public static void save(String path) {
		// Nothing is written when iw is empty. Popping into a second stack reverses the order
		// twice, so the bottom of iw is written first, one stone per line with no final newline,
		// and iw is left empty.
		if (!iw.empty())	try (BufferedWriter bw = new BufferedWriter(new FileWriter(path))) {
			Stack<String> reverse = new Stack<String>();
			while (!iw.empty())	reverse.push(iw.pop().toString());
			bw.write(reverse.pop());
			while (!reverse.empty()) {
				bw.newLine();
				bw.write(reverse.pop());
			}
		} catch (Exception e) {CBError.error("basis.Inventar.save(String)", e);}
	}
}
