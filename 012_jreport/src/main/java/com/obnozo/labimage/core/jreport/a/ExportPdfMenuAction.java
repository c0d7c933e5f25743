/*
 * Menu action that asks for a target path in an SWT save dialog and exports the viewer's current
 * document as PDF through the inherited export method. It is the export menu's default action.
 * After the dialog closes it writes an audit entry through LILog and asks the owning
 * ReportViewerComposite to flush caches. It also reads ReportDialog.toggleDialog on entry, and
 * when ReportViewerComposite.toggle is set on exit, it writes back the inverse of that entry
 * value.
 */
package com.obnozo.labimage.core.jreport.a;

import com.jasperassistant.designer.viewer.IReportViewer;
import com.jasperassistant.designer.viewer.actions.ExportAsPdfAction;
import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.logging.external.LILog;

import java.io.File;

import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.PlatformUI;

/**
 * Action to export a document as PDF.
 */
class ExportPdfMenuAction extends ExportAsPdfAction {
  final ReportViewerComposite owner;

	/**
	 * Built once at class load. Index 2 is the filter pattern, index 0 is the ending appended, and
	 * index 1 is a second accepted ending.
	 */
	private static final String[] STRINGS = {
		decode(""), decode(""), decode("")
	};

	/**
	 * Constructs the menu item for exporting as PDF
	 * 
	 * @param viewer The ReportViewer.
	 */
	ExportPdfMenuAction(ReportViewerComposite owner, IReportViewer viewer) {
		super(viewer);
		this.owner = owner;
	}
	
	/**
	 * The logger's category is the library's ExportAsPdfAction class.
	 */
	private final LILog log = new LILog(ExportAsPdfAction.class);
	
	/**
	 * @see com.jasperassistant.designer.viewer.actions.ExportAsPdfAction#run()
	 */
	public void run() {
		// Sampled before the dialog opens. The write at the end uses this value, not the flag's
		// value at that later moment, so a change made in between is overwritten.
		boolean toggleState =  ReportDialog.toggleDialog;
		FileDialog fileDialog = new FileDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell(), SWT.SAVE | SWT.SINGLE);
		fileDialog.setFilterNames(new String[]{Messages.ReportViewerComposite_PDF_FiletypeDescription});
		fileDialog.setFilterExtensions(new String[]{STRINGS[2]});
		fileDialog.setFileName(getReportViewer().getDocument().getName());
		// null on cancel. The export is skipped, but the audit entry and the flush still run.
		String target = fileDialog.open();
		if (target != null) {
			// Add extension, but only if the user hasn't already supplied one
			if (!target.endsWith(STRINGS[0]) && !target.endsWith(STRINGS[1])) {
				target += STRINGS[0];
			}
			File file = new File(target);
			try {
				export(file);
			} catch (Throwable e) {
			// Every Throwable is printed and swallowed, so logging continues after a failed
			// export.
			e.printStackTrace();
			}
		}
		
		// The path logged may be null when the dialog was cancelled.
		log.glpAction(25, Messages.ProjectExplorerView_projectHeader, getReportViewer().getDocument().getName(),
				Messages.ReportViewerComposite_GLP_toPDF,
				new String[] {NLS.bind(Messages.ReportViewerComposite_GLP_Path_Parameter, target)});
		owner.flushGlpCaches(log);
		
		// If ReportViewerComposite.toggle is clear, toggleDialog is left as it was.
		if(ReportViewerComposite.toggle){
			ReportDialog.toggleDialog = !toggleState;
		}
	}

	// Strings are stored XOR-scrambled and decoded once at class load
	private static String decode(String s) {
		// Each character is XORed with one of five keys chosen by index modulo 5, and the result
		// is interned.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 113;
				break;
			case 1:
				key = 82;
				break;
			case 2:
				key = 60;
				break;
			case 3:
				key = 7;
				break;
			default:
				key = 5;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
