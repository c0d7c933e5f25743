/*
 * Collects edit parts from the selection of the last OutlineDiagramEditor for tlc command
 * handlers. A selected band, lane, ROI or whole image diagram is mapped up or down the edit part
 * tree (image diagram, ROI, lane, band) to a set of ROIs, lanes or bands. currentSelection
 * supplies the input, and each collector walks it with instanceof checks, so one element can feed
 * several branches. Results are HashSets, so a part reached through several selected elements
 * appears once. Preference keys come from lookupKeys, built in the static initializer. The static
 * reentryFlag changes how every loop starts and whether a diagram ends the walk.
 */
package com.obnozo.labimage.tlc.commands;

import com.obnozo.labimage.core.diagram.external.core.ui.dialogs.LIDialogPreferenceQuestion;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.LIAbstractRMCommandHandler;
import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.band.handler.CreateShapeMacroHandler;
import com.obnozo.labimage.tlc.edit.parts.AreaGrimaceLineEditPart;
import com.obnozo.labimage.tlc.edit.parts.Lane1DEditPart;
import com.obnozo.labimage.tlc.edit.parts.PeakBandEditPart;
import com.obnozo.labimage.tlc.edit.parts.RfLineEditPart;
import com.obnozo.labimage.tlc.edit.parts.RoiEditPart;
import com.obnozo.labimage.tlc.edit.parts.ImageDiagramEditPart;
import com.obnozo.labimage.tlc.external.LINodeEditPartRoiTlc;
import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.nobf.edit.parts.NOAbstractNodeEditPartLaneTlc;
import com.obnozo.labimage.tlc.editor.OutlineDiagramEditor;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.gef.EditPart;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.PlatformUI;

/**
 * Abstract command handler for tlc commands which require a selection.
 */
public abstract class AbstractSelectionCommandHandler extends LIAbstractRMCommandHandler {
	protected static boolean reverseFlag;

	/**
	 * Return the current selection in the active editor.
	 * 
	 * @return The current selection in the active editor.
	 */
	protected static ISelection currentSelection() {
		// Any other kind of editor gives null, which the collectors treat as an empty selection
		// and return empty sets.
		ILIEditor editor = LIEditorUtil.getLastEditor();
		if (editor instanceof OutlineDiagramEditor) {
			ISelection selection = ((OutlineDiagramEditor)editor).getEditorSite().getSelectionProvider().getSelection();
			// When the tree selection is not preferred, the editor's selection is discarded and
			// replaced by the diagram edit part alone, so the collectors take their
			// ImageDiagramEditPart branch.
			if (!AbstractSelectionCommandHandler.isSelectionPreferred()){
				selection = new StructuredSelection(((OutlineDiagramEditor)editor).getDiagramEditPart());
			}
			return selection;
		}
		return null;
	}

	/**
	 * Return if we should prefer to use the tree selection instead of diagram selection or no selection at all.
	 * 
	 * @return True iff tree selection is preferred.
	 */
	protected static boolean isSelectionPreferred()
	{	

		// Key index 0 holds the preference for tree selection.
		return Activator.getDefault().getPreferenceStore().getBoolean(lookupKeys[0]);
	
	}
	
	public long getFirmCode() {
		return 100827;
	}

	public long getProductCode() {
		return 440;
	}
	
	/**
	 * Index 0 is the tree-selection preference key; index 1 is the preference key passed to the
	 * default-ROI question.
	 */
	private static final String[]lookupKeys;
	
	static{
		String[] encrypted = { "", "" };
		String[] keys = new String[encrypted.length];
		for (int index = 0; index < encrypted.length; index++) {
			char[] decryptChar = encrypted[index].toCharArray();
			int i = 0;
			// Each character is XORed with one of five values chosen by its index modulo 5.
			while (i < decryptChar.length) {
				int key;
				switch(i % 5) {
				case(0): key=115; break;
				case(1): key=10; break;
				case(2): key=54; break;
				case(3): key=44; break;
				default: key=59;
				}
				decryptChar[i] = (char) (decryptChar[i] ^ key);
				i++;
			}
			keys[index] = new String(decryptChar).intern();
		}
		lookupKeys = keys;
	}

	/** When set, the selection loops read their first element before checking hasNext(). */
	public static boolean reentryFlag;
	
