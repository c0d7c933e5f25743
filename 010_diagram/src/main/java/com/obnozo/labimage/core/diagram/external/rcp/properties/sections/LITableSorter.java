package com.obnozo.labimage.core.diagram.external.rcp.properties.sections;

import org.eclipse.jface.viewers.Viewer;

/**
 * Abstract superclass of table sorters. Contains bookkeeping
 * information to keep track of user selection.
 */
public abstract class LITableSorter extends TableSorter{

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
	@Override
	public abstract int compare(Viewer viewer, Object element1, Object element2);
	
	@Override
	public String getColumn() {
		return super.getColumn();
	}
	
	@Override
	public int getDirection() {
		return super.getDirection();
	}
	
	@Override
	public void setColumn(String column) {
		super.setColumn(column);
	}
	
	@Override
	public void setDirection(int direction) {
		super.setDirection(direction);
	}
}
