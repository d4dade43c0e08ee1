package ki.aletheia.evo;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import ki.aletheia.Aletheia;
import ki.aletheia.Parameter;

/**
 * Programm zum Trainieren der KI. Faktoren-gesteuerte Bots kämpfen gegeneinander,
 * Verlierer müssen abtreten, Gewinner bleiben und vergrößern ihren Einflussbereich...
 * ... und Mutanten mit anderen Faktoren kommen dazu.
 * 
 * Wird zum Berechnen von neuen Parametern für die KI wiederholt verwendet.
 * 
 */

public class Arena {

	static private Parameter[] pars;	// Parameter-Liste, die sich im Laufe der Evolution weiterentwickelt
	static private boolean[] fighting;	// Ob ein Kämpfer gerade kämpft.
	
	// score-Werte
	public static final float niederlage = -1;
	public static final float sieg = 1.5f;
	public static final float druck = -1;
	public static final float tot = -8;	// Einmal unter tot --> stirb!
	public static final float fit = 8;	// Über fit --> Abzug!

	/**
	 * Sortiert die Bevölkerung absteigend nach score, bei gleichem score absteigend nach Alter.
	 */
	static private void sort() {

		// Sortierung nach Alter (absteigend)
		Arrays.sort(pars, new Comparator<Parameter>() {
			@Override
			public int compare(Parameter p1, Parameter p2) {
				// Arrays.sort on objects is stable, so the score sort below keeps this age order
				// among equal scores.
				return (int)Math.signum(p2.alter-p1.alter);
			}
		});

		// Sortierung nach score (absteigend), stabil gegenüber der Alters-Reihenfolge
		Arrays.sort(pars, new Comparator<Parameter>() {
			@Override
			public int compare(Parameter p1, Parameter p2) {
				return (int)Math.signum(p2.score-p1.score);
			}
		});
		
	}
	
	/**
	 * Erzeugt Mutation um Kompromiss zwischen ähnlich-gutem Parameter und ungetesteten Parametern zu suchen.
	 * @param origin Zu mutierender Ur-Parameter.
	 * @return Mutierter Parameter.
	 */
	static private Parameter mutant(Parameter origin){	
		Parameter par = origin.clone();
		
		// jeder Parameter wird vergrößert oder verkleinert. 50/50%
		for(String key : par.param.keySet()){
			float wert = par.param.get(key);
			// fac lies in [1,6). A value of 2 ends up between about 0.33 and 12.
			double fac = (Math.random()*5)+1;
			if(Math.random()<0.5)
				wert *= fac;
			else
				wert /= fac;
			par.param.put(key, wert);
		}
		
		return par.limit();
	}
	
	/**
	 * Erzeugt eine Mutation aus 2 gegebenen Parametern.
	 * @param p1 Parameter 1
	 * @param p2 Parameter 2
	 * @return Parameter-Produkt der beiden Eltern.
	 */
	static private Parameter paarung(Parameter p1, Parameter p2){
		
		Parameter par = new Parameter();
		String mutation = "";	// Mutations-Prüfer (optional)
		
		// 50% Zufallsmutation eines Gens
		if(Math.random()<0.5){
			Object[] keys = p1.param.keySet().toArray();
			mutation = (String) keys[(int) (Math.random()*keys.length)];
			System.out.println("X   : Mutation von Gen "+mutation);
		}
		
		// jeder Parameter wird von p1 oder p2 genommen plus evtl. verändert. (Eines mutiert sehr stark)
		for(String key : p1.param.keySet()){
			// Every key of p1 must also exist in p2. The mutated gene is also chosen from p1's
			// keys.
			float wert1 = p1.param.get(key);	// aktueller Faktor von p1
			float wert2 = p2.param.get(key);	// analoger Faktor von p2
			float wert = Math.random()<0.5 ? wert1 : wert2;
			
			// Mutation von klein (100%-120%) bis groß (200%-400%)
			double fac = key.equals(mutation) ? (Math.random()*2)+2 : (Math.random()*0.2)+1;
			if(Math.random()<0.3)
				if(Math.random()<0.5)
					wert *= fac;
				else
					wert /= fac;
			
			par.param.put(key, wert);
		}

		// Siegreichster Spieler ist 'links' (Gene)
		par.nachname1 = (p1.score >= p2.score ? p1 : p2).nachname1;
		par.nachname2 = (p1.score >= p2.score ? p2 : p1).nachname1;
		return par.limit();
	}

