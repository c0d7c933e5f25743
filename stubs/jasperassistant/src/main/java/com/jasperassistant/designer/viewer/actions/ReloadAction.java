/* Stand-in for the JasperAssistant report viewer (com.jasperassistant.designer.viewer), which no registry serves: only what the project calls, on the served JasperReports. */
package com.jasperassistant.designer.viewer.actions;

import com.jasperassistant.designer.viewer.IReportViewer;

public class ReloadAction extends AbstractReportViewerAction {

	public ReloadAction(IReportViewer viewer) {
		super(viewer, "Reload");
	}

	@Override
	protected boolean isEnabledFor(IReportViewer viewer) {
		return viewer.getDocument() != null;
	}

	@Override
	public void run() {
		getReportViewer().reload();
	}
}
