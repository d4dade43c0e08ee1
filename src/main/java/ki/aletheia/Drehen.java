package ki.aletheia;

/**
 * Turns an own stone in place: Umsetzen from its field to the same field.
 */
class Drehen extends Umsetzen {

	public Drehen(int s, int x, int y, int rot) {
		super(s,x,y,x,y,rot);
	}
	
}
