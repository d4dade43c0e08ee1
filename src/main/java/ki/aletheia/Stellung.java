package ki.aletheia;

import java.util.HashMap;
import java.util.Map;

/**
 * Bewertung einer Brett-Position.
 * 
 */

public class Stellung{

	
	/**
	 * Feld-Grundgewicht. Gesamte Feld-Bewertung wird mit diesem skaliert.
	 */
	float b1;
	
	/** Stein-Gewicht pro Zug (für normale Züge). */
	float b2;
	
	/** Stein-Gewicht für den ersten Zug. */
	float b3;
	
	/** Offset für Steingewicht und Grundwert der Pfeil-Bewertung. */
	float c1;
	
	/** Abstand Verlust pro Abstand. */
	float c2;
	
	/** Abstand Maximum für Bewertung. */
	float c3;
	
	/** Wert für Position in Zentrum der fremden Hälfte. */
	float c4;
	
	/** Bewertung = c5/(c6 + Abstand). */
	float c5;
	
	/** Offset für Zentrums-Bewertung. */
	float c6;
	
	/** Grundgewicht für Stein (inklusive Leerfeld). */
	float c7;
	
	/** Werte abhängig von der Feld-Höhe. */
	float[] c8;
	
	/** Faktor für Leerfeld (wird mit dem Höhen-Wert multipliziert). */
	float c9;
	
	/** Faktor für Steine auf einem Feld der eigenen Farbe (wird mit dem Höhen-Wert multipliziert). */
	float c10;
	
	/** Werte für Steine auf einem Feld der fremden Farbe, abhängig von der Höhe. */
	float[] c11;
	
	/** Bestimmt das Vorzeichen der Vorrück-Bewertung. */
	float c12;
	
	/** Faktor für Vorstoß. */
	float c13;
	
	/** Faktor für Blockade von Ein-Stein-Feldern. */
	float c14;
	
	/** Grundwert für Steinwert. */
	float d1;
	
	/** Exponent für Pfeil-Gewicht. */
	float d2;
	
	/** Gewicht für Kreis. */
	float d3;
	
	/** Faktor für nicht echte Steine. */
	float d4;
	
	/** Bewertung Pfeil-Typ 0. */
	float d10;
	
	/** Bewertung Pfeil-Typ 1. */
	float d11;
	
	/** Bewertung Pfeil-Typ 2. */
	float d12;
	
	/** Bewertung Pfeil-Typ 3. */
	float d13;
	
	/** Bewertung Pfeil-Typ 4. */
	float d14;
	
	/** Bewertung Pfeil-Typ 5. */
	float d15;
	
	/** Bewertung Pfeil-Typ 6. */
	float d16;
	
	/** Bewertung Pfeil-Typ 7. */
	float d17;
	
	/** Bewertung Pfeil-Typ 8. */
	float d18;
	
	/** Bewertung Pfeil-Typ 9. */
	float d19;
	
	/** Grundgewicht Pfeil. */
	float e1;
	
	/** Bewertungs-Faktor für freie eigene Felder auf Pfeil-Linien. */
	float e2;
	
	/** Bewertungs-Faktor für freie fremde Felder auf Pfeil-Linien. */
	float e3;
	
	/** Bewertungs-Faktor für eigene Steine auf Pfeil-Linien. */
	float e4;
	
	/** Bewertungs-Faktor für fremde Steine auf Pfeil-Linien. */
	float e5;

	/**
	 * Wert berechnen für aktuelles Brett.
	 * Bezugs-Wert = 0.
	 * 
	 * @param brett
	 *            Die Stellung, die bewertet werden soll.
	 * @param firstMove 
	 * 			  Ob noch der erste Zug ist.
	 * @return Bewertung des Bretts. Werte größer als 0 bedeuten, Weiß steht vorteilhaft, negative bedeuten Schwarz steht vorteilhaft. 
	 */
	public float wert(Brett brett, boolean firstMove) {
		// The goal checks run before the field sum. A goal field holding an opposing stone ends
		// the evaluation with ±Float.MAX_VALUE, so no field total can outweigh a reached goal.
		Feld bw = brett.feld[brett.i0][brett.j0];	// Weiß-Ziel
		Feld bs = brett.feld[brett.i0][brett.jM];	// Schwarz-Ziel
		// Ziel von einem gegnerischen Stein besetzt?
		if(bw.s != -1 && !Aletheia.weiss(bw.s))
			return -Float.MAX_VALUE;
		if(bs.s != -1 && Aletheia.weiss(bs.s))
			return Float.MAX_VALUE;

		float wert = 0;
		for(int i=0; i<brett.feld.length; i++)
			for(int j=0; j<brett.feld[i].length; j++) {
				// The loops run over array indices, but feld() and pfeile() work in board
				// coordinates from getX/getY.
				int y = brett.getY(i,j);
				int x = brett.getX(i,j);
				wert += feld(brett,x,y);
			}
		
		// Stein-Bewertung: Abhängig von Eigenschaften (Pfeile, Echtheit, Kreis)
		for(int s : brett.inventar)
			wert += ((firstMove ? b3 : b2) * sW(s) + c1) * sF(s);
		
		return wert;
	}
	
