/*
 * Stand-in for the game's own engine library cbge, which can't be had: a small working
 * replacement on Swing/AWT with only the members the game calls.
 */
package cbge.event;

import java.io.Serializable;

/**
 * Key input of the window, as KeyEvent.VK_* codes.
 */
public abstract class CBKeyAdapter implements Serializable {

	private static final long serialVersionUID = 1L;

	public void keyPressed(int keyCode) {
	}
}
