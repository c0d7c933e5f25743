/*
 * Refills the calibration table's context menu with the dialog's add and delete actions each time
 * it opens. The dialog sets this menu manager to remove all items before showing, so without
 * re-adding them here the menu would come up empty.
 */
package com.obnozo.labimage.core.preprocessing.commands.filterdialog;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;

class ContextMenuListener implements IMenuListener
{
	final ODCalibrationDialog dialog;
	ContextMenuListener(ODCalibrationDialog dialog, MenuManager menuManager)
	{
		this.dialog = dialog;
		this.menuManager = menuManager;
	}
	
	public void menuAboutToShow(IMenuManager manager)
	{
		menuManager.add(dialog.addAction);
		menuManager.add(dialog.deleteAction);
	}
	private final MenuManager menuManager;
}
