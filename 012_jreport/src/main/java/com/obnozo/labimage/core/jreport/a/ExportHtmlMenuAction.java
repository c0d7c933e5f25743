/*
 * Menu action that asks for a target path in an SWT save dialog and exports the viewer's current
 * document as HTML through the inherited export method. The dialog offers two filter patterns, and
 * four accepted endings decide whether an extension is appended. After the dialog closes, on
 * confirm or cancel, it writes an audit entry through LILog with the document name and the path.
 * It then asks the owning ReportViewerComposite to flush caches through its registered extensions.
 */
package com.obnozo.labimage.core.jreport.a;

import com.jasperassistant.designer.viewer.IReportViewer;
import com.jasperassistant.designer.viewer.actions.ExportAsHtmlAction;
import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.logging.external.LILog;

import java.io.File;

import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.PlatformUI;

/**
 * Action to export a document as HTML
 */
class ExportHtmlMenuAction extends ExportAsHtmlAction {
  final ReportViewerComposite owner;

	/**
	 * Built once at class load. Indexes 4 and 5 are dialog filter patterns, indexes 0 to 3 are
	 * accepted endings, and index 1 is the one appended.
	 */
	private static final String[] STRINGS = {
		decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
	};

	/**
	 * Constructs the menu item for exporting as HTML
	 * 
	 * @param viewer The ReportViewer.
	 */
	ExportHtmlMenuAction(final ReportViewerComposite owner, IReportViewer viewer) {
		super(viewer);
		this.owner = owner;
	}
	
	/**
	 * The logger uses the library's ExportAsHtmlAction class as its category, not this subclass.
	 */
	private final LILog log = new LILog(ExportAsHtmlAction.class);
	
	/**
	 * @see com.jasperassistant.designer.viewer.actions.ExportAsHtmlAction#run()
	 */
	public void run() {
		FileDialog fileDialog = new FileDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell(), SWT.SAVE | SWT.SINGLE);
		fileDialog.setFilterNames(new String[]{Messages.ReportViewerComposite_HTML_Filetype_Description});
		fileDialog.setFilterExtensions(new String[]{STRINGS[4], STRINGS[5]});
		// Reading the document's name requires a document to be set on the viewer before the
		// action runs.
		fileDialog.setFileName(getReportViewer().getDocument().getName());
		String target = fileDialog.open();
		// A null result means the dialog was cancelled. The export is skipped, but logging and
		// flushing below still run.
		if (target != null) {
			// Add extension, but only if the user hasn't already supplied one
			if (!target.endsWith(STRINGS[0]) && !target.endsWith(STRINGS[3])
					&& !target.endsWith(STRINGS[2]) && !target.endsWith(STRINGS[1])) {
				// Only a name matching none of the four endings gets STRINGS[1] appended; any of
				// the four is kept unchanged.
				target += STRINGS[1];
			}
			File file = new File(target);
			try {
				export(file);
			} catch (Throwable e) {
			// Failures of any kind are printed and swallowed, so the audit entry is written even
			// when the export failed.
			e.printStackTrace();
			}
		}
		// The path parameter is whatever target holds now: the extended path, or null after a
		// cancel.
		log.glpAction(25, Messages.ProjectExplorerView_projectHeader, getReportViewer().getDocument().getName(),
				Messages.ReportViewerComposite_GLP_toHTML,
				new String[] {NLS.bind(Messages.ReportViewerComposite_GLP_Path_Parameter, target)});
		
		owner.flushGlpCaches(log);
	}

	// Strings are stored XOR-scrambled and decoded once at class load
	private static String decode(String s) {
		// XORs each character with one of five keys chosen by index modulo 5, then interns the
		// result.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 71;
				break;
			case 1:
				key = 67;
				break;
			case 2:
				key = 94;
				break;
			case 3:
				key = 14;
				break;
			default:
				key = 125;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
