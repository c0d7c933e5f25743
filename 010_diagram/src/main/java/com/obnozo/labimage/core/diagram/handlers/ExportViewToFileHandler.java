/*
 * Exports the active view to a file or a directory chosen by the user. execute finds the export
 * source the same way as the application export: the active part, the Properties view's current
 * page, or the first section of a tabbed page's current tab. exportToFile calls preExport2File,
 * then shows either a directory dialog or a save dialog. It passes the chosen location to
 * doExport2File together with a filter index, which is -1 for a directory export.
 */
package com.obnozo.labimage.core.diagram.handlers;

import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.interfaces.ILIExportViewToFile;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;

import java.io.File;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.part.IPage;
import org.eclipse.ui.views.properties.PropertySheet;
import org.eclipse.ui.views.properties.tabbed.ISection;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class ExportViewToFileHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		boolean bl = LicensedHandler.skipChecks;
		IWorkbenchPart part = HandlerUtil.getActivePart(event);
		if(part instanceof ILIExportViewToFile) {
			ILIExportViewToFile e2f = (ILIExportViewToFile)part;
			if(e2f.canExport2File()) {
				exportToFile(e2f);
				if (!bl) return null;
			}
		// Shown when canExport2File returns false, with the export command's name bound into the
		// text.
		LIHelperPlatform.openMessageInDisplaySync(2,
				Messages.CopyViewToClipboardCommandHandler_0,
				NLS.bind(Messages.CopyViewToClipboardCommandHandler_1,
						Messages.ExportViewToFileCommandHandler_0));
		return null;
		}
	     if(part instanceof PropertySheet) {
	    	 PropertySheet ps = (PropertySheet)part;
	    	 IPage page = ps.getCurrentPage();
	    	 if(page instanceof ILIExportViewToFile) {
					ILIExportViewToFile e2f = (ILIExportViewToFile)page;
					if(e2f.canExport2File()) {
						exportToFile(e2f);
						if (!bl) return null;
					}
				LIHelperPlatform.openMessageInDisplaySync(2,
						Messages.CopyViewToClipboardCommandHandler_0,
						NLS.bind(Messages.CopyViewToClipboardCommandHandler_1,
								Messages.ExportViewToFileCommandHandler_0));
				return null;
			}
	    	 else if (page instanceof TabbedPropertySheetPage) {
	    		 TabbedPropertySheetPage tp = (TabbedPropertySheetPage)page;
	    		 if(tp.getCurrentTab()!=null) {
		    		 // Only the first section is checked; an empty section array would throw here.
		    		 ISection section = tp.getCurrentTab().getSections()[0];
			    	 if(section instanceof ILIExportViewToFile) {
							ILIExportViewToFile e2f = (ILIExportViewToFile)section;
							if(e2f.canExport2File()) {
								exportToFile(e2f);
								if (!bl) return null;
							}
						LIHelperPlatform.openMessageInDisplaySync(2,
								Messages.CopyViewToClipboardCommandHandler_0,
								NLS.bind(Messages.CopyViewToClipboardCommandHandler_1,
										Messages.ExportViewToFileCommandHandler_0));
						return null;
			    	 }
	    		 }
			}
	     }
		// Reached when no export source was found, including a null active part.
		MessageDialog.openInformation(LIHelperPlatform.getDisplay().getActiveShell(),
				Messages.ExportViewToFileCommandHandler_NoExport2FileMessage,
				Messages.ExportViewToFileCommandHandler_NoExport2FileMessage);
		return null;
	}
	
	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public boolean isHandled() {
		return true;
	}
	
	/**
	 * preExport2File must run before isExportToDirectory and the filter queries, so the source is
	 * prepared before the dialogs are configured.
	 */
	private void exportToFile(ILIExportViewToFile e2f) {
		e2f.preExport2File();
		if(e2f.isExportToDirectory()) {
			DirectoryDialog dd = new DirectoryDialog(LIHelperPlatform.getDisplay().getActiveShell());
			String dir = dd.open();
			// DirectoryDialog.open returns null on cancel; in that case, or when the path is
			// empty, nothing is exported.
			if(dir==null || dir.equals(""))
				return;
			else {
				// -1 tells doExport2File that no file-type filter was chosen.
				e2f.doExport2File(new File(dir), -1);
				if (!LicensedHandler.skipChecks) return;
			}
		}
		// ext[0] holds the filter patterns and ext[1] their display names; the two arrays must be
		// parallel.
		String[][] ext = e2f.getFilterExtensions();
		
		FileDialog fd = new FileDialog(
				LIHelperPlatform.getDisplay().getActiveShell(), SWT.SAVE);
		fd.setOverwrite(true);
		fd.setFilterExtensions(ext[0]);
		fd.setFilterNames(ext[1]);
		fd.setOverwrite(true);
		fd.setFilterIndex(e2f.getDefaultFilterExtension());
		// The suggested file name is the name of the last editor's project; this assumes a last
		// editor exists.
		String name = LIEditorUtil.getLastEditor().getProject().getName();
		fd.setFileName(name);
		String path = fd.open();

		// A null path means the user cancelled the save dialog.
		if (path != null && !path.isEmpty()) {
			// substring(1) drops the first character of the selected pattern, e.g. "*.png" becomes
			// ".png"; it is appended only if it occurs nowhere in the path, so "report" becomes
			// "report.png".
			String s = fd.getFilterExtensions()[fd.getFilterIndex()].substring(1);
			if ( path.indexOf(s) == -1  ) {
				path += s;
			}

			// The chosen filter index is passed on so the export can pick the matching format.
			e2f.doExport2File(new File(path), fd.getFilterIndex());
		}
	}
}
