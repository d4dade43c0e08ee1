package ki.aletheia;

/**
 * Löst den losen gegnerischen Stein (s) und setzt Stein (st) mit Rotation 'rot' an seine Stelle.
 */
class Abloesen extends Umsetzen {

	public Abloesen(int s, int st, int x, int y, int rot) {
		super(new Loesen(s,x,y), new Setzen(st,x,y,rot));
	}
	
}
