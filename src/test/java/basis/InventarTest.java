/*
 * Tests the static Inventar: building stones from arrows, treating turned and mirrored arrows as
 * one stone, saving and loading a set, editing a stone, and paying points for a built stone. The
 * state is shared between tests, so each test first calls Inventar.init.
 */
package basis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class InventarTest {

	@Test
	void satzBearbeiten() throws Exception {
		// Maximal points, so no stone in this test is refused for its cost.
		Inventar.init(Integer.MAX_VALUE, Integer.MAX_VALUE);
		Inventar.pfeil(true, 102);
		Inventar.bauen(true);
		Inventar.neu(true);
		// the same arrow turned and mirrored is the same stone
		Inventar.pfeil(true, 102);
		Inventar.pfeil(true, 1);
		Inventar.pfeil(true, 0);
		Inventar.bauen(true);
		// The second build adds nothing, because its stone matches one already in iw.
		assertEquals(1, Inventar.iw.size());
		Inventar.neu(true);
		Inventar.pfeil(true, -103);
		Inventar.pfeil(true, 101);
		Inventar.bauen(true);
		assertEquals(2, Inventar.iw.size());

		File f = File.createTempFile("satz", ".txt");
		try {
			Inventar.save(f.getPath());
			// After save the white inventory is empty, so the following load alone must bring both
			// stones back.
			assertTrue(Inventar.iw.isEmpty());
			Inventar.load(f.getPath());
			assertEquals("2 0 0 0 0 0", Inventar.iw.get(0).toString());
			assertEquals("13 0 0 0 0 0", Inventar.iw.get(1).toString());
			assertTrue(Inventar.is.isEmpty());
		} finally {
			f.delete();
		}
	}

	@Test
	void bearbeitenUndFehlerBeimSpeichern() {
		Inventar.init(10, 10);
		Inventar.pfeil(false, 101);
		Inventar.bauen(false);
		Stein schwarz = Inventar.is.peek();
		Stein weiss = Inventar.sw;
		// Editing the black stone makes it the black stone under edit and leaves the white one
		// untouched.
		Inventar.bearbeiten(schwarz);
		assertSame(schwarz, Inventar.ss);
		assertSame(weiss, Inventar.sw);

		Inventar.init(Integer.MAX_VALUE, Integer.MAX_VALUE);
		Inventar.bauen(true);
		PrintStream err = System.err;
		ByteArrayOutputStream fehler = new ByteArrayOutputStream();
		// stderr is swapped for a buffer to catch the report of the failed save, and it is
		// restored in finally so later output goes to the console again.
		System.setErr(new PrintStream(fehler));
		try {
			// The folder does not exist, so writing fails.
			Inventar.save("Saetze/fehlt/Neu.txt");
		} finally {
			System.setErr(err);
		}
		assertTrue(fehler.toString().contains("Inventar.save"), "a failed save is reported");
	}

	@Test
	void bauenZiehtPunkteAb() {
		Inventar.init(10, 10);
		Inventar.pfeil(true, 103);
		int wert = Inventar.sw.value();
		Inventar.bauen(true);
		// Building subtracts the stone's value from white's 10 points.
		assertEquals(10 - wert, Inventar.pw);
		assertEquals(1, Inventar.iw.size());
		Inventar.pfeil(false, 103);
		Inventar.pfeil(false, -103);
		Inventar.bauen(false);
		assertTrue(Inventar.is.isEmpty(), "a stone above the points is refused");
		// The refused stone costs nothing.
		assertEquals(10, Inventar.ps);
	}
}
