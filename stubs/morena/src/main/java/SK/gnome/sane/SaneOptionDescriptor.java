/* Stand-in for the Morena TWAIN/SANE scanner library (SK.gnome), which no registry serves: only what the project calls. */
package SK.gnome.sane;

import SK.gnome.morena.MorenaOptionsDescriptor;

/**
 * Describes one option of a SANE source.
 */
public class SaneOptionDescriptor extends MorenaOptionsDescriptor {

	/** SANE value types: 0 bool, 1 int, 2 fixed, 3 string. */
	public final int type;

	public final String name;

	public final String title;

	/** String[] or int[] of the allowed values, or a DoubleRange. */
	public final Object constraint;

	SaneOptionDescriptor(String name, String title, int type, Object constraint) {
		this.name = name;
		this.title = title;
		this.type = type;
		this.constraint = constraint;
	}
}
