/*
 * Warns about each selected ROI edit part for which the current editor holds no figure objects,
 * and drops that part from the given list. The caller then goes on with only the parts that have
 * figures.
 */
package com.obnozo.labimage.cc.commands;

import com.obnozo.labimage.cc.editpolicy.AreaRoiCcEditPart;
import com.obnozo.labimage.cc.external.Messages;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.gef.NodeEditPart;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;

class WarnNoFigureEntriesDialog implements Runnable {

	private final ArrayList selectedRoisAsListFromSelction;

	WarnNoFigureEntriesDialog(ArrayList selectedRoisAsListFromSelction) {
		this.selectedRoisAsListFromSelction = selectedRoisAsListFromSelction;
	}

	@Override
	public void run() {
		for (Iterator iterator = selectedRoisAsListFromSelction.iterator(); iterator.hasNext();) {
			AreaRoiCcEditPart roiPart = (AreaRoiCcEditPart)iterator.next();
			// A part counts as empty when the editor's figure map has no entry for it or maps it
			// to an empty list.
			if ((CcHelper.getCurrentCcEditor().getFigureObjects().get(roiPart) == null) || ((ArrayList) CcHelper.getCurrentCcEditor().getFigureObjects().get(roiPart)).isEmpty()) {
				MessageDialog.openWarning(LIHelperPlatform.getDisplay().getActiveShell(), Messages.CommandHelper_5, NLS.bind(Messages.HelperCC_11, CcHelper.getAreaRoiOfPart((NodeEditPart) roiPart).getName())
						+ "\n" + "\n" + Messages.HelperCC_14);
				// Removing through the iterator avoids ConcurrentModificationException on the list
				// the caller shares.
				iterator.remove();
			}
		}	
	}
}
