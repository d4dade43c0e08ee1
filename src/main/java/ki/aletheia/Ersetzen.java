package ki.aletheia;

/**
 * Klasse für Ersetzen eines eigenen Steins durch einen Stein aus dem Inventar.
 * 
 */
class Ersetzen extends Zug{

	private Zug nehmen;		// Stein vom Feld
	private Setzen setzen;	// Stein aus dem Inventar

	/**
	 * Nimmt eigenen Stein (s) von (x,y) und setzt Stein (st) mit Rotation 'rot' dorthin.
	 */
	public Ersetzen(int s, int st, int x, int y, int rot){
		this(new Nehmen(s,x,y), new Setzen(st,x,y,rot));
	}
	
	Ersetzen(Zug nehmen, Setzen setzen){
		this.nehmen = nehmen;
		this.setzen = setzen;
		str = nehmen.str + ";" + setzen.str;
	}

	/** Führt Zug aus. */
	@Override
	public void doZug(Brett brett) {
		nehmen.doZug(brett);
		setzen.doZug(brett);
	}
	
	/** Nimmt einen Zug zurück. */
	@Override
	public void undoZug(Brett brett) {
		setzen.undoZug(brett);
		nehmen.undoZug(brett);
	}

}
