/*
 * Builds hover tooltip text describing the patient on the row under the pointer. The row's strip
 * may be an AreaBtStripPatient directly, or a StripList whose first element is one. Preference
 * flags decide which patient fields (id, name, surname, birthday) are joined. Any failure during
 * lookup produces an empty string.
 */
package com.obnozo.labimage.bt.nattable;

import com.obnozo.labimage.bt.ActivatorBt;
import com.obnozo.labimage.bt.nattable.detailed.edit.StripList;

import datamodelbt.AreaBtStrip;
import datamodelbt.AreaBtStripPatient;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;

/**
 * Handles texts for patients
 */
class PatientLabelHandler extends HoverToolTip {

	private PersistentNatTable bodyLayer;
	/**
	 * Compared with the newly built label before a refresh is allowed, and returned by
	 * buildPatientLabel when no field contributes text.
	 */
	private String previousText = new String();

	/**
	 * Entries 3, 4, 0 and 1 are preference keys gating id, name, surname and birthday in that
	 * output order, and entry 2 is the separator appended after each included field.
	 */
	private static final String[] patientFieldKeys = new String[] {
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
	};
	
	/**
	 * Constructor
	 */
	public PatientLabelHandler(PersistentNatTable bodyLayer)
	{
		super(bodyLayer);
		this.bodyLayer = bodyLayer;
		
	}

	/**
	 * Reverses the XOR masking of an embedded string.
	 */
	private static String decode(String masked)
	{
		// Each character is XORed with a mask chosen by its index modulo 5, then interned so equal
		// results share one instance.
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int mask;
			switch (i % 5) {
			case 0:
				mask = 2;
				break;
			case 1:
				mask = 96;
				break;
			case 2:
				mask = 127;
				break;
			case 3:
				mask = 126;
				break;
			default:
				mask = 126;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	@Override
	protected Object getEventValue(Event event) {
		final int col = bodyLayer.getColumnPositionByX(event.x);
		final int row = bodyLayer.getRowPositionByY(event.y);
		// Returning the cell position as a Point means moving within a cell does not change the
		// event value.
		return new Point(col, row);
	}

	@Override
	protected boolean isValueChanged(Event event) {
		// Unchanged text short-circuits to false without consulting the base class.
		if (!getText(event).equals(previousText))
			return super.isValueChanged(event);
		return false;
	}
	
	@Override
	protected String getText(Event event) {
		// The catch turns any failure into no tooltip, for example a missing strip index, an empty
		// StripList or a null patient field.
		try {
			final int row = bodyLayer.getRowPositionByY(event.y);
			final int bodyRow = bodyLayer.getRowIndexByPosition(row);
			final Object strip = bodyLayer.getStrips().get(bodyRow);
			if (strip instanceof AreaBtStripPatient) {
				return buildPatientLabel((AreaBtStripPatient) strip);
			} else if (strip instanceof StripList) {
				// For grouped rows only the first element is inspected, so the label follows the
				// first strip of the group.
				final AreaBtStrip areaStrip = (AreaBtStrip) ((StripList) strip).get(0);
				if (areaStrip instanceof AreaBtStripPatient) {
					return buildPatientLabel((AreaBtStripPatient) areaStrip);
				} else return new String();
			} else return new String();
		} catch (Exception ex) {
			return new String();
		}

	}
	
	private String buildPatientLabel(AreaBtStripPatient patientStrip)
	{
		String retVal = new String();
		// A field is included only when its preference is set and its value is non-empty. The
		// order is id, name, surname, birthday, each followed by the separator.
		if (ActivatorBt.getDefault().getPreferenceStore().getBoolean(patientFieldKeys[3]) &&
			!patientStrip.getPatient().getId().equals(new String()))
			retVal += patientStrip.getPatient().getId() + patientFieldKeys[2];
		
		if (ActivatorBt.getDefault().getPreferenceStore().getBoolean(patientFieldKeys[4]) &&
			!patientStrip.getPatient().getName().equals(new String()))
			retVal += patientStrip.getPatient().getName() + patientFieldKeys[2];

		if (ActivatorBt.getDefault().getPreferenceStore().getBoolean(patientFieldKeys[0]) &&
			!patientStrip.getPatient().getSurName().equals(new String()))
			retVal += patientStrip.getPatient().getSurName() + patientFieldKeys[2];
		
		if (ActivatorBt.getDefault().getPreferenceStore().getBoolean(patientFieldKeys[1]) &&
			!patientStrip.getPatient().getBirthday().equals(new String()))
			retVal += patientStrip.getPatient().getBirthday() + patientFieldKeys[2];
		
		// The last two characters are removed from the joined text. A result of two or fewer
		// characters returns the previous text.
		if (retVal.length()>2)
			return retVal.substring(0, retVal.length() - 2);
		else return previousText;
	}
}
