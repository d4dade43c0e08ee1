package ki.aletheia;

import basis.Pos;
import basis.Stein;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Die KI: sucht den Zug einer Seite mit Generator und Stellung.
 * 
 */
public class Aletheia{

	/** Anzahl der Bewertungen im laufenden Zug. */
	public static AtomicInteger bewertungen = new AtomicInteger();
	
	/** Fortschritt der Suche (0 = keine Suche, bis 1). */
	public static volatile float fortschritt = 0;
	
	/** Aktuelle Stufe (Index in bestofs). */
	public static int stufe = 0;
	
	/** Je Stufe und Zugtiefe: wie viele der besten Züge eine Tiefe weiter untersucht werden. */
	public static int[][] bestofs = {{1}, {8, 1}, {5, 4, 1}, {4, 3, 3, 1}};
	
	/**
	 * Je Stufe und Zugtiefe: Puffer für den Abbruch der Antworten. Gilt nur in der vorletzten
	 * Tiefe, deren Antworten die letzte Tiefe und statisch bewertet sind.
	 */
	public static float[][] puffers = {{}, {0}, {0, 0}, {0, 0, 0}};
	
	public static String name() {
		return "Aletheia "+(stufe+1);
	}
	
	/**
	 * Zug der Seite 'weiss' als String ("_" passen, "x yN" nehmen, "x ySc" setzen; mit ';'
	 * verbunden). par null nimmt Parameter.norm().
	 */
	public static synchronized String zug(int[][] feldInfo, Set<Integer> inventar, Map<Pos,Integer> felder, boolean weiss, Parameter par) {
		if(par == null)
			par = Parameter.norm();
		bewertungen.set(0);
		boolean firstMove = true;
		for(int s : felder.values())
			if(weiss(s) == weiss)
				firstMove = false;
		Brett brett = new Brett(feldInfo,inventar,felder,par);
		
		Generator.init();
		fortschritt = Float.MIN_VALUE;
		ZugPlus best;
		try {
			best = suche(brett,weiss,firstMove,0,null);
		} finally {
			Generator.end();
			fortschritt = 0;
		}
		return best.z.str;
	}
	
	/**
	 * Sucht den besten Zug in Tiefe 'tiefe'. threshold null: Standard-Schwelle der Seite.
	 */
	private static ZugPlus suche(Brett brett, boolean weiss, boolean firstMove, int tiefe, Float threshold) {
		Stack<Zug> liste = threshold == null ?
				Generator.generate(brett,weiss,firstMove)
				: Generator.generate(brett,weiss,firstMove,threshold);
		// Schwelle erreicht: der beste bisher bewertete Zug ist das Ergebnis.
		if(liste == null) {
			liste = Generator.liste;
			liste.sort(Zug.compa(weiss));
			return new ZugPlus(liste.peek(),liste);
		}
		int[] bestof = bestofs[stufe];
		if(tiefe == bestof.length-1)
			return new ZugPlus(liste.peek(),liste);
		
		ZugPlus best = null;
		int anz = Math.min(bestof[tiefe],liste.size());
		for(int k=0; k<anz; k++) {
			Zug z = liste.get(liste.size()-1-k);
			// Die Schwelle der Antwort: der beste Wert nur, wenn die Antwort statisch bewertet wird.
			float t = best == null || tiefe != bestof.length-2 ?
					(weiss ? -Float.MAX_VALUE : Float.MAX_VALUE)
					: best.z.wert+(weiss ? 1 : -1)*puffers[stufe][tiefe];
			z.doZug(brett);
			ZugPlus antwort = suche(brett,!weiss,firstMove,tiefe+1,t);
			z.undoZug(brett);
			z.wert = antwort.z.wert;
			if(best == null || Zug.compa(weiss).compare(z,best.z)>0)
				best = new ZugPlus(z,antwort.liste);
			if(tiefe == 0)
				fortschritt = (k+1f)/anz;
		}
		return best;
	}
	
	/** Gibt den statischen Wert der Stellung aus. */
	public static void printValue(int[][] feldInfo, Set<Integer> inventar, Map<Pos,Integer> felder, boolean weiss, int zugNummer) {
		Brett brett = new Brett(feldInfo,inventar,felder,Parameter.norm());
		System.out.println("Zug "+zugNummer+" ("+(weiss ? "Weiß" : "Schwarz")+" am Zug): Wert = "+brett.wert(zugNummer<=1));
	}
	
	/** Weißer Stein? */
	public static boolean weiss(int s) {
		return s/1000000<5;
	}
	
	/** Echter Stein? */
	public static boolean echt(int s) {
		return s/1000000%5 != 4;
	}
	
	/** Kreis des Steins: 1, -1 oder 0. */
	public static int kreis(int s) {
		int t = s/1000000%5;
		return t == 2 ? 1 : t == 3 ? -1 : 0;
	}
	
	/** Umgedrehter Stein (andere Farbe, nicht echt, ohne Kreis). */
	public static int flip(int s) {
		return new Stein(s).flip().code();
	}
	
	/** Codes aller Lagen des Steins (sechs Drehungen, auch gespiegelt); self=false ohne s selbst. */
	public static Set<Integer> rots(int s, boolean self) {
		Set<Integer> rots = new HashSet<Integer>();
		Stein st = new Stein(s);
		for(int i=0; i<12; i++) {
			st.turn((int) Math.signum(i%6));
			rots.add(st.code());
		}
		if(!self)
			rots.remove(s);
		return rots;
	}
	
	/** Die sechs Pfeil-Codes (Ziffern) des Steins. */
	public static int[] getPfeile(int s) {
		int[] pp = new int[6];
		for(int w=0; w<6; w++, s /= 10)
			pp[w] = s%10;
		return pp;
	}
	
	/** Die Längen eines Pfeil-Codes: {Einer, Zehner} des Werts, den Stein(int) daraus macht. */
	public static int[] splitPfeil(int p) {
		int v = p<4 ? p : p<7 ? (p-3)*11 : p<9 ? p+5 : 23;
		return new int[] {v%10, v/10};
	}
	
}
