/*
 * Walks the selected ROI edit parts and asks whether to proceed for the first one that holds
 * manually entered figures. A No removes that part from the given list, which the caller shares.
 */
package com.obnozo.labimage.cc.commands;

import com.obnozo.labimage.cc.editpolicy.AreaRoiCcEditPart;
import com.obnozo.labimage.cc.external.Messages;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.gef.NodeEditPart;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.PlatformUI;

class ConfirmManualFiguresRemovalDialog implements Runnable {

	private final ArrayList selectedRoisAsListFromSelction;

	ConfirmManualFiguresRemovalDialog(ArrayList selectedRoisAsListFromSelction) {
		this.selectedRoisAsListFromSelction = selectedRoisAsListFromSelction;
	}

	@Override
	public void run() {
		for (Iterator it = selectedRoisAsListFromSelction.iterator(); it.hasNext();) {
			AreaRoiCcEditPart nextPart = (AreaRoiCcEditPart)it.next();
			// Parts without manual figure entries are passed over with no dialog and stay in the
			// list.
			if (!CcHelper.getAreaRoiOfPart((NodeEditPart) nextPart).getManuallyFigureEntryIds().isEmpty()) {
				if (!MessageDialog.openQuestion(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.CommandHandlerDetectColonies_2,
				NLS.bind(Messages.CommandHandlerDetectColonies_3, CcHelper.getAreaRoiOfPart((NodeEditPart) nextPart).getName())+"\n" + "\n" + Messages.CommandHandlerDetectColonies_7 + "\n" + "\n"
						+ Messages.HelperCC_3)){
					// Removing through the iterator keeps the loop's iterator valid, though the
					// loop ends right after.
					it.remove();
				}
				// only the first ROI with manually added figures is asked about
				break;
			}
			}
		}
}
