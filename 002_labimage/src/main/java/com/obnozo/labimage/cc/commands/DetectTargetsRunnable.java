/*
 * Checks whether any target edit parts were handed over and, if none were, decides whether
 * detection can still go ahead. With an empty list it either shows a warning and marks the run as
 * failed, or asks a preference-backed question and, on an answer of 2, appends the edit part
 * returned by CreateShapeHandler.findShapeEditPart(). The list is the caller's own, so an added
 * part is visible to the caller. The caller runs the object and then reads getSuccess() to learn
 * whether to continue.
 */
package com.obnozo.labimage.cc.commands;

import com.obnozo.labimage.cc.Activator;
import com.obnozo.labimage.cc.classify.CreateShapeHandler;
import com.obnozo.labimage.cc.diagram.AnalysisDiagramEditor;
import com.obnozo.labimage.cc.editpolicy.AreaRoiCcEditPart;
import com.obnozo.labimage.cc.editpolicy.ImageDiagramEditPart;
import com.obnozo.labimage.cc.external.Messages;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.PlatformUI;

class DetectTargetsRunnable implements Runnable {

	private AnalysisDiagramEditor editor;
	/**
	 * The constructor stores the caller's reference, not a copy, so run() appends to the caller's
	 * list.
	 */
	private ArrayList<AreaRoiCcEditPart> targets;

	/**
	 * Starts true and is set false only on the two warning paths, so a non-empty target list
	 * always leaves it true.
	 */
	private boolean success = true;
	
	/**
	 * Three strings filled by the static block: slot 2 is the preference key for the empty-list
	 * warning, slot 1 is the preference key handed to askForPreference, and slot 0 is placed
	 * inside the warning text.
	 */
	private static final String[] STRINGS;

	// decodes the encrypted string constants
	static {
		// Fills the slots in order 0, 1, 2 through the current/next state, XORing each character
		// with a key picked by its position modulo 5, and publishes the array to STRINGS only
		// after the last slot is set.
		String[] values = new String[3];
		String[] target = values;
		int index = 0;
		String encoded = "";
		int next = -1;
		outer: while (true) {
			int current = next;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int limit = length;
			char[] buffer = chars;
			int done;
			if (length == 1) {
				done = 0;
			} else {
				done = 1;
			}
			while (true) {
				if (done == 0) {
					char[] work = buffer;
					int at = pos;
					while (true) {
						char ch = work[at];
						int key;
						switch (pos % 5) {
							case 0:
								key = 94;
								break;
							case 1:
								key = 105;
								break;
							case 2:
								key = 111;
								break;
							case 3:
								key = 70;
								break;
							default:
								key = 98;
								break;
						}
						work[at] = (char) (ch ^ key);
						pos++;
						if ((limit = limit) != 0) {
							break;
						}
						work = buffer;
						at = limit;
					}
					done = 1;
					continue;
				}
				if ((limit = limit) <= pos) {
					String decoded = new String(buffer).intern();
					int remaining = limit;
					switch (current) {
						case 0:
							target[index] = decoded;
							target = values;
							index = 2;
							encoded = "";
							next = 1;
							continue outer;
						case 1:
							target[index] = decoded;
							STRINGS = values;
							break outer;
						default:
							target[index] = decoded;
							target = values;
							index = 1;
							encoded = "";
							next = 0;
							continue outer;
					}
				}
				done = 0;
			}
		}
	}
	
	public DetectTargetsRunnable(AnalysisDiagramEditor editor, ArrayList<AreaRoiCcEditPart> targets) {
		super();
		this.editor = editor;
		this.targets = targets;
	}
	
	@Override
	public void run() {
		IPreferenceStore preferenceStore = Activator.getDefault().getPreferenceStore();

		boolean showWarningIfEmpty = preferenceStore.getBoolean(STRINGS[2]);
		if(this.targets.isEmpty()) {

			// The warning fires only when the preference is on and either the diagram already has
			// child figures or nothing is selected. If there are no child figures and something is
			// selected, or the preference is off, control moves on to the question below.
			if((!editor.getChildFigures((ImageDiagramEditPart)editor.getDiagramEditPart()).isEmpty() || editor.getDiagramGraphicalViewer().getSelectedEditParts().isEmpty()) && showWarningIfEmpty) {
				MessageDialog.openWarning(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.CommandHandlerCCDetectTargetsThresholdGlobal_0, Messages.CommandHandlerCCDetectTargetsThresholdGlobal_1 + STRINGS[0] + Messages.CommandHandlerCCDetectTargetsThresholdGlobal_4);
				success = false;
				return;
			}
			
			// Only a return of 2 adds a target; any other answer warns and fails.
			if(LIHelperPlatform.askForPreference(Activator.getDefault().getPreferenceStore(), STRINGS[1], Messages.CommandHandlerDetectColonies_6, Messages.CommandHandlerDetectColonies_8, false) == 2) {
				// The found part is appended without a null check.
				targets.add(CreateShapeHandler.findShapeEditPart());
			} else {
				MessageDialog.openWarning(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.CommandHandlerDetectColonies_9, Messages.CommandHandlerDetectColonies_10);
				success = false;
				return;
			}
		}

	}
	
	/**
	 * Meaningful only after run() has returned.
	 */
	public boolean getSuccess() {
		return success;
	}
}
