package ki.aletheia;

/**
 * Nimmt den eigenen Stein (s) von (x,y) und setzt Stein (st) aus dem Inventar mit Rotation 'rot'
 * an seine Stelle.
 */
class Ersetzen extends Umsetzen {

	public Ersetzen(int s, int st, int x, int y, int rot) {
		super(new Nehmen(s,x,y), new Setzen(st,x,y,rot));
	}
	
}
