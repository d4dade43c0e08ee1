/*
 * Plays one match between two Parameter-driven players on a fixed nine-row board and changes both
 * players' score and alter. kampf builds the start state with oval. It then alternately asks
 * Aletheia.zug for a move string, applies it through zug and checks win after each move, all on
 * the one Kampf's feld map and inventar set. When saving, save writes a snapshot before every move
 * and once at the end, each ending with a "~" line.
 */
package ki.aletheia.evo;

import basis.Pos;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import ki.aletheia.Aletheia;
import ki.aletheia.Parameter;

public class Kampf {
	
	/**
	 * Row lengths of the board; feldHeader holds the same rows in save format, each value followed
	 * by a 0 separator plus one closing 0.
	 */
	static int[][] feldInfo = new int[][] {{5}, {8}, {9}, {10}, {11}, {10}, {9}, {8}, {5}}; 
	static String feldHeader =  "5/0/8/0/9/0/10/0/11/0/10/0/9/0/8/0/5/0/0";
	Set<Integer> inventar = new HashSet<>();
	Map<Pos, Integer> feld = new HashMap<>();

	int d;

	/**
	 * A move string has parts separated by ";": "_" is a pass, "i jN" takes the stone off (i, j)
	 * and gives a real stone of the moving side back to inventar, and "i jSs" puts code s on (i,
	 * j) and drops from inventar every code Aletheia.rots(s, true) returns.
	 */
	void zug(String code, boolean weiss) {
		String[] zuge = code.split(";");
		for (String z : zuge) {
			if ("_".equals(z)) continue;
			if (z.endsWith("N")) {
				String[] koor = z.replaceAll("N", "").split(" ");
				Pos p = new Pos(Integer.parseInt(koor[0]), Integer.parseInt(koor[1]));
				int s = feld.get(p);
				feld.remove(p);
				if (Aletheia.echt(s) && Aletheia.weiss(s) == weiss) inventar.add(s);
			}
			if (z.contains("S")) {
				String[] split = z.split("S");
				String[] koor = split[0].split(" ");
				Pos p = new Pos(Integer.parseInt(koor[0]), Integer.parseInt(koor[1]));
				int s = Integer.parseInt(split[1]);
				feld.put(p, s);
				if (Aletheia.echt(s))
					for (int r : Aletheia.rots(s, true)) inventar.remove(r);
			}
		}
	}
	
	/**
	 * The (0, 0) check runs first, so it decides when both target cells are taken.
	 */
	int win() {
		Pos w = new Pos(0, 0);
		Pos s = new Pos(d, 0);
		if (feld.containsKey(w) && !Aletheia.weiss(feld.get(w))) return -1;
		if (feld.containsKey(s) && Aletheia.weiss(feld.get(s))) return 1;
		return 0;
	}
	
	void save(BufferedWriter w, int zug, int flagge) throws Exception {
		w.write(feldHeader); w.newLine();
		w.write(zug + "/" + flagge); w.newLine();
		for (int st : inventar) if (Aletheia.weiss(st)) w.write(st + "/");
		w.write("0"); w.newLine();
		for (int st : inventar) if(!Aletheia.weiss(st)) w.write(st + "/");
		w.write("0"); w.newLine();
		for (Pos pos: feld.keySet()) {
			w.write(pos.i + "/" + pos.j + "/" + feld.get(pos)); w.newLine();
		}
		w.write("~"); w.newLine();
	}

	/**
	 * Start state: empty board, two inventories of twenty codes each, and d = 10 as the column of
	 * the target cell win checks.
	 */
	static Kampf oval() {
		Kampf k = new Kampf();
		k.inventar.add(1900099);
		k.inventar.add(1100011);
		k.inventar.add(1112112);
		k.inventar.add(1060504);
		k.inventar.add(1000044);
		k.inventar.add(1000055);
		k.inventar.add(1000066);
		k.inventar.add(1000054);
		k.inventar.add(1000016);
		k.inventar.add(1000104);
		k.inventar.add(1000205);
		k.inventar.add(1001004);
		k.inventar.add(1000007);
		k.inventar.add(1000017);
		k.inventar.add(1000029);
		k.inventar.add(1000028);
		k.inventar.add(1001021);
		k.inventar.add(1002032);
		k.inventar.add(1003013);
		k.inventar.add(1000000);
		k.inventar.add(6900099);
		k.inventar.add(6100011);
		k.inventar.add(6112112);
		k.inventar.add(6060504);
		k.inventar.add(6000044);
		k.inventar.add(6000055);
		k.inventar.add(6000066);
		k.inventar.add(6000054);
		k.inventar.add(6000016);
		k.inventar.add(6000104);
		k.inventar.add(6000205);
		k.inventar.add(6001004);
		k.inventar.add(6000007);
		k.inventar.add(6000017);
		k.inventar.add(6000029);
		k.inventar.add(6000028);
		k.inventar.add(6001021);
		k.inventar.add(6002032);
		k.inventar.add(6003013);
		k.inventar.add(6000000);
		k.d = 10;
		return k;
	}
	
	public static String kampf(Parameter first, Parameter second, int maxZug, boolean save) throws Exception {
		String mess = first.signatur() + " vs " + second.signatur() + " Fight";
		first.alter++;
		second.alter++;
		BufferedWriter wr = null;
		if (save)
			wr = new BufferedWriter(new FileWriter("Evolution/Saves/" + first.name() + " vs " + second.name() + ".txt"));

		Kampf k = Kampf.oval();
		
		int zug = 1;
		int flagge = 0;
		int w = 0;
		int passen = 0;
		try {
			// zug is raised before each move, so the first move has zug = 2 and even values belong
			// to first, playing white; zug runs from 2 to 2*maxZug, i.e. 2*maxZug - 1 moves, and a
			// full run leaves zug at 2*maxZug + 1, reported as maxZug moves.
			while (zug++ < 2 * maxZug) {
				if (save) k.save(wr, zug, flagge);
				String z = Aletheia.zug(Kampf.feldInfo, k.inventar, k.feld, zug % 2 == 0, (zug % 2) == 0 ? first : second);
				k.zug(z, zug % 2 == 0);
				// Two passes in a row end the game without a winner.
				if (z.equals("_")) passen++; else passen = 0;
				if (passen == 2) break;
			
				w = k.win();
				// The winner's gain shrinks with game length: with maxZug = 100 it is 0.75 at zug
				// 50 and 0 at zug 200, while the loser loses 2.
				double win = 0.5 * (2 - (double) zug / maxZug);
				double lost = -2;
				// flagge records the result for the save: 3 first won, 1 second won, 2 no winner,
				// 0 still running.
				if (w == 1) {
					first.score += win;
					second.score += lost;
					flagge = 3;
					break;
				} else if (w == -1) {
					first.score += lost;
					second.score += win;
					flagge = 1;
					break;
				}
			}
			// Reaching the move limit or two passes costs both players 1.
			if (flagge == 0) {
				first.score += -1;
				second.score += -1;
				flagge = 2;
			}
			if (save) k.save(wr, zug, flagge);
		} finally {
			if (save) wr.close();
		}
		return mess + "  =>  " + w + " (" + zug / 2 + " Züge)";
	}
}
