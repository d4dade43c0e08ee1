package ki.aletheia.evo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import basis.Pos;

import java.util.HashMap;
import java.util.Map;

import ki.aletheia.Aletheia;
import ki.aletheia.Parameter;

import org.junit.jupiter.api.Test;

class KampfTest {

	@Test
	void weissGewinntMitEinemZug() {
		Aletheia.stufe = 1;
		Kampf k = Kampf.oval();
		// two white arrows of length 2 claim black's home field
		k.feld.put(new Pos(8, 0), 1000005);
		k.feld.put(new Pos(0, 0), 1000000);
		k.inventar.remove(1000000);
		Map<Pos, Integer> vorher = new HashMap<>(k.feld);
		int stock = k.inventar.size();

		String z = Aletheia.zug(Kampf.feldInfo, k.inventar, k.feld, true, null);
		assertEquals(vorher, k.feld, "zug leaves its arguments unchanged");
		assertEquals(stock, k.inventar.size());
		k.zug(z, true);
		assertEquals(1, k.win(), z);
		assertEquals(0, Aletheia.fortschritt);
	}

	@Test
	void stufe3Und4SehenDenSiegInZweiZuegen() {
		int[][] klein = {{3}, {4}, {5}, {4}, {3}};
		for (int stufe : new int[] {2, 3}) {
			Kampf k = new Kampf();
			k.d = 4;
			// white colours (3,0) and (0,1); black's stone on (0,1) makes white's home black, but
			// black has no stones in stock, so black can only pass
			k.feld.put(new Pos(2, 1), 1002010);
			k.feld.put(new Pos(0, 1), 6444444);
			k.inventar.add(1000004);
			k.inventar.add(1000000);
			// flipping the black stone is worth most now; 1000004 on (3,0) claims black's home and
			// wins one move later
			Aletheia.stufe = stufe;
			String erster = Aletheia.zug(klein, k.inventar, k.feld, true, null);
			k.zug(erster, true);
			Aletheia.stufe = 0;
			k.zug(Aletheia.zug(klein, k.inventar, k.feld, false, null), false);
			String z = Aletheia.zug(klein, k.inventar, k.feld, true, null);
			k.zug(z, true);
			assertEquals(1, k.win(), "Stufe " + (stufe + 1) + ": " + erster + ", " + z);
		}
	}

	@Test
	void kampfAendertPunkte() throws Exception {
		Aletheia.stufe = 0;
		Parameter g = Parameter.normG(), u = Parameter.normU();
		String ergebnis = Kampf.kampf(g, u, 6, false);
		assertTrue(ergebnis.contains(" vs "), ergebnis);
		assertEquals(1, g.alter);
		assertNotEquals(0f, g.score);
		assertNotEquals(0f, u.score);
	}
}
