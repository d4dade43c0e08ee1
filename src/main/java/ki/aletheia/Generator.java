/*
 * Enumerates every candidate move for one side on a Brett and returns the collected list. generate
 * starts the three Bewerter built by init, then scans the cells and pushes each move, with Passen
 * first, into the shared queue. It then spins until the queue is empty and no worker reports
 * working, and sorts liste by Zug.compa(weiss). Setting stop ends the scan, drops queued moves and
 * makes generate return null. init must run before generate, and end afterwards.
 */
package ki.aletheia;

import java.util.Queue;
import java.util.Stack;
import java.util.concurrent.ConcurrentLinkedQueue;

public class Generator {

	private static Bewerter[] bewerter;
	static Queue<Zug> queue;
	static Stack<Zug> liste;
	static volatile boolean stop;
	
	/**
	 * Wakes at most one worker: the loop returns at the first Bewerter whose wake() reports true.
	 */
	static void wake() { for(Bewerter b:bewerter) if(b.wake()) return; }
	
	public static void init() {
		bewerter = new Bewerter[3];
		for(int i=0; i<bewerter.length; i++)
			bewerter[i] = new Bewerter(i);
	}
	
	public static void end() {
		for(Bewerter b:bewerter) {
			b.end();
			b.wake();
		}
	}
	
	public static Stack<Zug> generate(Brett brett, boolean weiss, boolean firstMove) {
		// The default threshold is the extreme at the side's own end: +Float.MAX_VALUE for white
		// and -Float.MAX_VALUE for black.
		return generate(brett,weiss,firstMove,weiss?Float.MAX_VALUE:-Float.MAX_VALUE);
	}
	
	public static Stack<Zug> generate(Brett brett, boolean weiss, boolean firstMove, float threshold) {
		brett.check();
		
		queue = new ConcurrentLinkedQueue<Zug>();
		liste = new Stack<Zug>();
		stop = false;
		
		for(int i=0; i<bewerter.length; i++)
			bewerter[i].start(brett,weiss,firstMove,threshold);
		add(new Passen());
		
		// White scans columns j from brett.length-1 down to 0 and black scans from 0 upward, so
		// the order in which moves are queued depends on the side.
		cells:
		for(int j=weiss?brett.length-1:0;weiss?j>=0:j<brett.length;j+=weiss?-1:1)
			for(int i=0;i<brett.feld.length;i++) {
				Feld f = brett.feld[i][j];
				if(f.loch) continue;
				int y = brett.getY(i,j);
				int x = brett.getX(i,j);
				if(f.frei) {
					if(f.s==-1 || Aletheia.weiss(f.s)!=weiss) continue;
					Nehmen nehmen = new Nehmen(f.s,x,y);
					add(nehmen);
					umsetzen(brett,weiss,firstMove,nehmen,f.s,i,j,x,y);
					if(stop) break cells;
					for(Integer rot: Aletheia.rots(f.s,false)) {
						add(new Drehen(f.s,x,y,rot));
						if(stop) break cells;
					}
					// the field is then also checked as a regular field below
				}
				// A side may act only on fields whose z has its sign, positive for white and
				// negative for black; a z of 0 serves neither side.
				if(weiss?(f.z<=0):(f.z>=0)) continue;
				if(f.s==-1) {
					for(int s:brett.inventar) {
						if(Aletheia.weiss(s)!=weiss) continue;
						for(Integer rot: Aletheia.rots(s,true)) {
							add(new Setzen(s,x,y,rot));
							if(stop) break cells;
						}
					}
					continue;
				} else {
					int s = f.s;
					if(Aletheia.weiss(s)==weiss) {
						Nehmen nehmen = new Nehmen(s,x,y);
						add(nehmen);
						// Ersetzen is skipped only when kreis(s) is 1 and |z| is 1.
						if(Aletheia.kreis(s)!=1 || Math.abs(f.z)!=1)
							for(int st:brett.inventar) {
								if(Aletheia.weiss(st)!=weiss) continue;
								for(Integer rot: Aletheia.rots(st,true)) {
									add(new Ersetzen(s,st,x,y,rot));
									if(stop) break cells;
								}
							}
						umsetzen(brett,weiss,firstMove,nehmen,s,i,j,x,y);
						if(stop) break cells;
						for(Integer rot: Aletheia.rots(s,false)) {
							add(new Drehen(s,x,y,rot));
							if(stop) break cells;
						}
						continue;
					} else if(!Aletheia.echt(s)) {
						add(new Loesen(s,x,y));
						for(int st:brett.inventar) {
							if(Aletheia.weiss(st)!=weiss) continue;
							for(Integer rot: Aletheia.rots(st,true)) {
								add(new Abloesen(s,st,x,y,rot));
								if(stop) break cells;
							}
						}
						continue;
					} else {
						add(new Enteignen(s,x,y));
						// Aneignen and Entfernen are skipped only when kreis(s) is -1 and |z| is
						// 1.
						if(Aletheia.kreis(s)!=-1 || Math.abs(f.z)!=1) {
							for(Integer rot: Aletheia.rots(Aletheia.flip(s),false)) {
								add(new Aneignen(s,x,y,rot));
								if(stop) break cells;
							}
							add(new Entfernen(s,x,y));
						}
						continue;
					}
				}
			}
		
		if(stop) queue.clear();
		
		boolean wait;
		// While moves are still queued the loop yields and repeats. Once the queue is empty, any
		// worker reporting working keeps it waiting, and each idle worker triggers wake().
		do {
			wait = !queue.isEmpty();
			if(!wait) for(Bewerter b:bewerter) if(b.working()) wait = true;
			else wake();
			if(wait) Thread.yield();
		} while(wait);
		if(stop) return null;
		
		liste.sort(Zug.compa(weiss));
		return liste;
	}

	/**
	 * Lifts the piece with its Nehmen so that its own cell counts as off the board. It queues an
	 * Umsetzen to every other own-side empty field for each rotation, then undoes the Nehmen so
	 * that the scan in generate continues on an unchanged board.
	 */
	private static void umsetzen(Brett brett, boolean weiss, boolean firstMove, Nehmen nehmen, int s, int i, int j, int x, int y) {
		nehmen.doZug(brett);
		brett.check();
		cells:
		for(int ti=0; ti<brett.feld.length; ti++)
			for(int tj=0; tj<brett.feld[ti].length; tj++) {
				if(stop) {
					break cells;
				}
				Feld f = brett.feld[ti][tj];
				if((i==ti && j==tj) || f.loch || (weiss?f.z<=0:f.z>=0) || f.s!=-1) continue;
				int tx = brett.getX(ti,tj);
				int ty = brett.getY(ti,tj);
				for(Integer rot: Aletheia.rots(s,true))
					add(new Umsetzen(s,x,y,tx,ty,rot));
			}

		nehmen.undoZug(brett);
		brett.check();
	}
	
	private static void add(Zug z) {
		queue.add(z);
		if(queue.size()>3) wake();
	}
}
