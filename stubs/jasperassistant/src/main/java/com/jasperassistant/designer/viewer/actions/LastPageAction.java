/* Stand-in for the JasperAssistant report viewer (com.jasperassistant.designer.viewer), which no registry serves: only what the project calls, on the served JasperReports. */
package com.jasperassistant.designer.viewer.actions;

import com.jasperassistant.designer.viewer.IReportViewer;

public class LastPageAction extends AbstractReportViewerAction {

	public LastPageAction(IReportViewer viewer) {
		super(viewer, "Last");
	}

	@Override
	protected boolean isEnabledFor(IReportViewer viewer) {
		return viewer.getPageIndex() < viewer.getPageCount() - 1;
	}

	@Override
	public void run() {
		getReportViewer().setPageIndex(getReportViewer().getPageCount() - 1);
	}
}