	/** Bewertung eines Feldes. */
	private float feld(Brett brett, int x, int y) {
		// A hole adds nothing, and its arrow lines are not evaluated either.
		Feld f = brett.get(x,y);
		if(f.loch)
			return 0;
		
		float wert = 0;
		
		// Distanzen zur Mitte (für fast allen Wert-Anteilen wichtig)
		float wDist = brett.abstand(x,y,true);
		float sDist = brett.abstand(x,y,false);
		// The sign of z gives the field colour. For z == 0 both distances are sDist, but the z ==
		// 0 branch below uses neither.
		float eDist = f.z>0 ? wDist : sDist;	// Eigener Abstand
		// Heights above the last index of c8 or c11 reuse the last entry. With four entries, a
		// height of 6 reads index 3. Only the sign of c12 - 1 matters below: above 1 advancing
		// adds c13*|y|, below 1 it subtracts, and at exactly 1 it adds nothing.
		float gDist = f.z<0 ? wDist : sDist;	// Gegner-Abstand
		
		// Wert für Feld-Höhe
		float c8i = c8[Math.min(Math.abs(f.z),c8.length-1)];
		
		// Bewertung eines Leerfeldes, eines Feldes (mit Stein) oder eines blockierten Einsteiners
		wert += f.z==0 ?
				// Bei Z=0 gibt es 2 mögliche Zustände...
				(!f.frei && f.s != -1 ? c14 * sF(f.s) : 0) :	// Blockade von Einsteinern
				
				// ... oder Leerfeld / Stein auf Feld
				Math.signum(f.z) *	// (Vorzeichen Weiß=+, Schwarz=-)
					(
						// Bewertung für Abstand zur eigenen / fremden Mitte
						Math.max(c3 - c2 * eDist, 0)	// Abstand bewerten
						+ (gDist==0 ?
								c4						// Feld in Mitte des Gegners
								: c5/(c6+gDist)			// Abstand zur Mitte des Gegners
						)
						+ Math.signum(c12-1)*c13 * Math.abs(y)	// Bewertung Vorrücken
						
						// Stein-Bewertung (abhängig von Stein-Typ & Höhe)
						+ c7 * (
								f.s == -1 ?
									c9 * c8i :	// Leerfeld
									Math.sqrt(sW(f.s)) * (		// Stein auf Feld
											(Aletheia.weiss(f.s) == f.z>0 ?
													c10 * c8i
													: c11[Math.min(Math.abs(f.z),c11.length-1)] )
												)
										)
					);
	
		// Bewertung mit Feld-Gewicht
		wert *= b1;

		// Pfeil-Bewertung
		return wert + pfeile(brett,f,x,y);
	}
	
	/** Faktor für Bewertung (Weiß:+, Schwarz:-). */
	private float sF(int s) {
		// Every contribution of a stone is signed this way, so white stones raise the value and
		// black stones lower it.
		return Aletheia.weiss(s) ? 1 : -1;
	}

	/** Hashmap um identische Berechnungen von Steinwerten zu verhindern. */
	private Map<Integer,Float> steinwerte = new HashMap<Integer,Float>();
	
