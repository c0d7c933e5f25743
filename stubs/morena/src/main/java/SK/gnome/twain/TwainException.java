/* Stand-in for the Morena TWAIN/SANE scanner library (SK.gnome), which no registry serves: only what the project calls. */
package SK.gnome.twain;

public class TwainException extends Exception {

	private static final long serialVersionUID = 1L;

	public TwainException(String message) {
		super(message);
	}
}
