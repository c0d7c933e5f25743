/*
 * Supplies a table exporter that names itself with a localized quant-mode label and passes the
 * table's viewer to the shared export helper.
 */
package com.obnozo.labimage.tlc.project.comparison;

import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.project.comparison.external.ILIProjectComparisonTableExporter;
import com.obnozo.labimage.tlc.project.comparison.external.LIAbstractProjectComparisonTable;

/**
 * The ILIProjectComparisonTableExporter extension 'quant'.
 * 
 *
 */
public class QuantModeExporter implements ILIProjectComparisonTableExporter {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getName() {
		// The same label is reused as the export's name below.
		return Messages.QuantModeRadioButtonGroupValues_1;
	} // end getName()

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void exportData(LIAbstractProjectComparisonTable table) {
		// Only the table's viewer reaches the export helper.
		ComparisonUtils.exportTable(table.getViewer(), Messages.QuantModeRadioButtonGroupValues_1);
	} // end exportData()

} // end class QuantModeExporter
