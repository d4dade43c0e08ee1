/*
 * Stand-in for the game's own engine library cbge, which can't be had: a small working
 * replacement on Swing/AWT with only the members the game calls.
 */
package cbge.event;

import java.awt.event.MouseEvent;
import java.io.Serializable;

/**
 * Mouse input of the window; every method does nothing until overridden.
 */
public abstract class CBMouseAdapter implements Serializable {

	private static final long serialVersionUID = 1L;

	/** x and y in the drawing area, button 1, 2 or 3. */
	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(int x, int y) {
	}

	/** Notches of the wheel, positive towards the user. */
	public void mouseWheel(int r) {
	}
}
