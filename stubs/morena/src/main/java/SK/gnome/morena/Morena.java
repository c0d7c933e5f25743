/* Stand-in for the Morena TWAIN/SANE scanner library (SK.gnome), which no registry serves: only what the project calls. */
package SK.gnome.morena;

/**
 * Library entry: releases the scanner sessions.
 */
public class Morena {

	public static void close() throws MorenaException {
		// the stand-in devices hold no native session
	}
}
