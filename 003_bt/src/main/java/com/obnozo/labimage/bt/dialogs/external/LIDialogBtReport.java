/*
 * Report dialog that passes each call straight to ReportDialogBt: opening by report name, with or
 * without a strict renderer, and adding parameters to a BIRT run-and-render task, so all behaviour
 * lives there.
 */
package com.obnozo.labimage.bt.dialogs.external;

import com.obnozo.labimage.bt.dialogs.ReportDialogBt;

import org.eclipse.birt.report.engine.api.IRunAndRenderTask;
import org.eclipse.swt.widgets.Shell;

/**
 * Report dialog.
 * 
 * @see com.obnozo.labimage.bt.dialogs.ReportDialogBt for more detailed information
 * 
 *
 */
public class LIDialogBtReport extends ReportDialogBt {

	/**
	 * Default Constructor
	 * 
	 * @param parent
	 *     the parent shell
	 */
	public LIDialogBtReport( Shell parent ) {
		super( parent );
	}
	
	@Override
	public void addParameterValues(IRunAndRenderTask task) {
		super.addParameterValues(task);
	}

	@Override
	public void open(String reportName) {
		super.open(reportName);
	}

	@Override
	public void open(String reportName, String strictRenderer) {
		// strictRenderer is forwarded as given; the parent decides how it is used.
		super.open(reportName, strictRenderer);
	}
}
