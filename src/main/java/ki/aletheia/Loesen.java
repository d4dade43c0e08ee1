/*
 * Loesen is an Entfernen with no behaviour of its own; only its type differs.
 */
package ki.aletheia;

class Loesen extends Entfernen {

	public Loesen(int s, int x, int y) {
		super(s,x,y);
	}
	
}
