/*
 * Print toolbar action that runs the library's native print and then writes an audit entry for the
 * document and asks the owning ReportViewerComposite to flush caches.
 */
package com.obnozo.labimage.core.jreport.a;

import com.jasperassistant.designer.viewer.actions.NativePrintAction;
import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.logging.external.LILog;

/**
 * Action to print a document.
 */
class PrintAction extends NativePrintAction {
	private final ReportViewerComposite composite;
	private final LILog log = new LILog(PrintAction.class);
	
	public PrintAction(ReportViewerComposite composite){
		// The viewer comes from the composite, so this action and the composite share one
		// ReportViewer.
		super(composite.getReportViewer());
		this.composite = composite;
	}
	
	@Override
	public void run() {
		// The audit entry and the flush follow once super.run returns. Unlike the export actions,
		// no path parameter is passed.
		super.run();
		
		log.glpAction(25, Messages.ProjectExplorerView_projectHeader, getReportViewer().getDocument().getName(),
				Messages.ReportViewerComposite_Print,
				null);
		composite.flushGlpCaches(log);
	}
	
}
