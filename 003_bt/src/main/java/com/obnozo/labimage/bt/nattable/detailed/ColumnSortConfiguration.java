/*
 * Registers sort comparators for columns taken from a label accumulator's column overrides.
 * configureRegistry walks every override key and reads the first label in that key's list. When
 * the label starts with a fixed prefix, it registers a NullComparator under SORT_COMPARATOR, using
 * that label as the config label and a fixed display mode. The accumulator is held by reference,
 * so the overrides present when configureRegistry runs are the ones used.
 */
package com.obnozo.labimage.bt.nattable.detailed;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.eclipse.nebula.widgets.nattable.config.AbstractRegistryConfiguration;
import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.config.NullComparator;
import org.eclipse.nebula.widgets.nattable.layer.cell.ColumnOverrideLabelAccumulator;
import org.eclipse.nebula.widgets.nattable.sort.SortConfigAttributes;

public class ColumnSortConfiguration extends AbstractRegistryConfiguration {

	/**
	 * Only read here: its override map supplies both the keys walked and the label lists tested.
	 */
	private final ColumnOverrideLabelAccumulator labelAccumulator;

	private static final String[] lookupStrings;

	// Decodes the XOR-masked lookup strings.
	static {
		final String[] encoded = { "", "" };
		final String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			final char[] cs = encoded[index].toCharArray();
			int l = 0;
			while (l < cs.length) {
				final int key;
				switch (l % 5) {
					case 0:
						key = 107;
						break;
					case 1:
						key = 99;
						break;
					case 2:
						key = 99;
						break;
					case 3:
						key = 84;
						break;
					default:
						key = 56;
						break;
				}
				cs[l] = (char) (cs[l] ^ key);
				l++;
			}
			decoded[index] = new String(cs).intern();
		}
		lookupStrings = decoded;
	}

	public ColumnSortConfiguration(final ColumnOverrideLabelAccumulator labelAccumulator) {
		this.labelAccumulator = labelAccumulator;
	}

	@Override
	public void configureRegistry(final IConfigRegistry configRegistry) {
		// when the flag is set, the first key is taken without a hasNext check
		boolean unchecked = DetailedColumnUtils.flag;
		Serializable serializable;
		List<String> list;
		for (final Iterator<Serializable> iterator = this.labelAccumulator.getOverrides().keySet()
				.iterator(); unchecked || iterator.hasNext(); unchecked = false) {
			serializable = iterator.next();
			list = this.labelAccumulator.getOverrides().get(serializable);
			// A key whose override list is null or empty has no label to test and is skipped.
			if (list == null || list.isEmpty()) {
				continue;
			}
			// Only the first label of each list is tested, so later labels in the same list never
			// get a comparator. The label, not the override key, becomes the config label.
			if (list.get(0).toString().startsWith(lookupStrings[0])) {
				configRegistry.registerConfigAttribute(SortConfigAttributes.SORT_COMPARATOR, new NullComparator(),
						lookupStrings[1], list.get(0));
			}
		}
	}
}
