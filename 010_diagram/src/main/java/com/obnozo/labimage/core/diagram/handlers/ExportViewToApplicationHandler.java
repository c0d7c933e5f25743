/*
 * Opens the files of an exported view in an external application. execute looks for an export
 * source in three places in turn: the active part itself, the current page of a Properties view,
 * or the first section of the current tab of a tabbed property page. When the source allows
 * export, preExport2App runs first, then openFiles passes each exported file to openFile. openFile
 * either opens the file with its platform association or starts the source's launcher as a
 * separate process. A message is shown when the source refuses export, and an information dialog
 * when no source is found.
 */
package com.obnozo.labimage.core.diagram.handlers;

import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.interfaces.ILIExportViewToApplication;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;

import java.io.File;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.program.Program;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.part.IPage;
import org.eclipse.ui.views.properties.PropertySheet;
import org.eclipse.ui.views.properties.tabbed.ISection;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class ExportViewToApplicationHandler extends AbstractHandler {

	/**
	 * Filled once by the static block below; openFile reads all four entries by index.
	 */
	private static final String[] strings;

	static {
		// each entry is stored XOR-encoded with a repeating five-value key
		String[] table = new String[] { "", "", "", "" };
		for (int index = 0; index < table.length; index++) {
			char[] cArray = table[index].toCharArray();
			for (int n = 0; n < cArray.length; n++) {
				int key;
				// The key depends only on the character's position modulo 5, e.g. position 7 gives
				// 7 % 5 = 2 and key 61.
				switch (n % 5) {
				case 0:
					key = 44;
					break;
				case 1:
					key = 100;
					break;
				case 2:
					key = 61;
					break;
				case 3:
					key = 43;
					break;
				default:
					key = 102;
					break;
				}
				cArray[n] = (char) (cArray[n] ^ key);
			}
			// Interning lets equal table entries share one String instance.
			table[index] = new String(cArray).intern();
		}
		strings = table;
	}
	
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		boolean bl = LicensedHandler.skipChecks;
		// The part may be null, in which case every instanceof test fails and the final
		// information dialog is shown.
		IWorkbenchPart part = HandlerUtil.getActivePart(event);
		if(part instanceof ILIExportViewToApplication) {
			ILIExportViewToApplication e2a = (ILIExportViewToApplication)part;
			if(e2a.canExport2App()) {
				// Called before the launcher and file list are read, so whatever it prepares is in
				// place when they are requested.
				e2a.preExport2App();
				openFiles(e2a.getExport2AppLauncher(), e2a.getExport2AppFile());
				if (!bl) return null;
			}
		// Shown when canExport2App returns false; the export command's name is bound into the
		// message text.
		LIHelperPlatform.openMessageInDisplaySync(2,
				Messages.CopyViewToClipboardCommandHandler_0,
				NLS.bind(Messages.CopyViewToClipboardCommandHandler_1,
						Messages.ExportViewToApplicationCommandHandler_0));
			return null;
		}
	     // Fallback for when the command runs from the Properties view rather than from the view
	     // itself.
	     if(part instanceof PropertySheet) {
	    	 PropertySheet ps = (PropertySheet)part;
	    	 IPage page = ps.getCurrentPage();
	    	 if(page instanceof ILIExportViewToApplication) {
					ILIExportViewToApplication e2a = (ILIExportViewToApplication)page;
					if(e2a.canExport2App()) {
						e2a.preExport2App();
						openFiles(e2a.getExport2AppLauncher(), e2a.getExport2AppFile());
						if (!bl) return null;
					}
				LIHelperPlatform.openMessageInDisplaySync(2,
						Messages.CopyViewToClipboardCommandHandler_0,
						NLS.bind(Messages.CopyViewToClipboardCommandHandler_1,
								Messages.ExportViewToApplicationCommandHandler_0));
					return null;
			}
	    	 else if (page instanceof TabbedPropertySheetPage) {
	    		 TabbedPropertySheetPage tp = (TabbedPropertySheetPage)page;
	    		 if(tp.getCurrentTab()!=null) {
		    		 // Only the first section of the current tab is examined; getSections()[0]
		    		 // throws if the tab has no sections.
		    		 ISection section = tp.getCurrentTab().getSections()[0];
			    	 if(section instanceof ILIExportViewToApplication) {
							ILIExportViewToApplication e2a = (ILIExportViewToApplication)section;
							if(e2a.canExport2App()) {
								e2a.preExport2App();
								openFiles(e2a.getExport2AppLauncher(), e2a.getExport2AppFile());
								if (!bl) return null;
							}
						LIHelperPlatform.openMessageInDisplaySync(2,
								Messages.CopyViewToClipboardCommandHandler_0,
								NLS.bind(Messages.CopyViewToClipboardCommandHandler_1,
										Messages.ExportViewToApplicationCommandHandler_0));
							return null;
			    	 }
	    		 }
			}
	     }
		// Reached when no export source was found, including a null part or a tabbed page without
		// a current tab; title and body use the same text.
		MessageDialog.openInformation(LIHelperPlatform.getDisplay().getActiveShell(),
				Messages.ExportViewToApplicationCommandHandler_noExportErrorMessage,
				Messages.ExportViewToApplicationCommandHandler_noExportErrorMessage);
		return null;
	}

	/**
	 * Always enabled and handled, so the command can run with no export source, which is why
	 * execute ends in a dialog.
	 */
	@Override
    public boolean isEnabled() {
		return true;
    }

	@Override
	public boolean isHandled() {
		return true;
	}
	
	/**
	 * A null file is skipped; app must be non-null because endsWith is called on it.
	 */
	private void openFile(String app, File f) {
		if (f == null) return;
		String fi = f.getAbsolutePath();
		// For launchers ending in this entry, the file is opened through Program.launch, the
		// desktop's default association for the path.
		if(app.endsWith(strings[3])) {
			Program.launch(fi);
			if (!LicensedHandler.skipChecks) return;
			}			
		
			// The launcher and path are separate array elements, so a path containing spaces
			// reaches the process as a single argument.
			String[] cmds = new String[]{
					app,
					fi
			};
			// On operating systems whose Platform.getOS name contains this entry, two fixed
			// entries are placed before the launcher and the path.
			if(Platform.getOS().contains(strings[1])) {
				cmds = new String[] {
						strings[0],
						strings[2],
						app,
						fi
				};
			}
		// Launch failures are only printed, so openFiles still continues with the remaining files.
		try {
			Runtime.getRuntime().exec(cmds);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
	}

	/**
	 * fi must be non-null; files are opened one at a time in array order, and null entries are
	 * skipped by openFile.
	 */
	private void openFiles(String app, File[] fi) {
		for(int i=0; i<fi.length;i++) {
			File f = fi[i];
			openFile(app, f);	
		} 
	}
}