	/** Parameter-Funktion für (Wahrscheinlichkeits-)Bewertung des Scores. */
	static private double potenz(Parameter par){
		// Example: score 5 or more gives 13³ = 2197, score 0 gives 512, and score -8 gives 0.
		return Math.pow(Math.min(par.score, 5)-tot, 3);
	}
	
	/** Bevölkerung zufallsähnlich mutieren, bis gewünschte Anzahl erreicht. */
	static private void init(int anz){
		pars = new Parameter[anz];
		// Slot 0 stays unmutated, and every other slot is a mutant of it.
		pars[0] = Parameter.norm().limit();	// Ur-Bot, mit dem alle weiteren Mutanten-Bots verwandt sind
		for(int i=1;i<pars.length;i++)
			pars[i] = mutant(pars[0]);
		Parameter.counter = 1;
	}
	
	/** Läd vorhandene Bevölkerung. */
	static private void load(){
		File[] fighterDateien = new File("Evolution/Fighter").listFiles();
		pars = new Parameter[fighterDateien.length];
		try{
			for(int i=0;i<pars.length;i++){
				pars[i] = Parameter.load(fighterDateien[i].getAbsolutePath());
			}
		}catch(Exception e){e.printStackTrace();}
		Parameter.counter = 1;
	}
	
