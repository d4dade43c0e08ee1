package ki.aletheia;

/**
 * Klasse für Umsetzen von Steinen auf dem Spielbrett.
 * 
 */
class Umsetzen extends Zug{

	private Zug nehmen;	// Ursprungs-Feld
	private Setzen setzen;	// Neues Feld

	/**
	 * Nimmt Stein (s) von (x1,y1) und setzt ihn mit Rotation 'rot' auf (x2,y2).
	 */
	public Umsetzen(int s, int x1, int y1, int x2, int y2, int rot){
		this(new Nehmen(s,x1,y1), new Setzen(s,x2,y2,rot));
	}	

	/** Nimmt mit 'nehmen' einen Stein vom Feld und setzt dann mit 'setzen'. */
	Umsetzen(Zug nehmen, Setzen setzen){
		this.nehmen = nehmen;
		this.setzen = setzen;
		str = nehmen.str + ";" + setzen.str;
	}

	/** Führt Zug aus. */
	@Override
	public void doZug(Brett brett) {
		// Taking comes before setting, so the source field is empty before the stone lands.
		nehmen.doZug(brett);
		setzen.doZug(brett);
	}
	
	/** Nimmt einen Zug zurück. */
	@Override
	public void undoZug(Brett brett) {
		// Undo runs in reverse order, so the board passes back through the same intermediate
		// state.
		setzen.undoZug(brett);
		nehmen.undoZug(brett);
	}

}
