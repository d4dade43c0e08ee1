/*
 * Holds one saved game state and writes or reads a list of them as text, snapshot after snapshot.
 * A snapshot has a line of board row values with a 0 after each row and a closing 0, then a
 * zug/flagge line. White and then black inventory codes follow, each line ending in 0, then one
 * i/j/code line per occupied cell and a "~" line.
 */
package standard;

import basis.Pos;
import basis.Stein;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;
import java.util.stream.Stream;

class Speicher {
	
	int[][] feldInfo;
	int zug;
	int flagge;
	Map<Pos, Integer> felder;
	
	// Inventar weiß / schwarz
	Stack<Stein> iw;
	Stack<Stein> is;
	
	static void write(String name, ArrayDeque<Speicher> que) throws IOException {

		// Rotates until the smallest zug is at the front. The entries rise in order, wrapping
		// round.
		Speicher s = que.pollLast();
		// Bringe Queue in chronologische Reihenfolge
		while (!que.isEmpty() && s.zug > que.peekLast().zug) {
			que.addFirst(s);
			s = que.pollLast();
		}
		que.addFirst(s);

		try (BufferedWriter w = new BufferedWriter(new FileWriter("Save/" + name + ".txt"))) {
			for (Speicher spe : que) {
				for (int[] zeile : spe.feldInfo) {
					for (int b : zeile) w.write(b + "/");
					w.write("0/");
				}
				w.write("0"); w.newLine();
				w.write(spe.zug + "/" + spe.flagge); w.newLine();
				// A Stack iterates bottom first, the order in which read pushes the codes back.
				for (Stein st : spe.iw) w.write(st.code() + "/");
				w.write("0"); w.newLine();
				for (Stein st : spe.is) w.write(st.code() + "/");
				w.write("0"); w.newLine();
				for (Pos pos: spe.felder.keySet()) {
					w.write(pos.i + "/" + pos.j + "/" + spe.felder.get(pos)); w.newLine();
				}
				w.write("~"); w.newLine();
			}
		}
	}
	
	static ArrayDeque<Speicher> read(String name) throws Exception {
		ArrayDeque<Speicher> que = new ArrayDeque<>();
		try (BufferedReader r = new BufferedReader(new FileReader("Save/" + name + ".txt"))) {
			Stream<Integer[]> lines = r.lines()
				.map(line -> line.replaceAll(" ", ""))
				.filter(line -> !"".equals(line))
				.map(line -> {
					String[] sarr = line.split("/");
					// Spaces and empty lines are ignored and "~" yields an empty array; every
					// other part must parse as an integer.
					Integer[] iarr = new Integer[line.startsWith("~") ? 0 : sarr.length];
					for (int i = 0; i < iarr.length; i++)
						iarr[i] = Integer.parseInt(sarr[i]);
					return iarr;
				});
			Speicher spe = null;
			int phase = 0;
			for (Iterator<Integer[]> it = lines.iterator(); it.hasNext();) {
				Integer[] line = it.next();
				if (phase == 0) {
					spe = new Speicher();
					spe.iw = new Stack<>();
					spe.is = new Stack<>();
					spe.felder = new HashMap<>();
					Stack<Stack<Integer>> zeilen = new Stack<>();
					Stack<Integer> zeile = new Stack<>();
					for (int i : line) {
						// A 0 closes the current row, and a 0 with an empty row, like the closing
						// one, is skipped: "5/0/8/0/0" gives rows [5] and [8].
						if (i == 0 && !zeile.empty()) {
							zeilen.push(zeile);
							zeile = new Stack<>();
						}
						else zeile.push(i);
					}
					spe.feldInfo = new int[zeilen.size()][];
					// Rows and values come off the stacks last first, so filling from the end
					// keeps file order.
					for (int i = spe.feldInfo.length - 1; i >= 0; i--) {
						zeile = zeilen.pop();
						int[] zeileArr = new int[zeile.size()];
						for (int j = zeile.size() - 1; j >= 0; j--)
							zeileArr[j] = zeile.pop();
						spe.feldInfo[i] = zeileArr;
					}
					phase = 1;
					continue;
				}
				if (phase == 1) {
					spe.zug = line[0];
					spe.flagge = line[1];
					phase = 2;
					continue;
				}
				if (phase == 2) {
					for (int code : line) if (code != 0) spe.iw.push(new Stein(code));
					phase = 3;
					continue;
				}
				if (phase == 3) {
					for (int code : line) if (code != 0) spe.is.push(new Stein(code));
					phase = 4;
					continue;
				}
				if (phase == 4) {
					// Only a "~" line stores the snapshot, so one unfinished at the end of the
					// file is dropped.
					if (line.length == 0) {
						que.addLast(spe);
						phase = 0;
						continue;
					}
					spe.felder.put(new Pos(line[0], line[1]), line[2]);
				}
			}
		}
		return que;
	}
}
