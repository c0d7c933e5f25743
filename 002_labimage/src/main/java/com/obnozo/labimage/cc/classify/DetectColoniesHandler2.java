/*
 * Removes the target areas of the selected area ROIs in an image analysis diagram, after two
 * confirmation checks, and works out which target classes to remove. The work runs in a progress
 * dialog whose runnable builds one CompoundCommand: for each ROI it deletes the target areas and
 * shows the first target class, then it removes the computed target classes if any, and it runs
 * the whole on the editor's command stack. A preference chooses whether the classes come from the
 * figure objects of the selected ROIs or from all target classes of the editor.
 */
package com.obnozo.labimage.cc.classify;

import com.obnozo.labimage.cc.Activator;
import com.obnozo.labimage.cc.classification.ClassificationView;
import com.obnozo.labimage.cc.commands.CcHelper;
import com.obnozo.labimage.cc.commands.CommandHelper;
import com.obnozo.labimage.cc.diagram.AnalysisDiagramEditor;
import com.obnozo.labimage.cc.editpolicy.AreaRoiCcEditPart;
import com.obnozo.labimage.cc.editpolicy.ImageDiagramEditPart;
import com.obnozo.labimage.cc.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.LIAbstractCommandHandlerRM;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;

import datamodelCc.AreaRoiCc;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gmf.runtime.diagram.ui.commands.ICommandProxy;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Shell;

/**
 * Handler for detect colonies commands
 */
public class DetectColoniesHandler2 extends LIAbstractCommandHandlerRM {

	public static final String KEY;

	// Decodes the constant by XOR with a repeating five value key
	static {
		char[] chars = "".toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			switch (i % 5) {
			case 0:
				key = 34;
				break;
			case 1:
				key = 64;
				break;
			case 2:
				key = 85;
				break;
			case 3:
				key = 111;
				break;
			default:
				key = 110;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		KEY = new String(chars).intern();
	}

	/* (non-Javadoc)
	 * @see com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.LIAbstractCommandHandlerRM#toExecute(org.eclipse.core.commands.ExecutionEvent)
	 */
	@Override
	public Object toExecute(ExecutionEvent event) {
		// Only an analysis editor whose diagram edit part is an image diagram is handled;
		// otherwise the handler skips straight to refreshing the classification view.
		ILIEditor editor = LIEditorUtil.getLastEditor();
		if(editor instanceof AnalysisDiagramEditor && ((AnalysisDiagramEditor)editor).getDiagramEditPart() instanceof ImageDiagramEditPart) {
		
			// Declared final because the anonymous runnable below reads it.
			final ArrayList<AreaRoiCcEditPart> selectedRoisAsListFromSelction = ((AnalysisDiagramEditor)editor).getTargetFigures();
			final CompoundCommand cc = new CompoundCommand(Messages.CommandHandlerDetectColonies_2);
		
			
			// When this check returns false, the handler ends here, without refreshing the view.
			if (!CcHelper.confirmNoRoiSelection(selectedRoisAsListFromSelction)) {
				return null;
			}
			
			// When confirmDeletion returns true, the handler also ends here before any command is
			// built.
			if (CcHelper.confirmDeletion(selectedRoisAsListFromSelction)) {	
				return null;
			}
			
			Shell activeShell= LIHelperPlatform.getDisplay().getActiveShell();
			
			ProgressMonitorDialog dialog = new ProgressMonitorDialog(activeShell);
			try {
				// With fork false the runnable runs on the calling UI thread, and with cancelable
				// false the user cannot stop it.
				dialog.run(false, false, new IRunnableWithProgress() {

					/** Key of the preference that selects how the target classes are calculated */
					private static final String preferenceKey;

					// Decodes the preference key by XOR with a repeating five value key
					static {
						char[] chars = "".toCharArray();
						int i = 0;
						while (i < chars.length) {
							int key;
							switch (i % 5) {
							case 0:
								key = 67;
								break;
							case 1:
								key = 26;
								break;
							case 2:
								key = 31;
								break;
							case 3:
								key = 34;
								break;
							default:
								key = 37;
								break;
							}
							chars[i] = (char) (chars[i] ^ key);
							i++;
						}
						preferenceKey = new String(chars).intern();
					}

					@Override
					public void run(IProgressMonitor m) {
						// The amount of work is UNKNOWN, so the monitor shows no measured
						// progress.
						m.beginTask(Messages.CommandHandlerDetectColonies_2, IProgressMonitor.UNKNOWN);
						
						//Create map, which contains selected areaRois with their objects
						HashMap map = new HashMap();
						for (AreaRoiCcEditPart part : selectedRoisAsListFromSelction) {
							// Maps each selected ROI part to whatever the editor lists as its
							// selected objects, which may be null.
							map.put(part, ((AnalysisDiagramEditor)editor).getSelectedObjects().get(part));
						}
						
						//List, that will contain calculated targetClasses
						ArrayList list  = new ArrayList();
						
						// The preference decides how the target classes are found; when it is
						// false, the map built above is not used.
						if(Activator.getDefault().getPreferenceStore().getBoolean(preferenceKey)) {
							//Replace the objects of the selected areaRois
							for (AreaRoiCcEditPart part : selectedRoisAsListFromSelction) {
								// Every part was put into the map by the loop above, so this check
								// holds for each one and each value is replaced by the part's
								// figure objects.
								if(map.containsKey(part)) {
									map.put(part, ((AnalysisDiagramEditor)editor).getFigureObjects().get(part));
								}
							}
							list = CcHelper.getRemovableTargetClasses((AnalysisDiagramEditor)editor, map);
						} else {
							list = CcHelper.getAllTargetClasses((AnalysisDiagramEditor)editor);
						}
						//Delete all selected areaRois
						for (AreaRoiCcEditPart part : selectedRoisAsListFromSelction) {
							// Commands are only queued here; nothing changes until the compound
							// command is run on the stack at the end.
							cc.add(new ICommandProxy(CommandHelper.getInstance().createDeleteTargetAreasCommand(part, (IProgressMonitor)null)));
							// The ROI is taken from the notation node behind the edit part.
							AreaRoiCc roi = (AreaRoiCc)((Node)part.getModel()).getElement();
							cc.add(new ICommandProxy(CommandHelper.getInstance().createShowFirstTargetClassCommand(roi)));
						}
						// The removal of target classes is added only when both the computed list
						// and the selection are non-empty.
						if(!list.isEmpty() && !selectedRoisAsListFromSelction.isEmpty()) {
							//Add new targetClasses
							cc.add(new ICommandProxy(CommandHelper.getInstance().createRemoveTargetClassesCommand(list)));
							
						}
						((AnalysisDiagramEditor)editor).getDiagramEditDomain().getDiagramCommandStack().execute(cc);
					}
				});
			} catch (InvocationTargetException e) {
				// Failures in the runnable are only printed; the command stack is left as the
				// runnable left it.
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Reached after the dialog or when the editor check fails, but not after the early returns
		// above.
		ClassificationView.refreshView();
		return null;
	}
}
