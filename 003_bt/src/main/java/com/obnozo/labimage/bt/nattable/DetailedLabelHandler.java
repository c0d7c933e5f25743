/*
 * Supplies hover tooltip text for body cells that carry a given config label. The text is shown
 * only over rows whose strip is an AreaBtStripPatient with an existent patient. The tooltip base
 * class receives a column/row Point from getEventValue. It asks isValueChanged whether to refresh,
 * and that check calls getText to compare against the stored text.
 */
package com.obnozo.labimage.bt.nattable;

import com.obnozo.labimage.bt.external.Messages;

import datamodelbt.AreaBtStripPatient;

import org.eclipse.nebula.widgets.nattable.layer.LabelStack;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;

/**
 * Handles texts for detailed editor labels
 */
class DetailedLabelHandler extends HoverToolTip {

	/**
	 * Table that maps mouse coordinates to positions and supplies the strips and the config labels
	 * of each cell.
	 */
	private PersistentNatTable bodyLayer;
	/**
	 * Compared with the newly computed text in isValueChanged; a tooltip refresh is considered
	 * only when the two differ.
	 */
	private String previousText = new String();
	/**
	 * Built once at class load; getText shows the detailed-editor message only for cells whose
	 * label stack contains this label.
	 */
	private static final String configLabel = decode("");

	/**
	 * Constructor
	 */
	public DetailedLabelHandler(PersistentNatTable bodyLayer)
	{
		super(bodyLayer);
		this.bodyLayer = bodyLayer;
	}

	/**
	 * Reverses the XOR masking of an embedded string.
	 */
	private static String decode(String masked)
	{
		// Each character is XORed with one of five masks picked by its index modulo 5, so indices
		// 0 and 5 share a mask. An empty input returns an empty interned string.
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int mask;
			switch (i % 5) {
			case 0:
				mask = 102;
				break;
			case 1:
				mask = 20;
				break;
			case 2:
				mask = 76;
				break;
			case 3:
				mask = 49;
				break;
			default:
				mask = 29;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	@Override
	protected Object getEventValue(Event event) {
		// Identifies the hovered cell by position, not index, so the value changes whenever the
		// pointer crosses into another visible cell.
		final int col = bodyLayer.getColumnPositionByX(event.x);
		final int row = bodyLayer.getRowPositionByY(event.y);
		return new Point(col, row);
	}

	@Override
	protected boolean isValueChanged(Event event) {
		
		// A negative row position means the pointer is outside any body row, which ends the check
		// before any strip lookup.
		final int row = bodyLayer.getRowPositionByY(event.getBounds().y);
		if (row > -1 && 
			!getText(event).equals(previousText)) {
			// The position is converted to an index before reading the strip list, because the
			// strips are kept in index order.
			final Object strip = bodyLayer.getStrips().get(
				bodyLayer.getRowIndexByPosition(row));
			// Only patient strips whose patient is present and existent can trigger a refresh; any
			// other row yields false.
			if (strip instanceof AreaBtStripPatient &&
				((AreaBtStripPatient) strip).getPatient()!=null &&
				((AreaBtStripPatient) strip).getPatient().isExistent())
				return super.isValueChanged(event);
		}
		return false;
	}
	
	@Override
	protected String getText(Event event) {
		final int col = bodyLayer.getColumnPositionByX(event.x);
		final int row = bodyLayer.getRowPositionByY(event.y);
		// The labels are read at the pointer's position, so the result depends on the label
		// accumulators active for that cell.
		LabelStack labels = bodyLayer.getConfigLabelsByPosition(col, row);
		if (labels.hasLabel(configLabel))
			return Messages.AbstractNatTableBtDetailed_0;
		else
			return new String();
	}
}
