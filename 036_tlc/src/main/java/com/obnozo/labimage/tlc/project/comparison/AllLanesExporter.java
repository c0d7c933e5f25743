package com.obnozo.labimage.tlc.project.comparison;

import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.project.comparison.external.ILIProjectComparisonTableExporter;
import com.obnozo.labimage.tlc.project.comparison.external.LIAbstractProjectComparisonTable;

/**
 * The ILIProjectComparisonTableExporter extension 'Export all lanes'.
 * 
 *
 */
public class AllLanesExporter implements ILIProjectComparisonTableExporter {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getName() {
		return Messages.AllLanes;
	} // end getName()

	/**
	 * Exports the data of the given table.
	 * 
	 * @param table
	 *            The table which will export its data.
	 */
	@Override
	public void exportData(LIAbstractProjectComparisonTable table) {
		ComparisonUtils.exportTable(table.getViewer(), Messages.AllLanes);
	} // end exportData
	
} // end class AllLanesExporter
