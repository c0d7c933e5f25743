/*
 * JFace dialog that shows a filled JasperPrint in a ReportViewerComposite, with the export menu
 * only when showExport is true. createContents builds the viewer and sets the document before the
 * inherited contents, which include a button bar with a single Close button mapped to OK. The
 * static toggleDialog flag is sampled there, and when it is set, ReportViewerComposite.toggle is
 * inverted. The PDF export action also writes toggleDialog.
 */
package com.obnozo.labimage.core.jreport.a;

import com.obnozo.labimage.core.jreport.external.Messages;

import net.sf.jasperreports.engine.JasperPrint;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class ReportDialog extends Dialog{

	private ReportViewerComposite viewerComposite;
	
	JasperPrint print;
	private boolean showExport = false;
	/**
	 * Static, so it is shared by every dialog instance. It is written by ExportPdfMenuAction and
	 * read here.
	 */
	public static boolean toggleDialog;
	
	public ReportDialog(Shell parentShell, JasperPrint print, boolean showExport) {
		super(parentShell);
		this.print = print;
		this.showExport = showExport;
	}

	@Override
	protected Control createContents(Composite parent) {
		// Sampled before any contents are built, so the flip below depends on the value at entry.
		boolean toggleState =  ReportDialog.toggleDialog;
		viewerComposite = new ReportViewerComposite(parent, SWT.BORDER, showExport);

		viewerComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// The document is set right after the viewer exists, so actions bound to the viewer see it
		// at once.
		viewerComposite.getReportViewer().setDocument(print);

		// The superclass builds the button area, which calls createButtonsForButtonBar below.
		Control result = super.createContents(parent);
		if(toggleState){
			ReportViewerComposite.toggle = !ReportViewerComposite.toggle;
		}
		return result;
	}
	
	protected void createButtonsForButtonBar(Composite parent) {
		// Only a Close button is shown, with the OK id, so closing through it returns OK.
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.CLOSE_LABEL, true);
	}
	
	protected boolean isResizable() {
		return true;
	}
	
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(Messages.ReportDialog_0);
	}
}
