/* Stand-in for the JasperAssistant report viewer (com.jasperassistant.designer.viewer), which no registry serves: only what the project calls, on the served JasperReports. */
package com.jasperassistant.designer.viewer.actions;

import com.jasperassistant.designer.viewer.IReportViewer;

import org.eclipse.jface.action.Action;

/**
 * An action on a report viewer, enabled while it can run on the viewer's state.
 */
public abstract class AbstractReportViewerAction extends Action {

	private final IReportViewer viewer;

	protected AbstractReportViewerAction(IReportViewer viewer, String text, int style) {
		super(text, style);
		this.viewer = viewer;
		viewer.addChangeListener(() -> setEnabled(isEnabledFor(viewer)));
		setEnabled(isEnabledFor(viewer));
	}

	protected AbstractReportViewerAction(IReportViewer viewer, String text) {
		this(viewer, text, AS_PUSH_BUTTON);
	}

	public IReportViewer getReportViewer() {
		return viewer;
	}

	protected boolean isEnabledFor(IReportViewer viewer) {
		return viewer.getDocument() != null;
	}
}
