/* Stand-in for the Morena TWAIN/SANE scanner library (SK.gnome), which no registry serves: only what the project calls. */
package SK.gnome.twain;

/**
 * The TWAIN source manager: it lists the one stand-in scanner.
 */
public class TwainManager {

	public static TwainSource[] listSources() throws TwainException {
		return new TwainSource[] { new TwainSource(TwainSource.NAME) };
	}

	public static void close() throws TwainException {
		// the stand-in source holds no native session
	}
}