	/** Bewertet Stein abhängig von Pfeilen, Echtheit und Kreis. */
	private float sW(int s) {
		// The cache is keyed by the stone code alone and is never cleared. Changes to d1..d19, d2,
		// d3 or d4 after a stone was first valued are not seen for that stone.
		Float steinwert = steinwerte.get(s);	// Liegt schon ein Steinwert vor?
		if(steinwert != null)
			return steinwert;
		
		float pfeilwert = 0;	// Summe aller Pfeile

		int[] pp = Aletheia.getPfeile(s);
		// Six arrow slots are read. Arrow types outside 0..9 add nothing.
		for(int i=0; i<6; i++)
			switch(pp[i]) {
			case 0: pfeilwert += d10; break;
			case 1: pfeilwert += d11; break;
			case 2: pfeilwert += d12; break;
			case 3: pfeilwert += d13; break;
			case 4: pfeilwert += d14; break;
			case 5: pfeilwert += d15; break;
			case 6: pfeilwert += d16; break;
			case 7: pfeilwert += d17; break;
			case 8: pfeilwert += d18; break;
			case 9: pfeilwert += d19; break;
			}
		
		// Example: a real stone with d1 = 1, pfeilwert = 4, d2 = 0.5, d3 = 2 and kreis = 1 gives 1
		// + 2 + 2 = 5. A stone that is not real gets the same sum times d4.
		steinwert = (Aletheia.echt(s) ? 1 : d4)
				* (
					d1
					+ (float) Math.pow(pfeilwert,d2)
					+ d3 * Aletheia.kreis(s)
					);
		steinwerte.put(s,steinwert);	// Steinwert wird für später gespeichert
		return steinwert;
	}

	/**
	 * Bewertung von Pfeil-Linien von einem Stein. Jedes Feld auf der Linie vor der Pfeilspitze gewichtet die Linie
	 * je nach Belegung (frei, eigen, fremd). Trifft die Linie auf ein Loch, endet die Bewertung der Pfeile dieser Richtung.
	 */
	private float pfeile(Brett brett, Feld f, int x, int y) {
		int s = f.s;
		if(s == -1)	// Kein Stein auf Feld (Leerfeld oder blockiertes Feld)
			return 0;
		
		boolean weiss = Aletheia.weiss(s);
		float wert = c1;	// Grundwert

		int[] pp = Aletheia.getPfeile(s);	// Pfeile des Steins

		// Für jeden Pfeil...
		for(int w=0; w<6; w++)	// w = Pfeil-Winkel
			if(pp[w] != 0) {
				int[] ps = Aletheia.splitPfeil(pp[w]);	// zum Splitten von Kurze-Pfeile!
				// Directions by w: 0 → (1,0), 1 → (1,-1), 2 → (0,-1), 3 → (-1,0), 4 → (-1,1), 5 →
				// (0,1).
				int dx = w==0 || w==1 ? 1 : w==5 || w==2 ? 0 : -1;		// Laufrichtung des Pfeils (x-Koord.)
				int dy = w==5 || w==4 ? 1 : w==0 || w==3 ? 0 : -1;		// Laufrichtung des Pfeils (y-Koord.)
				// Breaking this label drops the current line and every remaining length of the
				// same direction.
				linien:
				for(int p : ps)	// p = Pfeil-Länge
					if(p>0) {
						float faktor = 1;	// Faktor der Linie (1=offen ; ...)
						// Bei jeder Position des Pfeils...
						for(int d=p; d>=1; d--) {	// d = aktuelle Stelle
							Feld nachbar = brett.get(x+dx*d, y+dy*d);
							// Bei Loch-Feld: Ende der Linien dieser Richtung
							if(nachbar.loch)
								break linien;
							// Am Ziel-Feld des Pfeils: Keine Bewertung
							if(d==p)
								continue;
							
							int nachbarStein = nachbar.s;
							faktor *= nachbarStein==-1 ? (							// Freies Feld
										nachbar.z == 0 ? 1							// Leerfeld
												: weiss == nachbar.z>0 ? e2		// eigenes Feld frei
												: e3 )							// fremdes Feld frei
									: (
										((nachbar.frei && weiss == Aletheia.weiss(nachbarStein))	// Eigene Figur
												|| (nachbar.z != 0 && weiss == nachbar.z>0))		// oder Stein auf Feld mit eigener Farbe
											? e4
											: e5 );		// Pfeil wird blockiert
						}
						// Example: a line of length 3 whose two inner fields score e2 and e4 adds
						// e1*e2*e4.
						wert += e1*faktor;
					}
			}

		return wert*sF(s);
	}
	
}
