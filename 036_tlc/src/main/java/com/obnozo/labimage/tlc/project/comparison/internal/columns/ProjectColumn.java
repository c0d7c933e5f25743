package com.obnozo.labimage.tlc.project.comparison.internal.columns;

import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.project.comparison.external.LIAbstractProjectComparisonColumn;

import datamodelTlc.ProjectTlc;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * This is the project 1D project comparison column.<br>
 * It displays the names of projects and areas.
 * 
 */
public class ProjectColumn extends LIAbstractProjectComparisonColumn {

	/**
	 * Column id.
	 */
	private static final String ID = decode("");

	/**
	 * Reverses the XOR encoding of a string constant.
	 * @param encoded encoded string
	 * @return decoded, interned string
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 71;
				break;
			case 1:
				key = 68;
				break;
			case 2:
				key = 105;
				break;
			case 3:
				key = 63;
				break;
			default:
				key = 65;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Creates text for a column depending on the element
	 * corresponding to a row in the table viewer.
	 * @param element element corresponding to a row in the table viewer
	 * @return created text
	 */
	@Override
	public String createText(Object element) {
		// if element is a project
		// return its name
		if (element instanceof ProjectTlc) {
			return ((ProjectTlc) element).getName();
		}

		// if element is an area return its name
		if (element instanceof Area) {
			return ((Area) element).getName();
		}

		// if element is something undefined return an empty string
		return new String();
	}

	/**
	 * Gets the descriptive name of this column.
	 * @return descriptive name of this column
	 */
	@Override
	public String getName() {
		return Messages.Project;
	}

	/**
	 * Get the short descriptive name of this column.
	 * @return short descriptive name of this column
	 */
	@Override
	public String getShortName() {
		return Messages.Project;
	}

	/**
	 * Return ID of corresponding column.
	 * @return String ID
	 */
	@Override
	public String getId() {
		return ID;
	}

	/**
	 * Return a preference store instance.
	 * @return <code>Activator.getDefault().getPreferenceStore()</code>
	 */
	@Override
	public IPreferenceStore getPreferenceStore() {
		return Activator.getDefault().getPreferenceStore();
	}

	/**
	 * Returns a boolean indicating whether the entries in this column are supposed to change.
	 * @return <code>false</code> this value will never change
	 */
	@Override
	public boolean isColumnDataChangeable() {
		return false;
	}
	
	/**
	 * Returns a boolean indicating whether this column is always visible.
	 * @return <code>true</code> this column is always visible
	 */
	@Override
	public boolean isAlwaysVisible() {
		return true;
	}
	
	/**
	 * Returns a boolean indicating whether changing the settings was successful or canceled by the user.
	 * @return <code>false</code> this column has no settings to change
	 */
	@Override
	public boolean changeSettings() {
		return false;
	}
}
