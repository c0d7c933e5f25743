/* Stand-in for the JasperAssistant report viewer (com.jasperassistant.designer.viewer), which no registry serves: only what the project calls, on the served JasperReports. */
package com.jasperassistant.designer.viewer.actions;

import com.jasperassistant.designer.viewer.IReportViewer;

public class ZoomOutAction extends AbstractReportViewerAction {

	public ZoomOutAction(IReportViewer viewer) {
		super(viewer, "Zoom out");
	}

	@Override
	protected boolean isEnabledFor(IReportViewer viewer) {
		return viewer.getDocument() != null && viewer.getZoom() > ZoomComboContributionItem.ZOOMS[0];
	}

	@Override
	public void run() {
		getReportViewer().setZoom(ZoomComboContributionItem.next(getReportViewer().getZoom(), false));
	}
}
