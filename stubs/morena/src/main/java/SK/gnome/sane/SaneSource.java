/* Stand-in for the Morena TWAIN/SANE scanner library (SK.gnome), which no registry serves: only what the project calls. */
package SK.gnome.sane;

import SK.gnome.morena.MorenaOptionsDescriptor;
import SK.gnome.morena.MorenaSource;

import java.io.IOException;

/**
 * A SANE scanner without hardware: its options (scan mode, resolution, scan area in millimetres) shape the image
 * computed by {@link MorenaSource}.
 */
public class SaneSource extends MorenaSource {

	private static final String[] MODES = { "Color", "Gray", "Lineart" };

	private static final int[] MODE_BITS = { 24, 8, 1 };

	private final SaneOptionDescriptor[] descriptors = {
			new SaneOptionDescriptor("mode", "Scan mode", 3, MODES),
			new SaneOptionDescriptor("resolution", "Scan resolution", 1, new int[] { 75, 100, 150, 200, 300, 600 }),
			new SaneOptionDescriptor("tl-x", "Top-left x", 2, new MorenaOptionsDescriptor.DoubleRange(BED_WIDTH * 25.4)),
			new SaneOptionDescriptor("tl-y", "Top-left y", 2, new MorenaOptionsDescriptor.DoubleRange(BED_HEIGHT * 25.4)),
			new SaneOptionDescriptor("br-x", "Bottom-right x", 2, new MorenaOptionsDescriptor.DoubleRange(BED_WIDTH * 25.4)),
			new SaneOptionDescriptor("br-y", "Bottom-right y", 2, new MorenaOptionsDescriptor.DoubleRange(BED_HEIGHT * 25.4)) };

	private final String host;

	SaneSource(String host) {
		this.host = host;
	}

	public SaneOptionDescriptor[] getOptionDescriptors() throws SaneException, IOException {
		return descriptors;
	}

	public int getOptionIndex(String name) throws SaneException, IOException {
		for (int i = 0; i < descriptors.length; i++)
			if (descriptors[i].name.equals(name))
				return i;
		throw new SaneException("Unknown option " + name);
	}

	public Object getOption(String name) throws SaneException, IOException {
		switch (getOptionIndex(name)) {
		case 0:
			for (int i = 0; i < MODES.length; i++)
				if (MODE_BITS[i] == bitsPerPixel)
					return MODES[i];
			return MODES[0];
		case 1:
			return Integer.valueOf((int) Math.round(resolution));
		case 2:
			return left * 25.4;
		case 3:
			return top * 25.4;
		case 4:
			return right * 25.4;
		default:
			return bottom * 25.4;
		}
	}

	public void setOption(String name, Object value) throws SaneException, IOException {
		int index = getOptionIndex(name);
		try {
			switch (index) {
			case 0:
				for (int i = 0; i < MODES.length; i++)
					if (MODES[i].equals(value))
						bitsPerPixel = MODE_BITS[i];
				break;
			case 1:
				resolution = ((Number) value).doubleValue();
				break;
			default:
				double inches = Math.min(((Number) value).doubleValue(), ((MorenaOptionsDescriptor.DoubleRange) descriptors[index].constraint).max) / 25.4;
				if (index == 2)
					left = inches;
				else if (index == 3)
					top = inches;
				else if (index == 4)
					right = inches;
				else
					bottom = inches;
			}
		} catch (ClassCastException e) {
			throw new SaneException("Invalid value " + value + " for option " + name);
		}
	}

	@Override
	public String toString() {
		return "net:" + host + ":Stand-in Scanner";
	}
}
