/*
 * Menu action that asks for a target path in an SWT save dialog and exports the viewer's current
 * document as CSV through the inherited export method. After the dialog closes, whether or not a
 * path was chosen, it writes an audit entry through LILog naming the document and the path. It
 * then asks the owning ReportViewerComposite to flush caches through its registered extensions.
 * ReportViewerComposite creates this action and passes itself as owner when it builds its export
 * menu.
 */
package com.obnozo.labimage.core.jreport.a;

import com.jasperassistant.designer.viewer.IReportViewer;
import com.jasperassistant.designer.viewer.actions.ExportAsCsvAction;
import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.logging.external.LILog;

import java.io.File;

import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.PlatformUI;

/**
 * Action to export a document as CSV.
 */
class ExportCsvMenuAction extends ExportAsCsvAction {
  final ReportViewerComposite owner;

	/**
	 * Built once at class load. Index 2 is the dialog's filter pattern, index 0 is the ending
	 * appended to bare names, and index 1 is a second accepted ending.
	 */
	private static final String[] STRINGS = {
		decode(""), decode(""), decode("")
	};

	/**
	 * Constructs the menu item for exporting as CSV
	 * 
	 * @param viewer The ReportViewer.
	 */
	ExportCsvMenuAction(ReportViewerComposite owner, IReportViewer viewer) {
		super(viewer);
		this.owner = owner;
	}
	
	/**
	 * The logger is created for the library's ExportAsCsvAction class rather than this subclass,
	 * so entries carry that category.
	 */
	private final LILog log = new LILog(ExportAsCsvAction.class);
	
	/**
	 * @see com.jasperassistant.designer.viewer.actions.ExportAsCsvAction#run()
	 */
	public void run() {
		FileDialog fileDialog = new FileDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell(), SWT.SAVE | SWT.SINGLE);
		fileDialog.setFilterNames(new String[]{Messages.ReportViewerComposite_CSV_Filetype_Description});
		fileDialog.setFilterExtensions(new String[]{STRINGS[2]});
		// The dialog is preset with the document's name, so a document must be set on the viewer
		// before the action runs.
		fileDialog.setFileName(getReportViewer().getDocument().getName());
		String target = fileDialog.open();
		// open returns null on cancel. Then no export happens, but the audit entry below is still
		// written with a null path.
		if (target != null) {
			// Add extension, but only if the user hasn't already supplied one
			if (!target.endsWith(STRINGS[0]) && !target.endsWith(STRINGS[1])) {
				target += STRINGS[0];
			}
			File file = new File(target);
			try {
				export(file);
			} catch (Throwable e) {
			e.printStackTrace();
			}
		}
		
		// NLS.bind puts the path into the message pattern. The path is the dialog's result as
		// extended above, or null after a cancel.
		log.glpAction(25, Messages.ProjectExplorerView_projectHeader, getReportViewer().getDocument().getName(),
				Messages.ReportViewerComposite_GLP_toCSV,
				new String[] {NLS.bind(Messages.ReportViewerComposite_GLP_Path_Parameter, target)});
		
		// Called on every run, including a cancelled one.
		owner.flushGlpCaches(log);
	}

	// Strings are stored XOR-scrambled and decoded once at class load
	private static String decode(String s) {
		// Same position-keyed XOR as the other classes, but with this class's own five keys, so a
		// string encoded for another class does not come out the same here.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 17;
				break;
			case 1:
				key = 51;
				break;
			case 2:
				key = 127;
				break;
			case 3:
				key = 34;
				break;
			default:
				key = 101;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
