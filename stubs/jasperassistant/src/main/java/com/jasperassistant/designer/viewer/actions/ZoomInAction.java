/* Stand-in for the JasperAssistant report viewer (com.jasperassistant.designer.viewer), which no registry serves: only what the project calls, on the served JasperReports. */
package com.jasperassistant.designer.viewer.actions;

import com.jasperassistant.designer.viewer.IReportViewer;

public class ZoomInAction extends AbstractReportViewerAction {

	public ZoomInAction(IReportViewer viewer) {
		super(viewer, "Zoom in");
	}

	@Override
	protected boolean isEnabledFor(IReportViewer viewer) {
		return viewer.getDocument() != null && viewer.getZoom() < ZoomComboContributionItem.ZOOMS[ZoomComboContributionItem.ZOOMS.length - 1];
	}

	@Override
	public void run() {
		getReportViewer().setZoom(ZoomComboContributionItem.next(getReportViewer().getZoom(), true));
	}
}
