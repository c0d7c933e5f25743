/* Stand-in for the JasperAssistant report viewer (com.jasperassistant.designer.viewer), which no registry serves: only what the project calls, on the served JasperReports. */
package com.jasperassistant.designer.viewer.actions;

import com.jasperassistant.designer.viewer.IReportViewer;

public class ZoomActualSizeAction extends AbstractReportViewerAction {

	public ZoomActualSizeAction(IReportViewer viewer) {
		super(viewer, "100%");
	}

	@Override
	protected boolean isEnabledFor(IReportViewer viewer) {
		return viewer.getDocument() != null;
	}

	@Override
	public void run() {
		getReportViewer().setZoom(1f);
	}
}
