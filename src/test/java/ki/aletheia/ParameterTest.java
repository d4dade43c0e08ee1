/*
 * Saves a changed normU parameter set to a temporary file and checks that loading it gives the
 * same parameter map and signature, and that the Stellung loaded from it carries the same d4.
 */
package ki.aletheia;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;

import org.junit.jupiter.api.Test;

class ParameterTest {

	@Test
	void speichernUndLaden() throws Exception {
		Parameter par = Parameter.normU();
		par.alter = 3;
		par.score = 1.5f;
		File f = File.createTempFile("par", ".txt");
		try {
			par.save(f.getPath());
			Parameter geladen = Parameter.load(f.getPath());
			assertEquals(par.param, geladen.param);
			assertEquals(par.signatur(), geladen.signatur());
			assertEquals(par.param.get("d4"), geladen.load(true).d4);
		} finally {
			f.delete();
		}
	}
}
