/* Stand-in for the Morena TWAIN/SANE scanner library (SK.gnome), which no registry serves: only what the project calls. */
package SK.gnome.morena;

public class MorenaException extends Exception {

	private static final long serialVersionUID = 1L;

	public MorenaException(String message) {
		super(message);
	}
}
