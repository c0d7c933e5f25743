/*
 * Copies the content of the active workbench part to the clipboard. This works when the part
 * itself implements ILICopyViewToClipboard, when the current page of a property sheet does, or
 * when the first section of a tabbed property page's current tab does. Each branch calls
 * canExport2Clipboard before doExport2Clipboard. If the export is refused, or the
 * LicensedHandler.skipChecks value read at the start is true, an information message follows. A
 * part that matches none of the three cases falls through to a single "no export" dialog.
 */
package com.obnozo.labimage.core.diagram.handlers;

import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.interfaces.ILICopyViewToClipboard;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.part.IPage;
import org.eclipse.ui.views.properties.PropertySheet;
import org.eclipse.ui.views.properties.tabbed.ISection;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * Handler for the copy to clipboard command.
 * 
 */
@SuppressWarnings("restriction")
public class CopyViewToClipboardHandler extends AbstractHandler {

	/**
	 * Copies the active view, property page or section to the clipboard.
	 * 
	 * @param event
	 *            event
	 * @return <code>null</code>
	 */
	@Override
	public Object execute(final ExecutionEvent event) throws ExecutionException {
		// The flag is read once up front. When it is true, a successful export does not return
		// early, and the information message below is shown as well.
		boolean oldValue = LicensedHandler.skipChecks;
		IWorkbenchPart currentEditor = HandlerUtil.getActivePart(event);
		if (currentEditor instanceof ILICopyViewToClipboard) {
			ILICopyViewToClipboard editor = (ILICopyViewToClipboard)currentEditor;
			if (editor.canExport2Clipboard()) {
				editor.doExport2Clipboard();
				if (!oldValue) {
					return null;
				}
			}
			// This is reached when the export is refused or the flag is set. The message is opened
			// synchronously on the display through the helper.
			LIHelperPlatform.openMessageInDisplaySync(MessageDialog.INFORMATION, Messages.CopyViewToClipboardCommandHandler_0,
					NLS.bind(Messages.CopyViewToClipboardCommandHandler_1, Messages.CopyViewToClipboardCommandHandler_2));
			return null;
		} else
			if (currentEditor instanceof PropertySheet) {
				// A property sheet is not exported itself; the check moves on to the page it
				// currently shows.
				PropertySheet ps = ((PropertySheet)currentEditor);
				IPage page = ps.getCurrentPage();
				if (page instanceof ILICopyViewToClipboard) {
					ILICopyViewToClipboard section = (ILICopyViewToClipboard)page;
					if (section.canExport2Clipboard()) {
						section.doExport2Clipboard();
						if (!oldValue) {
							return null;
						}
					}
					LIHelperPlatform.openMessageInDisplaySync(MessageDialog.INFORMATION, Messages.CopyViewToClipboardCommandHandler_0,
							NLS.bind(Messages.CopyViewToClipboardCommandHandler_1, Messages.CopyViewToClipboardCommandHandler_2));
					return null;
				} else
					if (page instanceof TabbedPropertySheetPage) {
						TabbedPropertySheetPage tPage = (TabbedPropertySheetPage)page;
						// Without a current tab there is nothing to copy, so control drops to the
						// final dialog.
						if (tPage.getCurrentTab() != null) {
							// Only the first section of the current tab is tried, which requires
							// the tab to hold at least one section.
							ISection section = tPage.getCurrentTab().getSections()[0];
							if (section instanceof ILICopyViewToClipboard) {
								ILICopyViewToClipboard editor = (ILICopyViewToClipboard)section;
								if (editor.canExport2Clipboard()) {
									editor.doExport2Clipboard();
									if (!oldValue) {
										return null;
									}
								}
								LIHelperPlatform.openMessageInDisplaySync(MessageDialog.INFORMATION, Messages.CopyViewToClipboardCommandHandler_0,
										NLS.bind(Messages.CopyViewToClipboardCommandHandler_1, Messages.CopyViewToClipboardCommandHandler_2));
								return null;
							}
						}
					}
			}
		// Any part not handled above ends here, including a tabbed page whose first section does
		// not implement the interface. The same message key serves as both title and text.
		MessageDialog.openInformation(LIHelperPlatform.getDisplay().getActiveShell(),
				Messages.ExportViewToFileCommandHandler_NoExport2FileMessage, Messages.ExportViewToFileCommandHandler_NoExport2FileMessage);
		return null;
	}
}
