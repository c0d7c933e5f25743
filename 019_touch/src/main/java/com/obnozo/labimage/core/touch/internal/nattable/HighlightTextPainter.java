package com.obnozo.labimage.core.touch.internal.nattable;

import org.eclipse.nebula.widgets.nattable.painter.cell.TextPainter;

/**
 * The text painter of the touch tables' header and highlighted cells: text with the
 * given spacing, painted on the cell's own background.
 */
public class HighlightTextPainter extends TextPainter {

	public HighlightTextPainter(boolean wrapText, boolean paintBg, int spacing) {
		super(wrapText, paintBg, spacing);
	}
}
