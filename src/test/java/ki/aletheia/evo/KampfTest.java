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
		Aletheia.ki_2 = 1;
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
	void kampfAendertPunkte() throws Exception {
		Aletheia.ki_2 = 0;
		Parameter g = Parameter.normG(), u = Parameter.normU();
		String ergebnis = Kampf.kampf(g, u, 6, false);
		assertTrue(ergebnis.contains(" vs "), ergebnis);
		assertEquals(1, g.alter);
		assertNotEquals(0f, g.score);
		assertNotEquals(0f, u.score);
	}
}
