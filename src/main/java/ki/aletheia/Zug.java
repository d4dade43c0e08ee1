package ki.aletheia;

import java.util.Comparator;

/**
 * Klasse für einen Zug und Methode zur Bewertung eines Zugs.
 * 
 */
public abstract class Zug{

	/** Zug-Bewertung. 0 ist neutral; größere Zahlen sind gut für Weiß (d.h. auch, dass es für Schwarz schlecht ist).  */
	public float wert;
	
	/** String, mit dem der Zug representiert wird/wurde. */
	public String str;	
	
	/** Führt Zug aus, bewertet die entstandene Stellung und nimmt Zug zurück. Ergebnis wird in den Zug gespeichert (this). */
	public void bewerte(Brett brett, boolean firstMove) {
		// The board must be unchanged afterwards. This relies on undoZug exactly reversing doZug.
		this.doZug(brett);
		wert = brett.wert(firstMove);
		Aletheia.bewertungen.incrementAndGet();
		this.undoZug(brett);
	}
	
	/** Führt Zug aus. */
	public abstract void doZug(Brett brett);
	
	/** Nimmt einen Zug zurück. */
	public abstract void undoZug(Brett brett);
	
	/** Gibt Name und String des Zugs auf String zurück. */
	@Override
	public String toString() {
		return this.getClass().getSimpleName() + ": " + str;
	}

	/**
	 * Comparator für Züge mit Wert-Vergleich. 
	 * Bei weiss=false wird der Vergleich umgedreht.
	 */
	public static Comparator<Zug> compa(boolean weiss) {
		return weiss ? compaT : compaF;
	}
	
	// Konstanten für Comparator, um das immer-wieder-Erstellen der Comparator zu verhindern.
	private static Comparator<Zug> compaT = compaG(true);
	private static Comparator<Zug> compaF = compaG(false);
	/** Gibt einen Comparator zurück. */
	private static Comparator<Zug> compaG(boolean weiss) {	
		return new Comparator<Zug>(){
			public int compare(Zug z1, Zug z2) {
				// Any nonzero difference, however small, gives ±1, so values are only ordered,
				// never weighted. True sorts ascending, false descending. NaN values compare equal
				// to everything.
				return (weiss ? 1 : -1) * (int)Math.signum(z1.wert - z2.wert);
			}
		};
	}
		
}
