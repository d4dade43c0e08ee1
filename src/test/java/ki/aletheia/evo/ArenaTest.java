package ki.aletheia.evo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import ki.aletheia.Aletheia;
import ki.aletheia.Parameter;

import org.junit.jupiter.api.Test;

class ArenaTest {

	@Test
	void rundeBisAlleTotSind() throws Exception {
		// runde saves the population to Evolution/Fighter; what was there is put back afterwards
		File ordner = new File("Evolution/Fighter");
		Map<File, byte[]> vorher = new HashMap<>();
		for (File f : ordner.listFiles()) vorher.put(f, Files.readAllBytes(f.toPath()));
		Aletheia.stufe = 0;
		Parameter[] pars = {Parameter.normG(), Parameter.normU()};
		Field feld = Arena.class.getDeclaredField("pars");
		feld.setAccessible(true);
		feld.set(null, pars);
		Method runde = Arena.class.getDeclaredMethod("runde", float.class, int.class, boolean.class, int.class);
		runde.setAccessible(true);
		try {
			// two threads for two fighters: no fighter may meet itself; one move a fight makes every
			// fight a draw, so both die after eight and no parent is left for their offspring
			runde.invoke(null, 0.05f, 1, false, 2);
		} finally {
			for (File f : ordner.listFiles()) f.delete();
			for (Map.Entry<File, byte[]> e : vorher.entrySet()) Files.write(e.getKey().toPath(), e.getValue());
		}
		assertEquals(pars[0].alter, pars[1].alter);
		assertEquals(-Float.MAX_VALUE, pars[0].score);
		assertEquals(-Float.MAX_VALUE, pars[1].score);
	}

	@Test
	void nachwuchsOhneKaempferUnterTotAlsEltern() throws Exception {
		Parameter[] pars = new Parameter[4];
		for (int i = 0; i < pars.length; i++) {
			pars[i] = Parameter.normG();
			pars[i].alter = 1;
		}
		// slot 0 is below tot but still fighting, slot 3 is dead; 1 and 2 are the only parents
		pars[0].score = -20;
		pars[3].score = -9;
		Parameter tot = pars[3];
		Field feld = Arena.class.getDeclaredField("pars");
		feld.setAccessible(true);
		feld.set(null, pars);
		Field fighting = Arena.class.getDeclaredField("fighting");
		fighting.setAccessible(true);
		fighting.set(null, new boolean[] {true, false, false, false});
		Method nachwuchs = Arena.class.getDeclaredMethod("nachwuchs");
		nachwuchs.setAccessible(true);
		nachwuchs.invoke(null);
		assertNotSame(tot, pars[3]);
		assertEquals(0, pars[3].alter);
	}
}
