/*
 * Stand-in for the game's own engine library cbge, which can't be had: a small working
 * replacement on Swing/AWT with only the members the game calls.
 */
package cbge;

/**
 * Calls work(fps) about 50 times a second on its own daemon thread until stop().
 */
public abstract class CBThread {

	private volatile boolean running;

	public abstract void work(double fps);

	public void start() {
		running = true;
		Thread t = new Thread(() -> {
			long last = System.nanoTime();
			while (running) {
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					return;
				}
				long now = System.nanoTime();
				double fps = 1e9 / Math.max(1, now - last);
				last = now;
				work(fps);
			}
		});
		t.setDaemon(true);
		t.start();
	}

	public void stop() {
		running = false;
	}
}
