package ki.aletheia;

import java.util.Comparator;
import java.util.Stack;

/**
 * Zug mit zugehöriger Gegner-Zug-Liste.
 * 
 */
class ZugPlus{

	Zug z;
	Stack<Zug> liste;	// Gegner-Zug-Liste
	
	ZugPlus(Zug z, Stack<Zug> liste) {
		this.z = z;
		this.liste = liste;
	}
	
	/**
	 * Comparator für Züge mit Wert-Vergleich (über den Comparator von Zug).
	 */
	static Comparator<ZugPlus> compa(boolean weiss) {
		return weiss ? compaT : compaF;
	}
	
	// Konstanten für Comparator, um das immer-wieder-Erstellen der Comparator zu verhindern.
	private static Comparator<ZugPlus> compaT = compaG(true);
	private static Comparator<ZugPlus> compaF = compaG(false);
	/** Gibt einen Comparator zurück, der die enthaltenen Züge vergleicht. */
	private static Comparator<ZugPlus> compaG(boolean weiss) {	
		return new Comparator<ZugPlus>(){
			// The Zug comparator is fetched once, when this comparator is created.
			Comparator<Zug> compa = Zug.compa(weiss);
			public int compare(ZugPlus p1, ZugPlus p2) {
				// Only the moves' values are compared. The opponent list never affects the order.
				return compa.compare(p1.z,p2.z);
			}
		};
	}
		
}
