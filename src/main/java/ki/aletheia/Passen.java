/*
 * A pass: shown as "_", and both doZug and undoZug leave the board untouched.
 */
package ki.aletheia;

class Passen extends Zug {

	public Passen() {
		str = "_";
	}

	@Override
	public void doZug(Brett brett) {
		
	}

	@Override
	public void undoZug(Brett brett) {
		
	}
	
}
