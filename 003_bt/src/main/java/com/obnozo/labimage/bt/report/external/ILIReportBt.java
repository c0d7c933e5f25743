/*
 * Contract for a report that can be opened.
 */
package com.obnozo.labimage.bt.report.external;

public interface ILIReportBt {
	
	public void openReport();
}
