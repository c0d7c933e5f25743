package com.obnozo.labimage.tlc.project.comparison.external;

import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * A column of the project comparison tables, contributed through the comparison extension point.
 * Its width and visibility are kept in its preference store under its id.
 */
public interface IProjectComparisonColumn
{
	/**
	 * STANDARD columns come with the program; CUSTOM columns need the custom-column licence.
	 */
	public enum TYPE { STANDARD, CUSTOM }

	public String getId();

	public String getName();

	public String getShortName();

	/**
	 * The cell text of this column for a row element.
	 */
	public String createText(Object element);

	public IPreferenceStore getPreferenceStore();

	public int getWidth();

	public void setTableIds(List<String> tableIds);

	public List<String> getTableIds();

	public boolean isAlwaysVisible();

	public boolean isColumnDataChangeable();

	/**
	 * Opens the column's settings; true when they changed.
	 */
	public boolean changeSettings();

	public boolean isVisible();

	public void setVisible(boolean visible);

	public void initialize();

	public TYPE getType();
}
