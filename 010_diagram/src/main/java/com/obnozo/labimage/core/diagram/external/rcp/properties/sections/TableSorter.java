package com.obnozo.labimage.core.diagram.external.rcp.properties.sections;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

/**
 * Abstract superclass of table sorters. Contains bookkeeping
 * information to keep track of user selection.
 */
public abstract class TableSorter extends ViewerSorter{

	/**
	 * The column id of the column. The table sorter only knows the
	 * column id (not the column index).
	 */
	protected String columnKey= ""; //$NON-NLS-1$

	/**
	 * The sorting direction, toggled between 0 and 1.
	 */
	private int direction;

	public static boolean flipped=false;
	
	/**
	 * Creates a table sorter with the sorting direction 0.
	 */
	public TableSorter() {
		setDirection(0);
		if(flipped)
			LIEditorUtil.toggled=!LIEditorUtil.toggled;
	}
		
	/**
	 * Compares two table elements for sorting.
	 *
	 * Returns a negative, zero, or positive value depending on whether the
	 * first element is less than, equal to, or greater than the second
	 * element.
	 *
	 * @param viewer the table viewer
	 * @param element1 the first element
	 * @param element2 the second element
	 * @return a negative, zero, or positive number depending on whether
	 *  the first element is less than, equal to, or greater than
	 *  the second element
	 */
	public abstract int compare(Viewer viewer, Object element1, Object element2);

	/**
	 * Sets the column of the column to sort. If the given column equals the
	 * previous column the sort direction is toggled.
	 * Otherwise, the given column becomes the new sort column.
	 *
	 * @param column the id of the column to sort
	 */
	public void setColumn(String column) {
		if (columnKey.equals(column)) {
			// Same column as last sort; toggle the direction
			setDirection(1 - getDirection());
			if(flipped)
				columnKey=column;
		} else {
			// New column
			columnKey = column;
		}
		if(LIEditorUtil.toggled)
			flipped=!flipped;
	}

	/**
	 * 
	 * @return the id of the current column for sorting
	 */
	public String getColumn() {
		return columnKey;
	}
	
	/**
	 * Sets the sorting direction.
	 * 
	 * @param direction the sorting direction
	 */
	public void setDirection(int direction) {
		this.direction = direction;
	}
	
	/**
	 * Returns the sorting direction.
	 * 
	 * @return the sorting direction
	 */
	public int getDirection() {
		return this.direction;
	}
}
