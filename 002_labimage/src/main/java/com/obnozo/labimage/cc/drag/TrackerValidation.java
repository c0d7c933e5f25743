/*
 * Decides whether dragging an edit part is blocked, possibly after asking the user. It also holds
 * the static suppressUpdates flag that all three drag trackers read.
 */
package com.obnozo.labimage.cc.drag;

import com.obnozo.labimage.cc.editpolicy.AreaRoiCcEditPart;
import com.obnozo.labimage.cc.editpolicy.ExcludingRoiCcEditPart;
import com.obnozo.labimage.cc.external.Messages;
import com.obnozo.labimage.cc.commands.CcHelper;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;

import java.util.ArrayList;

import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.jface.dialogs.MessageDialog;

public class TrackerValidation {
	
	public static boolean suppressUpdates = false;

	/**
	 * Checks if dragging is blocked on this node.
	 * 
	 * @param node
	 *            the node to check
	 * @return <code>true</code> if dragging is blocked, otherwise
	 *         <code>false</code>
	 */
	public static boolean isBlocked(GraphicalEditPart node) {

		// An area ROI part is blocked only if it has child figures, a current editor exists, and
		// that editor maps it to a non-empty list; the user is then asked, and yes returns the
		// result of selecting the ROI.
		if (node instanceof AreaRoiCcEditPart) {
			if (((AreaRoiCcEditPart) node).getFigure().getChildren().isEmpty()){
				return false;
			}

			if (CcHelper.getCurrentCcEditor() == null)
				return false;

			// no ROI attached!
			if (!CcHelper.getCurrentCcEditor().getRois().containsKey((AreaRoiCcEditPart) node) || ((ArrayList) CcHelper.getCurrentCcEditor().getRois().get((AreaRoiCcEditPart) node)).isEmpty()) {
				return false;
			}

			if (MessageDialog
					.openQuestion(
							LIHelperPlatform.getDisplay().getActiveShell(),
							Messages.TrackerValidation_0,
							Messages.TrackerValidation_1 + "\n"
									+ "\n" + //$NON-NLS-1$
									Messages.TrackerValidation_2)) {
				return CcHelper.selectRoiInEditor((AreaRoiCcEditPart) node);
			} else {
				return true;
			}
		}
		else if (node instanceof ExcludingRoiCcEditPart) {
			return false;
		}

		// Parts of any other type are always blocked.
		return true;
	}

}
