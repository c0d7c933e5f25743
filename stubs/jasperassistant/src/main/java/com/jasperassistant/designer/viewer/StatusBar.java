/* Stand-in for the JasperAssistant report viewer (com.jasperassistant.designer.viewer), which no registry serves: only what the project calls, on the served JasperReports. */
package com.jasperassistant.designer.viewer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * A line under the viewer that tells the page shown and the zoom.
 */
public class StatusBar {

	private IReportViewer viewer;

	private Label label;

	public void setReportViewer(IReportViewer viewer) {
		this.viewer = viewer;
		viewer.addChangeListener(this::update);
	}

	public Control createControl(Composite parent) {
		label = new Label(parent, SWT.NONE);
		update();
		return label;
	}

	private void update() {
		if (label == null || label.isDisposed() || viewer == null)
			return;
		label.setText(viewer.getPageCount() == 0 ? "" : "Page " + (viewer.getPageIndex() + 1) + " of " + viewer.getPageCount() + "   " + Math.round(viewer.getZoom() * 100) + "%");
	}
}
