/* Stand-in for the Morena TWAIN/SANE scanner library (SK.gnome), which no registry serves: only what the project calls. */
package SK.gnome.sane;

import java.io.IOException;

/**
 * A connection to a SANE daemon; the stand-in daemon serves the one stand-in scanner.
 */
public class SaneConnection {

	private final String host;

	private SaneConnection(String host) {
		this.host = host;
	}

	public static SaneConnection connect(String host, String port) throws SaneException, IOException {
		return new SaneConnection(host);
	}

	public SaneSource[] listSources() throws SaneException, IOException {
		return new SaneSource[] { new SaneSource(host) };
	}

	/**
	 * Lets the user pick a source; with only one device there is nothing to pick.
	 */
	public static SaneSource selectSource(Object parent) throws SaneException, IOException {
		return connect(null, null).listSources()[0];
	}
}
