/* Stand-in for the Morena TWAIN/SANE scanner library (SK.gnome), which no registry serves: only what the project calls. */
package SK.gnome.morena;

/**
 * Base of the option descriptors; holds the range constraint type.
 */
public class MorenaOptionsDescriptor {

	/** A constraint that limits a fixed-point option to a range. */
	public static class DoubleRange {

		public final double max;

		public DoubleRange(double max) {
			this.max = max;
		}

		@Override
		public String toString() {
			return "[0, " + max + "]";
		}
	}
}
