/* Stand-in for the JasperAssistant report viewer (com.jasperassistant.designer.viewer), which no registry serves: only what the project calls, on the served JasperReports. */
package com.jasperassistant.designer.viewer.actions;

import com.jasperassistant.designer.viewer.IReportViewer;

public class FirstPageAction extends AbstractReportViewerAction {

	public FirstPageAction(IReportViewer viewer) {
		super(viewer, "First");
	}

	@Override
	protected boolean isEnabledFor(IReportViewer viewer) {
		return viewer.getPageIndex() > 0;
	}

	@Override
	public void run() {
		getReportViewer().setPageIndex(0);
	}
}
