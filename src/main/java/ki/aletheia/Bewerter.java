package ki.aletheia;

/**
 * Arbeiter des Generators: nimmt Züge aus Generator.queue, bewertet sie auf einer eigenen Kopie
 * des Bretts und legt sie auf Generator.liste.
 * 
 */
class Bewerter implements Runnable{

	private volatile Brett brett;
	private volatile boolean weiss;
	private volatile boolean firstMove;
	private volatile float threshold;
	
	private volatile boolean working;
	private volatile boolean ende;
	private boolean geweckt;
	
	Bewerter(int nr) {
		Thread t = new Thread(this,"Bewerter "+nr);
		t.setDaemon(true);
		t.start();
	}
	
	/** Übernimmt eine Kopie des Bretts und die Einstellungen eines generate-Aufrufs. */
	void start(Brett brett, boolean weiss, boolean firstMove, float threshold) {
		this.weiss = weiss;
		this.firstMove = firstMove;
		this.threshold = threshold;
		this.brett = brett.copy();
	}
	
	/** Weckt den Bewerter, wenn er untätig ist. */
	synchronized boolean wake() {
		if(working)
			return false;
		geweckt = true;
		notify();
		return true;
	}
	
	boolean working() {
		return working;
	}
	
	void end() {
		ende = true;
	}
	
	@Override
	public void run() {
		while(!ende) {
			// Vor dem Abholen als arbeitend markieren, damit kein Zug unterwegs übersehen wird.
			working = true;
			Zug z = Generator.queue == null ? null : Generator.queue.poll();
			if(z == null) {
				working = false;
				synchronized(this) {
					// Kurzes Warten, damit die Schlange auch ohne Wecken geleert wird.
					if(!geweckt && !ende)
						try { wait(1); } catch (InterruptedException e) { return; }
					geweckt = false;
				}
				continue;
			}
			z.bewerte(brett,firstMove);
			Generator.liste.push(z);
			if(weiss ? z.wert>=threshold : z.wert<=threshold)
				Generator.stop = true;
		}
		working = false;
	}
	
}
