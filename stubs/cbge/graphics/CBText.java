/*
 * Stand-in for the game's own engine library cbge, which can't be had: a small working
 * replacement on Swing/AWT with only the members the game calls.
 */
package cbge.graphics;

import cbge.CBScreen;

/**
 * Text measured with the current font of CBScreen.getGraphics().
 */
public class CBText {

	public static int width(String text) {
		return CBScreen.getGraphics().getFontMetrics().stringWidth(text);
	}

	public static int height() {
		return CBScreen.getGraphics().getFontMetrics().getHeight();
	}
}
