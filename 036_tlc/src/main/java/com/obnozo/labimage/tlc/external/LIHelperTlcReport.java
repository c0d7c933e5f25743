package com.obnozo.labimage.tlc.external;

import com.obnozo.labimage.core.charting.external.view.LIChartInput;
import com.obnozo.labimage.tlc.report.reportTlc.wizard.HelperTlcReport;

import org.eclipse.swt.widgets.Shell;

public class LIHelperTlcReport extends HelperTlcReport {
	
	/**
	 * Returns the chart composite with annotations for the given chart inputs.
	 * 
	 * @param shell
	 *          Parent shell.
	 * @param chartInput
	 *          LIChartInput[] { LIChartInput laneChart, LIChartInput peakChart }.
	 * @return LIChartComposite
	 */
	public static LIChartComposite getChartWithAnnotations(Shell shell, LIChartInput[] chartInput){
		return HelperTlcReport.getChartWithAnnotations(shell, chartInput);
	}
	
	
}
