/*
 * Tests the standard game: it plays one stone on the oval board, checks the counts that check()
 * gives around it, and round-trips the history through Speicher. The stones come from the static
 * Inventar, which each test resets with init.
 */
package standard;

import static org.junit.jupiter.api.Assertions.assertEquals;

import basis.Inventar;
import basis.Pos;
import basis.Stein;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Map;
import java.util.Stack;

import org.junit.jupiter.api.Test;

class SpielTest {

	/**
	 * Snapshots the board and both inventories. The stones are copied, so later changes to
	 * Inventar do not reach a state that has already been saved.
	 */
	private static Speicher speicher(Feld[] felder, int zug) {
		Speicher s = new Speicher();
		s.feldInfo = felder[0].feldInfo;
		s.zug = zug;
		s.felder = felder[0].getSteine();
		s.iw = new Stack<>();
		s.is = new Stack<>();
		for (Stein g : Inventar.iw) s.iw.push(g.copy());
		for (Stein g : Inventar.is) s.is.push(g.copy());
		return s;
	}

	@Test
	void neuePartieAufDemOval() throws Exception {
		Feld[] felder = Feld.build("Felder/Oval.txt");
		Inventar.init(-1, -1);
		Inventar.load("Saetze/Oval.txt");
		assertEquals(20, Inventar.iw.size());
		assertEquals(20, Inventar.is.size());
		felder[0].check();
		ArrayDeque<Speicher> spe = new ArrayDeque<>();
		spe.add(speicher(felder, 2));

		// "1 1 0 0 0 1": arrows of length 1 to the right, up-right and down-right
		Stein s = Inventar.iw.get(1);
		// Taking the stone out of white's inventory is why 19 white stones remain in the saved
		// state.
		Inventar.get(s);
		felder[0].s = s;
		felder[0].check();
		assertEquals(3, felder[0].find(1, 0).z);
		assertEquals(3, felder[0].find(1, -1).z);
		assertEquals(3, felder[0].find(0, 1).z);
		assertEquals(1, felder[0].find(2, 0).z);
		// The second snapshot holds the position after the stone is placed.
		spe.add(speicher(felder, 3));

		Speicher.write("SpielTest", spe);
		try {
			ArrayDeque<Speicher> gelesen = Speicher.read("SpielTest");
			assertEquals(2, gelesen.size());
			Speicher letzter = gelesen.peekLast();
			assertEquals(3, letzter.zug);
			// Only the placed stone appears in the saved fields, keyed by its position.
			assertEquals(Map.of(new Pos(0, 0), s.code()), letzter.felder);
			assertEquals(19, letzter.iw.size());
			assertEquals(20, letzter.is.size());
			assertEquals(Inventar.iw.get(0).code(), letzter.iw.get(0).code());
			Feld[] geladen = Feld.build(letzter.feldInfo);
			// The board rebuilt from the saved feldInfo must have find(10,0) as its second entry.
			assertEquals(geladen[1], geladen[0].find(10, 0));
		} finally {
			// Speicher writes to Save/<name>.txt; finally removes it even when an assertion fails.
			new File("Save/SpielTest.txt").delete();
		}
	}

	@Test
	void einZustand() throws Exception {
		Feld[] felder = Feld.build("Felder/Oval.txt");
		Inventar.init(-1, -1);
		ArrayDeque<Speicher> spe = new ArrayDeque<>();
		spe.add(speicher(felder, 2));
		Speicher.write("SpielTest", spe);
		try {
			ArrayDeque<Speicher> gelesen = Speicher.read("SpielTest");
			assertEquals(1, gelesen.size());
			// With a single state saved, it is also the one read back first.
			assertEquals(2, gelesen.peek().zug);
		} finally {
			new File("Save/SpielTest.txt").delete();
		}
	}
}