	/** Speichert Bevölkerung, gibt Tabelle auf Konsole aus. */
	static private void save(){
		Parameter.counter = 1;
		
		// Alte Bot-Datein löschen und neue speichern...
		File ordner = new File("Evolution/Fighter");
		for(File fighter : ordner.listFiles())
			fighter.delete();
		try {
			for(int i=0;i<pars.length;i++){
				pars[i].save("Evolution/Fighter/F"+i+".txt");
				System.out.println(pars[i].score()+"\t"+pars[i].name()+"("+pars[i].alter+")");
			}
			System.out.println();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/** Lässt 2 zufällige verschiedene Gegner gegeneinander kämpfen. */
	static private void fight(int free, int maxZug, boolean save, Queue<String> queue) {
		// p2 is drawn from one fewer slot and shifted past p1, so with at least two free fighters
		// the two ranks differ.
		int p1 = (int)(Math.random()*free);	// Bestimmt zufällig, welche der freien Kämpfer antreten
		int p2 = (int)(Math.random()*(free-1));
		if(p2 >= p1)
			p2++;
		
		int fighter1 = 0;	// erster Kämpfer
		int fighter2 = 0;	// zweiter Kämpfer
		
		// Gehe alle Spieler durch und merke die ausgewählten freien Spieler, überspringe belegte!
		for(int i=0;i<pars.length;i++){
			if(!fighting[i]){
				if(p1==0)
					fighter1 = i;
				if(p2==0)
					fighter2 = i;
				p1--;
				p2--;
			}
		}
		fighting[fighter1] = true;
		fighting[fighter2] = true;
		
		// Der Kampf selber in Extra-Thread.
		int f1 = fighter1;
		int f2 = fighter2;
		new Thread(() -> {
			// The pair is packed as f1*n + f2. With n = 10, f1 = 3 and f2 = 7 this gives "37~".
			// runde() frees both slots, so the decoding order does not matter.
			String mess = f1*pars.length + f2 + "~";
			try{
			mess += Kampf.kampf(pars[f1],pars[f2],maxZug,save);
			}catch (Exception e){ mess += "ERROR"; e.printStackTrace(); }
			// The concurrent queue hands results from fight threads to the round loop.
			queue.add(mess);
		}).start();
	}
	
	/** Tötet schwache Spieler und gebärt neue, wild mutierte Nachfahren... */
	static private void nachwuchs(){
		// Begrenzt Belohnung
		double norm = 0;
		int opfer = 0;	// Anzahl Toter-Spieler (die Ersetzt werden müssen)
		for(int p=0; p<pars.length; p++){
			if(pars[p].score > fit)
				pars[p].score = fit;			// Set-Limit
			// Fighters still in a fight are not removed even below tot. -Float.MAX_VALUE marks a
			// slot for replacement.
			if(pars[p].score <= tot && !fighting[p]){
				pars[p].score = -Float.MAX_VALUE;	// Set-Mark to delete
				opfer++;
			}
			// Fighters with alter 0 stay out of norm and are skipped as parents below.
			if(pars[p].score > tot && pars[p].alter != 0)
				norm += potenz(pars[p]);	// Speichert Summe aller potenzierten Scores
		}
		
		// Nachkommenschaft erzeugen
		for(int o=0;o<opfer;o++){
			// 1. Proband bestimmen
			int vater = 0;
			int mutter = 0;
			// Roulette choice: each live parent wins with probability proportional to potenz(). Both
			// loops skip the fighters that norm leaves out, fighters below tot still in a fight too.
			double rand = Math.random()*norm;
			for(vater=0;vater<pars.length;vater++){
				if(pars[vater].score <= tot || pars[vater].alter == 0)
					continue;
				if(rand<potenz(pars[vater]))
					break;			// Besserer Spieler --> wahrscheinlicher
				rand -= potenz(pars[vater]);
			}
			if(vater == pars.length)
				break;			// Kein lebender Elternteil
			
			// 2. Proband bestimmen (lebendig und nicht der 1. Proband)
			rand = Math.random()*(norm-potenz(pars[vater]));
			for(mutter=0;mutter<pars.length;mutter++){
				if(pars[mutter].score <= tot || mutter == vater || pars[mutter].alter == 0)
					continue;
				if(rand<potenz(pars[mutter]))
					break;			// Besserer Spieler --> wahrscheinlicher
				rand -= potenz(pars[mutter]);
			}
			if(mutter == pars.length)
				break;			// Kein zweiter lebender Elternteil
			
			// Baby machen
			for(int p=0; p<pars.length; p++)
				if(pars[p].score == -Float.MAX_VALUE){
					System.out.println("X   : R.I.P. "+pars[p].name());
					Parameter baby = paarung(pars[mutter],pars[vater]);
					pars[p] = baby;
					System.out.println("X   : "+baby.name()+" <= "+pars[mutter].signatur()+" + "+pars[vater].signatur());
					break;
				}
		}
	}
	
	/** Wenn der 1. Spieler gut ist und alt genug, mutiert er und bekommt das letzte Viertel der Plätze... */
	static private void explosion(){
		if(pars[0].score >= 7.5f && pars[0].alter >= 15){
			System.out.println(pars[0].name()+" mutiert");
			System.out.println();
			int i = pars.length-1;
			// Example: with 20 fighters, slots 19 down to 16 are replaced.
			while(i>pars.length*(3f/4f))
				pars[i--] = mutant(pars[0]);
			// Finds the first unused file number in Evolution/Top.
			for(i=1; new File("Evolution/Top/F"+i+".txt").exists(); i++);
			
			try {
				pars[0].save("Evolution/Top/F"+i+".txt");
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			pars[0].alter = 0;	// Somit der "Held" erst nach üblicher Zeit mutieren wird
		}
	}
	
	/**
	 * Eine Evolutions-Runde durchlaufen lassen.
	 * Es laufen höchstens threadAnz Kämpfe gleichzeitig, jeder in einem eigenen Thread.
	 * Nach Ablauf der Zeit wird gewartet, bis alle Kämpfe beendet sind.
	 * @param minutes	Zeitdauer, die die Kämpfe laufen sollen
	 */
	static private void runde(float minutes, int maxZug, boolean save, int threadAnz) {
		fighting = new boolean[pars.length];
		for(int i=0;i<fighting.length;i++)
			fighting[i] = false;
		Queue<String> mess = new ConcurrentLinkedQueue<String>();

		int fights = 0;	// Anzahl der Aufeinandertreffen
		int free = 0;	// Anzahl ungekämpfter Parameter
		
		long time = System.currentTimeMillis();
		long end = -1;
		// After the time is up, no new fights start, but the loop waits until every fighter is
		// free again.
		while(end<0 || free < pars.length){	// Ruhe nach End um "echte Runden" zu ermöglichen
		// A negative end is the remaining time in ms. A positive end is the overrun.
		end = System.currentTimeMillis() - time - (long)(minutes*60*1000);	// (positive Zeit ist "zu lang", negative Zeit ist Rest)
		while(!mess.isEmpty()){
			// Auswertung der Kämpfe
			String code = mess.poll();
			String[] split = code.split("~");
			int num = Integer.parseInt(split[0]);
			int idx1 = num % pars.length;
			int idx2 = num / pars.length;
			fighting[idx1] = false;
			fighting[idx2] = false;
			// Pads the counter to four characters.
			String nummer = ++fights+"";
			if(fights<1000) nummer += " ";
			if(fights<100) nummer += " ";
			if(fights<10) nummer += " ";
			System.out.print(nummer + ": ");
			System.out.println(split[1]);
			// Printed from 10 seconds before the end onward.
			if(end>-10000)
				System.out.println("\t\t###     NICHT STOPPEN     ###");
		}
		nachwuchs();	// ersetzt tote Spieler durch Nachwuchs

		// gegenwärtige Arena-Aufnahme-Fähigkeit
		free = 0;
		for(int i=0;i<fighting.length;i++)
			if(!fighting[i])
				free++;

		// eigentliche Kämpfe
		if((pars.length - free)/2>=threadAnz || free<2){
			// Alle Threads beschäftigt oder kein freies Paar: etwas Pause
			try {Thread.sleep(50);} catch (Exception e) {}
		}else if(end<0){										// Noch Zeit übrig
			fight(free,maxZug,save,mess);
		}
		}
		
		System.out.println();
		sort();			// Tote werden als "letzte" angeordnet
		explosion();	// Bester mutiert, viele Kinder.
		save();			// Speichert Bevölkerung, gibt Bericht aus.
	}
	
	/** Main-Method, der Arena-Ablauf steuert. */
	public static void main(String[] args) {
		
		int maxZug = 100;			// Zuglimit pro Kampf
		boolean save = false;		// Ob Spiele gespeichert werden
		int anzFighter = -1;		// Anzahl der zu erstellenden Spieler; -1 -> Anzahl im Ordner
		int stufe = 0;
		int threads = 1;			// Anzahl der verwendeten Threads
		float dauer = 10;			// Ungefähre Dauer von Runde in Min.
		// Arguments come as key/value pairs. An unknown key moves on by one token only, so the
		// next token is tried as a key.
		for(int i=0;i<args.length;i+=2)
			if("zuglimit".equals(args[i]))
				maxZug = Integer.parseInt(args[i+1]);
			else if("save".equals(args[i]))
				save = "true".equals(args[i+1]);
			else if("neuefighter".equals(args[i]))
				anzFighter = Integer.parseInt(args[i+1]);
			else if("ki".equals(args[i]))
				stufe = Integer.parseInt(args[i+1])-1;
			else if("threads".equals(args[i]))
				threads = Integer.parseInt(args[i+1]);
			else if("dauer".equals(args[i]))
				dauer = Float.parseFloat(args[i+1]);
			else 
				i--;

		// Stufe der KI setzen
		Aletheia.stufe = stufe;
		if(stufe > 0) Aletheia.puffers[stufe][stufe-1] = 1;

		if(anzFighter == -1)	// Bevölkerung aus dem Ordner laden
			load();
		else					// Alternative: neue Bevölkerung erzeugen
			init(anzFighter);

		// Endlosschleife der Runden
		while(true)
			runde(dauer,maxZug,save,threads);
	}
}
