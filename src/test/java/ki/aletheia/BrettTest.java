/*
 * Checks the KI board against the standard game. On random positions, Brett.check must give the
 * same holes and the same field colours as standard.Feld.check. Separately, Generator.generate
 * must leave the board as it found it while still returning a sorted list of moves. Reflection
 * reaches standard.Feld's find, s and z, which are not accessible from this package.
 */
package ki.aletheia;

import static org.junit.jupiter.api.Assertions.assertEquals;

import basis.Pos;
import basis.Stein;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Stack;

import org.junit.jupiter.api.Test;

class BrettTest {

	/**
	 * Row lengths of the board, one run each, so it has no gaps.
	 */
	static final int[][] OVAL = {{5}, {8}, {9}, {10}, {11}, {10}, {9}, {8}, {5}};

	@Test
	void checkWieImStandardSpiel() throws Exception {
		Method find = standard.Feld.class.getDeclaredMethod("find", int.class, int.class);
		Field s = standard.Feld.class.getDeclaredField("s"), z = standard.Feld.class.getDeclaredField("z");
		find.setAccessible(true);
		s.setAccessible(true);
		z.setAccessible(true);
		// the oval and a board with gaps; random stones of both colours, with both circles, not
		// echt, and arrows blocked by stones and holes
		Random rnd = new Random(7);
		// The second board has gaps: in a row such as {2,1,2} the runs alternate between fields
		// and holes, giving 2 fields, 1 hole and 2 fields.
		for (int[][] feldInfo : new int[][][] {OVAL, {{4}, {2, 1, 2}, {2, 2, 2}, {2, 1, 2}, {4}}})
			for (int n = 0; n < 100; n++) {
				// This empty board only supplies the rectangle size and the holes for placing the
				// random stones.
				Brett leer = new Brett(feldInfo, Set.of(), Map.of(), Parameter.normG());
				Map<Pos, Integer> felder = new HashMap<>();
				for (int k = rnd.nextInt(25); k > 0; k--) {
					int i = rnd.nextInt(leer.feld.length), j = rnd.nextInt(leer.length);
					// Leading digit 1 to 4, or 6 to 9 for the other colour; each of the six arrow
					// digits is random in one case out of three and otherwise 0.
					int code = (1 + rnd.nextInt(4) + (rnd.nextBoolean() ? 5 : 0)) * 1000000;
					for (int w = 0, f = 1; w < 6; w++, f *= 10)
						if (rnd.nextInt(3) == 0) code += f * rnd.nextInt(10);
					// Draws that land on a hole are dropped, so fewer than k stones may be placed.
					if (!leer.feld[i][j].loch) felder.put(new Pos(leer.getX(i, j), leer.getY(i, j)), code);
				}
				standard.Feld[] std = standard.Feld.build(feldInfo);
				for (Pos p : felder.keySet()) s.set(find.invoke(std[0], p.i, p.j), new Stein(felder.get(p)));
				std[0].check();

				Brett brett = new Brett(feldInfo, Set.of(), felder, Parameter.normG());
				brett.check();
				for (int i = 0; i < brett.feld.length; i++)
					for (int j = 0; j < brett.length; j++) {
						Feld f = brett.feld[i][j];
						Object sf = find.invoke(std[0], brett.getX(i, j), brett.getY(i, j));
						// A hole in Brett must be a place where the standard board has no field.
						assertEquals(f.loch, sf == null);
						if (f.loch) continue;
						// Turns Brett's result into the standard board's z code: 1 for a free
						// field, 3 when z>0, 4 when z<0, and 2 for a reached field where both
						// sides tie.
						int farbe = f.frei ? 1 : f.z > 0 ? 3 : f.z < 0 ? 4 : 2;
						assertEquals(z.get(sf), farbe, felder + " at " + brett.getX(i, j) + " " + brett.getY(i, j));
					}
			}
	}

	@Test
	void generateLaesstBrettUnveraendert() {
		Set<Integer> inventar = new HashSet<>(Set.of(1000001, 1000017, 6000002, 6300000));
		Map<Pos, Integer> felder = Map.of(new Pos(0, 0), 1002030, new Pos(2, -1), 9000101, new Pos(10, 0), 6000010);
		Brett brett = new Brett(OVAL, inventar, felder, Parameter.normG());
		brett.check();
		int[][] vorher = zustand(brett);
		Generator.init();
		Stack<Zug> liste = Generator.generate(brett, true, false);
		Generator.end();
		assertEquals(java.util.Arrays.deepToString(vorher), java.util.Arrays.deepToString(zustand(brett)));
		assertEquals(inventar, brett.inventar);
		// sorted with the best move on top
		for (int k = 1; k < liste.size(); k++)
			assertEquals(true, liste.get(k - 1).wert <= liste.get(k).wert);
		assertEquals(true, liste.size() > 10);
	}

	/**
	 * Flattens each field into three ints (stone, z, frei) so whole boards can be compared as
	 * strings.
	 */
	private static int[][] zustand(Brett brett) {
		int[][] z = new int[brett.feld.length][brett.length * 3];
		for (int i = 0; i < brett.feld.length; i++)
			for (int j = 0; j < brett.length; j++) {
				Feld f = brett.feld[i][j];
				z[i][3 * j] = f.s;
				z[i][3 * j + 1] = f.z;
				z[i][3 * j + 2] = f.frei ? 1 : 0;
			}
		return z;
	}
}
