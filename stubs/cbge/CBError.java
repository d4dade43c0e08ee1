/*
 * Stand-in for the game's own engine library cbge, which can't be had: a small working
 * replacement on Swing/AWT with only the members the game calls.
 */
package cbge;

public class CBError {

	/** Reports an error with its place and stack trace on stderr. */
	public static void error(String where, Exception e) {
		System.err.println("Fehler in " + where + ": " + e);
		e.printStackTrace();
	}
}
