/*
 * Public base for comparison columns that hands type lookup and initialization unchanged to
 * AbstractComparisonColumn and defines a shared placeholder string.
 */
package com.obnozo.labimage.tlc.project.comparison.external;

import com.obnozo.labimage.tlc.project.comparison.ui.AbstractComparisonColumn;

public abstract class LIAbstractProjectComparisonColumn extends AbstractComparisonColumn {

	public static final String NO_DATA = "-";
	
	@Override
	public IProjectComparisonColumn.TYPE getType() {
		return super.getType();
	}
	
	@Override
	public void initialize() {
		super.initialize();
	}
}
