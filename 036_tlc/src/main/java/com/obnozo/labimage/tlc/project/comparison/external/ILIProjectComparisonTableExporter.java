/*
 * Contract for a named exporter that takes one comparison table's data.
 */
package com.obnozo.labimage.tlc.project.comparison.external;

public interface ILIProjectComparisonTableExporter 
{
	String getName();
	void exportData(LIAbstractProjectComparisonTable table);
}