	/**
	 * Return a set of selected {@link LINodeEditPartRoiTlc}s.
	 * 
	 * @param promptForRois Flag if the user should be asked to create default ROIs, if none exist.
	 * @return A set of all selected ROIs.
	 */
	@SuppressWarnings("rawtypes")
	public static HashSet getSelectedRois2(boolean promptForRois)
	{
		// Read once, so all loops of this call see the same value.
		boolean var = reentryFlag;
		
		ISelection selection = currentSelection();
		HashSet<LINodeEditPartRoiTlc> rois = new HashSet<LINodeEditPartRoiTlc>();
		if (selection instanceof IStructuredSelection) {
			Iterator<?> iterator = ((IStructuredSelection)selection).iterator();
			
			for (boolean first = var; first || iterator.hasNext(); first = false) {
				Object selected = iterator.next();	
				// A reference line's parent is taken as its ROI, while bands and area lines sit
				// one level deeper, under a lane. Selecting a band of lane L in ROI R together
				// with L itself yields just {R}.
				if  (selected instanceof RfLineEditPart) {
					rois.add((LINodeEditPartRoiTlc)((RfLineEditPart)selected).getParent());
				}	
				if (selected instanceof PeakBandEditPart) {
					rois.add((LINodeEditPartRoiTlc) ((PeakBandEditPart)selected).getParent().getParent());
				}	
				if (selected instanceof AreaGrimaceLineEditPart) {
					rois.add((LINodeEditPartRoiTlc) ((AreaGrimaceLineEditPart)selected).getParent().getParent());
				}	
				if (selected instanceof Lane1DEditPart) {
					rois.add((LINodeEditPartRoiTlc) ((Lane1DEditPart)selected).getParent());
				}
				if (selected instanceof LINodeEditPartRoiTlc) {
					rois.add((LINodeEditPartRoiTlc) selected);						
				}
				if (selected instanceof ImageDiagramEditPart) {
					ImageDiagramEditPart imDiagram = (ImageDiagramEditPart) selected;
					// Only the filtered children are searched for ROIs here, unlike the lane and
					// band collectors, which use getChildren.
					List<?> children = imDiagram.getFilteredChildrenForRois();
					// With no ROIs and no prompt, the set built so far is returned. Otherwise the
					// user is asked, declining shows a warning and returns, and accepting creates
					// default ROIs and fetches the children again.
					if (children.size() == 0) {
						if (!promptForRois) {
							return rois;
						}
						if (!LIDialogPreferenceQuestion.askForPreference(
								Activator.getDefault().getPreferenceStore(),
								lookupKeys[1],
								Messages.PreferenceQuestionDialogs_defaultRoiQuestionDialogTitle,
								Messages.PreferenceQuestionDialogs_defaultRoiQuestionDialogMessage)) {
							MessageDialog.openWarning(
									PlatformUI.getWorkbench().getDisplay().getActiveShell(),
									Messages.Abstract1DCommandDefaultHandler_noRoiDialogTitle,
									Messages.Abstract1DCommandDefaultHandler_noRoiDialogMessage);
							return rois;
						}
						CreateShapeMacroHandler.executeDefault();
						children = imDiagram.getFilteredChildrenForRois();
						// When the flag is set, the warning is shown and the method returns
						// without adding the newly created ROIs.
						if (var) {
							MessageDialog.openWarning(
									PlatformUI.getWorkbench().getDisplay().getActiveShell(),
									Messages.Abstract1DCommandDefaultHandler_noRoiDialogTitle,
									Messages.Abstract1DCommandDefaultHandler_noRoiDialogMessage);
							return rois;
						}
					}
					
					Iterator<?> iterator2 = children.iterator();
					for (boolean first2 = var; first2 || iterator2.hasNext(); first2 = false) {
						Object child = iterator2.next();
						if (child instanceof LINodeEditPartRoiTlc) {
							rois.add((LINodeEditPartRoiTlc) child);
						}
					}
					// Normally the first diagram in the selection ends the walk, and elements
					// after it are not examined.
					if (!var) {
						return rois;
					}
				}
			}
		}
		return rois;
	}
	
	
	/**
	 * Return a set of selected lanes.
	 * 
	 * @param event
	 *            The executed command event.
	 * 
	 * @return The set of selected lanes.
	 */
	protected HashSet<NOAbstractNodeEditPartLaneTlc> getSelectedLanes(ExecutionEvent event)
	{
		
		// Read once, so all nested loops of this call see the same value.
		boolean var = reentryFlag;
		
		ISelection selection = currentSelection();
		HashSet<NOAbstractNodeEditPartLaneTlc> lanes = new HashSet<NOAbstractNodeEditPartLaneTlc>();

		
		if (selection instanceof IStructuredSelection) {
			Iterator<?> iterator = ((IStructuredSelection)selection).iterator();
			for (boolean first = var; first || iterator.hasNext(); first = false) {
				Object selected = iterator.next();	
				
				if (selected instanceof PeakBandEditPart) {
					// Bands and area lines are both direct children of a lane here, one level up.
					lanes.add((Lane1DEditPart) ((PeakBandEditPart)selected).getParent());
				}
				if (selected instanceof AreaGrimaceLineEditPart) {
					lanes.add((Lane1DEditPart) ((AreaGrimaceLineEditPart)selected).getParent());
				}
				if (selected instanceof Lane1DEditPart) {
					lanes.add((Lane1DEditPart)selected);
				}
				
				// A selected ROI contributes only its direct lane children.
				if (selected instanceof RoiEditPart) {
					Iterator<?> iterator2 = ((RoiEditPart)selected).getChildren().iterator();
					for (boolean first2 = var; first2 || iterator2.hasNext(); first2 = false) {
						EditPart child = (EditPart) iterator2.next();
						if (child instanceof Lane1DEditPart) {
							lanes.add((Lane1DEditPart)child);
						}
					}
				}
				
				
				if (selected instanceof ImageDiagramEditPart) {
					List<?> children = ((ImageDiagramEditPart)selected).getChildren();
					// A diagram without children shows a no-lane warning and returns what was
					// gathered so far.
					if (children.size() == 0) {
						MessageDialog.openWarning(
								PlatformUI.getWorkbench().getDisplay().getActiveShell(),
								Messages.Abstract1DCommandDefaultHandler_noLaneDialogTitle,
								Messages.Abstract1DCommandDefaultHandler_noLaneDialogMessage);
						return lanes;
					}
					// Lanes are collected two levels down, through each ROI child of the diagram.
					Iterator<?> iterator2 = children.iterator();
					for (boolean first2 = var; first2 || iterator2.hasNext(); first2 = false) {
						Object child = iterator2.next();
						if (child instanceof RoiEditPart) {
							Iterator<?> iterator3 = ((RoiEditPart)child).getChildren().iterator();
							for (boolean first3 = var; first3 || iterator3.hasNext(); first3 = false) {
								EditPart child2 = (EditPart) iterator3.next();
								if (child2 instanceof Lane1DEditPart) {
									lanes.add((Lane1DEditPart)child2);
								}
							}
						}
					}	
					// Normally the first diagram ends the walk; when the flag is set, the outer
					// loop goes on.
					if (!var) {
						return lanes;
					}
				}
				
			}
		}
		return lanes;
	}
	
	
	/**
	 * Return a set of selected bands.
	 * 
	 * @param event
	 *            The executed command event.
	 * 
	 * @return The set of selected bands.
	 */
	@SuppressWarnings("unchecked")
	protected HashSet<PeakBandEditPart> getSelectedBands(ExecutionEvent event)
	{
		// Read once, so all nested loops of this call see the same value.
		boolean var = reentryFlag;
		
		ISelection selection = currentSelection();
		HashSet<PeakBandEditPart> bands = new HashSet<PeakBandEditPart>();

		if (selection instanceof IStructuredSelection) {
			
			Iterator<?> iterator = ((IStructuredSelection) selection).iterator();
			for (boolean first = var; first || iterator.hasNext(); first = false) {
				Object selected = iterator.next();
				
				if (selected instanceof PeakBandEditPart) {
					bands.add((PeakBandEditPart) selected);
				}
				
				if (selected instanceof Lane1DEditPart) {
					
					// A selected lane adds all its band children; a lane holding three bands adds
					// three.
					Iterator<?> iterator2 = ((Lane1DEditPart) selected).getChildren().iterator();
					for (boolean first2 = var; first2 || iterator2.hasNext(); first2 = false) {
						Object child = iterator2.next();
						if (child instanceof PeakBandEditPart) {
							bands.add((PeakBandEditPart)child);
						}
					}
				}
				
				if (selected instanceof RoiEditPart) {
					
					// A selected ROI is searched two levels down; an ROI with two lanes of three
					// bands each yields six bands.
					Iterator<?> iterator2 = ((RoiEditPart)selected).getChildren().iterator();
					for (boolean first2 = var; first2 || iterator2.hasNext(); first2 = false) {
						Object child = iterator2.next();
						if (child instanceof Lane1DEditPart) {
							
							Iterator<?> iterator3 = ((Lane1DEditPart)child).getChildren().iterator();
							for (boolean first3 = var; first3 || iterator3.hasNext(); first3 = false) {
								Object child2 = iterator3.next();
								if (child2 instanceof PeakBandEditPart) {
									bands.add((PeakBandEditPart)child2);
								}
							}
						}
					}
				}
				
				if (selected instanceof ImageDiagramEditPart) {
					// Unlike getSelectedLanes, an empty diagram returns silently without a
					// warning.
					List<?> children = ((ImageDiagramEditPart)selected).getChildren();
					if (children.size() == 0) {
						return bands;
					}
					// Bands are collected three levels down, through ROI and lane.
					Iterator<?> iterator2 = children.iterator();
					for (boolean first2 = var; first2 || iterator2.hasNext(); first2 = false) {
						Object child = iterator2.next();
						if (child instanceof RoiEditPart) {
							
							Iterator<?> iterator3 = ((RoiEditPart)child).getChildren().iterator();
							for (boolean first3 = var; first3 || iterator3.hasNext(); first3 = false) {
								Object child2 = iterator3.next();
								if (child2 instanceof Lane1DEditPart) {
									
									Iterator<?> iterator4 = ((Lane1DEditPart)child2).getChildren().iterator();
									for (boolean first4 = var; first4 || iterator4.hasNext(); first4 = false) {
										Object child3 = iterator4.next();

										if (child3 instanceof PeakBandEditPart) {
											bands.add((PeakBandEditPart)child3);
										}
									}
								}
							}
						}
					}
					// Normally the first diagram ends the walk, and any later selected elements
					// are not examined.
					if (!var) {
						return bands;
					}
				}
			}
		}
		return bands;
	}
	
}
