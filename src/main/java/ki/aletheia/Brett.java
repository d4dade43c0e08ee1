package ki.aletheia;

import basis.Pos;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Spielbrett der KI. Die Felder liegen in einem Rechteck über den axialen Koordinaten (x,y) des
 * Spielfelds; Stellen ohne Feld sind Löcher.
 * 
 */
public class Brett{

	/** Loch für alle Stellen außerhalb des Rechtecks. */
	private static final Feld rand = new Feld();
	static {
		rand.loch = true;
		rand.frei = false;
	}
	
	/** Felder [i][j]: i = y - yMin, j = x - xMin. */
	Feld[][] feld;
	
	/** Anzahl der Spalten (x-Werte). */
	int length;
	
	/** Indizes der Zielfelder: Weiß (0,0) bei [i0][j0], Schwarz (d,0) bei [i0][jM]. */
	int i0, j0, jM;
	
	/** Steine im Inventar beider Seiten. */
	Set<Integer> inventar;
	
	private int xMin, yMin, d;
	private Parameter par;
	private Stellung stellung;
	
	// Zähler für check()
	private int[][] weiss, schwarz;
	private boolean[][] vergiftung, schutz;
	
	/**
	 * Baut das Brett wie standard.Feld.build(int[][]): Zeile r von n Einträgen hat y = m - r, der
	 * Eintrag c hat x = (2c - n + l - y) / 2 (m mittlere Zeile mit Länge l).
	 */
	public Brett(int[][] feldInfo, Set<Integer> inventar, Map<Pos,Integer> felder, Parameter par) {
		int m = feldInfo.length/2;
		int l = summe(feldInfo[m]);
		d = l-1;
		int xMax = Integer.MIN_VALUE;
		xMin = Integer.MAX_VALUE;
		yMin = m-(feldInfo.length-1);
		for(int r=0; r<feldInfo.length; r++) {
			int n = summe(feldInfo[r]), y = m-r;
			xMin = Math.min(xMin, (-n+l-y)/2);
			xMax = Math.max(xMax, (n-2+l-y)/2);
		}
		length = xMax-xMin+1;
		feld = new Feld[feldInfo.length][length];
		for(Feld[] zeile : feld)
			for(int j=0; j<length; j++) {
				zeile[j] = new Feld();
				zeile[j].loch = true;
				zeile[j].frei = false;
			}
		for(int r=0; r<feldInfo.length; r++) {
			int n = summe(feldInfo[r]), y = m-r, c = 0;
			boolean leer = false;
			for(int lauf : feldInfo[r]) {
				for(int k=0; k<lauf; k++, c++)
					if(!leer)
						feld[y-yMin][(2*c-n+l-y)/2-xMin].loch = false;
				leer = !leer;
			}
		}
		i0 = -yMin;
		j0 = -xMin;
		jM = d-xMin;
		
		this.inventar = new HashSet<Integer>(inventar);
		for(Pos pos : felder.keySet())
			get(pos.i,pos.j).s = felder.get(pos);
		init(par);
	}
	
	private Brett(Brett b) {
		feld = new Feld[b.feld.length][b.length];
		for(int i=0; i<feld.length; i++)
			for(int j=0; j<b.length; j++) {
				Feld f = b.feld[i][j], k = new Feld();
				k.loch = f.loch;
				k.frei = f.frei;
				k.s = f.s;
				k.z = f.z;
				feld[i][j] = k;
			}
		length = b.length;
		i0 = b.i0;
		j0 = b.j0;
		jM = b.jM;
		xMin = b.xMin;
		yMin = b.yMin;
		d = b.d;
		inventar = new HashSet<Integer>(b.inventar);
		init(b.par);
	}
	
	private void init(Parameter par) {
		this.par = par;
		stellung = par.load(true);
		weiss = new int[feld.length][length];
		schwarz = new int[feld.length][length];
		vergiftung = new boolean[feld.length][length];
		schutz = new boolean[feld.length][length];
	}
	
	private static int summe(int[] zeile) {
		int sum = 0;
		for(int lauf : zeile) sum += lauf;
		return sum;
	}
	
	/** Tiefe Kopie (Felder und Inventar) mit eigener Stellung. */
	Brett copy() {
		return new Brett(this);
	}
	
	int getX(int i, int j) {
		return j+xMin;
	}
	
	int getY(int i, int j) {
		return i+yMin;
	}
	
	/** Feld bei (x,y); außerhalb des Rechtecks ein Loch. */
	Feld get(int x, int y) {
		int i = y-yMin, j = x-xMin;
		if(i<0 || i>=feld.length || j<0 || j>=length)
			return rand;
		return feld[i][j];
	}
	
	/** Hex-Abstand von (x,y) zum Zielfeld von Weiß (weiss) oder Schwarz. */
	int abstand(int x, int y, boolean weiss) {
		int dx = x-(weiss ? 0 : d);
		return (Math.abs(dx)+Math.abs(y)+Math.abs(dx+y))/2;
	}
	
	/**
	 * Berechnet z und frei aller Felder nach den Regeln von standard.Feld: Zielfelder zählen für
	 * ihren Besitzer, jeder Pfeil zählt auf dem Feld, auf dem er endet, wenn ihn kein Loch und
	 * kein Stein davor aufhält. Kreis -1 beim Gegner gibt dem Angreifer, Kreis 1 dem Verteidiger
	 * einmal je Feld einen Punkt mehr.
	 */
	void check() {
		for(int i=0; i<feld.length; i++)
			for(int j=0; j<length; j++) {
				weiss[i][j] = schwarz[i][j] = 0;
				vergiftung[i][j] = schutz[i][j] = false;
			}
		weiss[i0][j0]++;
		schwarz[i0][jM]++;
		
		for(int i=0; i<feld.length; i++)
			for(int j=0; j<length; j++) {
				int s = feld[i][j].s;
				if(s == -1) continue;
				boolean w = Aletheia.weiss(s);
				int[] pp = Aletheia.getPfeile(s);
				for(int r=0; r<6; r++) {
					if(pp[r] == 0) continue;
					int dx = r==0 || r==1 ? 1 : r==5 || r==2 ? 0 : -1;
					int dy = r==5 || r==4 ? 1 : r==0 || r==3 ? 0 : -1;
					for(int p : Aletheia.splitPfeil(pp[r]))
						for(int k=1; k<=p; k++) {
							int ti = i+dy*k, tj = j+dx*k;
							Feld t = get(tj+xMin, ti+yMin);
							if(t.loch) break;
							if(k < p) {
								if(t.s != -1) break;
								continue;
							}
							int a = 1, v = 0;	// Angreifer, Verteidiger
							if(t.s != -1 && Aletheia.weiss(t.s) != w) {
								int kreis = Aletheia.kreis(t.s);
								if(kreis == -1 && !vergiftung[ti][tj]) {
									vergiftung[ti][tj] = true;
									a++;
								} else if(kreis == 1 && !schutz[ti][tj]) {
									schutz[ti][tj] = true;
									v++;
								}
							}
							weiss[ti][tj] += w ? a : v;
							schwarz[ti][tj] += w ? v : a;
						}
				}
			}
		
		for(int i=0; i<feld.length; i++)
			for(int j=0; j<length; j++) {
				Feld f = feld[i][j];
				if(f.loch) continue;
				f.z = weiss[i][j]-schwarz[i][j];
				f.frei = weiss[i][j] == 0 && schwarz[i][j] == 0;
			}
	}
	
	/** Bewertung der Stellung (größer ist gut für Weiß). */
	float wert(boolean firstMove) {
		check();
		return stellung.wert(this, firstMove);
	}
	
}
