/* Stand-in for the Morena TWAIN/SANE scanner library (SK.gnome), which no registry serves: only what the project calls. */
package SK.gnome.sane;

public class SaneException extends Exception {

	private static final long serialVersionUID = 1L;

	public SaneException(String message) {
		super(message);
	}
}
