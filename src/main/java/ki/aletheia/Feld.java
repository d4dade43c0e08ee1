package ki.aletheia;

/**
 * Feld des KI-Bretts.
 * 
 */
class Feld{

	/** Kein Feld des Spielbretts (Lücke oder außerhalb). */
	boolean loch;
	
	/** Kein Pfeil und kein Zielfeld erreicht das Feld. */
	boolean frei = true;
	
	/** Code des Steins, -1 für leer. */
	int s = -1;
	
	/** Pfeile von Weiß minus Pfeile von Schwarz. */
	int z;
	
}
