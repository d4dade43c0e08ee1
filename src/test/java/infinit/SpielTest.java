/*
 * Tests the infinit board and its save file. The board cells live in the static map Feld.felder,
 * which Feld.check fills with entries for the places that arrows reach. The saved history is
 * written by Speicher.write and read back by Speicher.read.
 */
package infinit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import basis.Pos;
import basis.Stein;

import java.io.File;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Stack;

import org.junit.jupiter.api.Test;

class SpielTest {

	/**
	 * Puts a Feld holding stone s at (i,j) into the shared map and returns it, so the test can
	 * change that stone later.
	 */
	private static Feld setze(int i, int j, Stein s) {
		Feld f = new Feld();
		f.s = s;
		Feld.felder.put(new Pos(i, j), f);
		return f;
	}

	@Test
	void pfeileBlockadeUndKreis() {
		Feld.init(8);
		// white: length 2 to the right, length 1 up-right (slot 1) and length 2 left (slot 3)
		setze(0, 0, new Stein(true, 2, 1, 0, 2, 0, 0));
		Feld.check();
		assertEquals(3, Feld.felder.get(new Pos(2, 0)).z);
		assertEquals(3, Feld.felder.get(new Pos(1, -1)).z);
		// The length-2 arrow passes (1,0) but gets no entry there, because only its end counts.
		assertFalse(Feld.felder.containsKey(new Pos(1, 0)), "an arrow counts only where it ends");

		// a stone on the way stops the arrow to the left; a black stone with kreis 1 ends the
		// white arrow up-right even
		setze(-1, 0, new Stein(true, 0, 0, 0, 0, 0, 0));
		Stein schwarz = new Stein(false, 0, 0, 0, 0, 0, 0);
		schwarz.kreis(1);
		setze(1, -1, schwarz);
		Feld.check();
		// The white stone at (-1,0) stops the leftward arrow before its end, so no field is made
		// there.
		assertFalse(Feld.felder.containsKey(new Pos(-2, 0)));
		assertEquals(2, Feld.felder.get(new Pos(1, -1)).z);
		schwarz.kreis(-1);
		// Changing the circle on the same stone object takes effect on the next check, with no
		// need to put the stone again.
		Feld.check();
		assertEquals(3, Feld.felder.get(new Pos(1, -1)).z);
		assertEquals(4, Feld.felder.get(new Pos(8, 0)).z);
	}

	/**
	 * Builds one saved state for each move from 2 up to bis-1, so verlauf(4) gives two states and
	 * verlauf(3) gives one. Only move 3 has stone 2000017 on (0,0); the other moves keep it in the
	 * inventory.
	 */
	private static ArrayDeque<Speicher> verlauf(int bis) {
		ArrayDeque<Speicher> que = new ArrayDeque<>();
		for (int zug = 2; zug < bis; zug++) {
			Speicher s = new Speicher();
			s.d = 8;
			s.pw = -1;
			s.ps = -1;
			s.zug = zug;
			s.felder = new HashMap<>();
			s.inventar = new Stack<>();
			s.inventar.push(new Stein(6000013));
			if (zug == 3) s.felder.put(new Pos(0, 0), new Stein(2000017));
			else s.inventar.push(new Stein(2000017));
			que.add(s);
		}
		return que;
	}

	@Test
	void speichernUndLaden() throws Exception {
		Speicher.write("SpielTest", verlauf(4));
		try {
			ArrayDeque<Speicher> gelesen = Speicher.read("SpielTest");
			assertEquals(2, gelesen.size());
			// Move 2 keeps both stones in its inventory.
			assertEquals(2, gelesen.peekFirst().inventar.size());
			Speicher letzter = gelesen.peekLast();
			assertEquals(3, letzter.zug);
			assertEquals(8, letzter.d);
			assertEquals(2000017, letzter.felder.get(new Pos(0, 0)).code());
			// 6000013 is pushed first, so it is at index 0 of the stack.
			assertEquals(6000013, letzter.inventar.get(0).code());
		} finally {
			// Speicher writes to SaveInf/<name>.txt; the file is removed even when an assertion
			// fails.
			new File("SaveInf/SpielTest.txt").delete();
		}
	}

	@Test
	void einZustand() throws Exception {
		Speicher.write("SpielTest", verlauf(3));
		try {
			ArrayDeque<Speicher> gelesen = Speicher.read("SpielTest");
			assertEquals(1, gelesen.size());
			assertEquals(2, gelesen.peek().zug);
		} finally {
			new File("SaveInf/SpielTest.txt").delete();
		}
	}
}
