/*
 * Matches a double click whose region's first label equals labelKey.
 */
package com.obnozo.labimage.bt.nattable.detailed.columns;

import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.layer.LabelStack;
import org.eclipse.nebula.widgets.nattable.ui.matcher.IMouseEventMatcher;
import org.eclipse.swt.events.MouseEvent;

public class DoubleClickLabelMatcher implements IMouseEventMatcher {

	/**
	 * Set once in the static block below, by XORing each character with one of five values chosen
	 * by index modulo 5.
	 */
	private static final String labelKey;

	// XOR-decodes the label constant
	static {
		char[] resChar = "".toCharArray();
		for (int srcBeginIndex = 0; srcBeginIndex < resChar.length; srcBeginIndex++) {
			resChar[srcBeginIndex] = (char)(resChar[srcBeginIndex] ^ (char)((srcBeginIndex % 5 == 0) ? 43 : ((srcBeginIndex % 5 == 1) ? 105 : ((srcBeginIndex % 5 == 2) ? 115 : ((srcBeginIndex % 5 == 3) ? 56 : 65 )))));
		}
		labelKey = new String(resChar).intern();
	}

	public boolean matches(NatTable natTable, MouseEvent event, LabelStack region) {
		// event.count 2 picks out double clicks. A null or empty region never matches, and only
		// the first label is compared.
		if (region != null && region.getLabels().size() > 0 && region.getLabels().get(0).equals(labelKey) && event.count == 2)
			return true;
		else
			return false;
	}

}
