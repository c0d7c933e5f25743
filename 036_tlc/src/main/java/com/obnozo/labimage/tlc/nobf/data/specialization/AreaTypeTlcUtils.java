/*
 * Helpers that pull TLC model objects and edit parts out of GEF selections, viewers and the
 * edit-part tree. The selection filters keep only edit parts of one class and return null instead
 * of an empty list. The typed getters check the edit-part class, then read the GMF Node's semantic
 * element and cast it. getProjectFromEditPart climbs parent links to the diagram and reads its
 * View element. The static toggled flag and Activator.loadEnabled are shared state: several
 * methods read toggled at entry and some invert one of the two flags, so the result of a call can
 * depend on which calls came before it.
 */
package com.obnozo.labimage.tlc.nobf.data.specialization;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.edit.parts.AreaGrimaceLineEditPart;
import com.obnozo.labimage.tlc.edit.parts.PeakBandEditPart;
import com.obnozo.labimage.tlc.edit.parts.Lane1DEditPart;
import com.obnozo.labimage.tlc.edit.parts.RfLineEditPart;
import com.obnozo.labimage.tlc.edit.parts.RoiEditPart;
import com.obnozo.labimage.tlc.edit.parts.ImageDiagramEditPart;
import com.obnozo.labimage.tlc.editor.OutlineDiagramEditor;
import com.obnozo.labimage.tlc.nobf.edit.parts.NOAbstractNodeEditPartLaneTlc;
import com.obnozo.labimage.tlc.nobf.edit.parts.NOAbstractNodeEditPartRoiTlc;

import datamodelTlc.AreaTlcGrimaceLine;
import datamodelTlc.AreaTlcPeak;
import datamodelTlc.AreaTlcRfLine;
import datamodelTlc.AreaTlcRoi;
import datamodelTlc.AreaTlcRun;
import datamodelTlc.ProjectTlc;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramEditPart;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;

public class AreaTypeTlcUtils {
	/**
	 * Shared mutable flag read at entry by the selection, project, creation and manipulation
	 * helpers; getProjectFromEditPart may invert it, so each method takes one snapshot and uses
	 * only that.
	 */
	public static boolean toggled;
	
	/**
	 * Collects the RoiEditPart instances of a structured selection in selection order; for
	 * example, a selection of [RoiEditPart, Lane1DEditPart, RoiEditPart] yields a two-element
	 * list.
	 */
	public static ArrayList<RoiEditPart> getSelectedNodeEditPartRoi1Ds(ISelection selection) {
		boolean toggleSave = AreaTypeTlcUtils.toggled;

		if(selection instanceof StructuredSelection) {
			ArrayList<RoiEditPart> result = new ArrayList<RoiEditPart>();
			Object[] elements = ((StructuredSelection)selection).toArray();

			// when the flag is set, the first element is taken without a bounds check
			boolean skipCheck = toggleSave;
			int j = 0;
			// skipCheck is cleared on the first pass, so from then on j < elements.length alone
			// ends the loop.
			while(skipCheck || j < elements.length) {
				skipCheck = false;
				if(elements[j] instanceof RoiEditPart) {
					result.add((RoiEditPart)elements[j]);
				}
				j++;
			}

			// No match gives null rather than an empty list, and so does a non-structured
			// selection, so callers must null-check.
			if(result.size() == 0) return null;
			else 				   return result;
		} else return null;
	}

	/**
	 * Same filter as the ROI variant, keeping Lane1DEditPart instances in selection order.
	 */
	public static ArrayList<Lane1DEditPart> getSelectedNodeEditPartLane1Ds(ISelection selection) {
		boolean toggleSave = AreaTypeTlcUtils.toggled;

		if(selection instanceof StructuredSelection) {
			ArrayList<Lane1DEditPart> result = new ArrayList<Lane1DEditPart>();
			Object[] elements = ((StructuredSelection)selection).toArray();

			// when the flag is set, the first element is taken without a bounds check
			boolean skipCheck = toggleSave;
			int j = 0;
			while(skipCheck || j < elements.length) {
				skipCheck = false;
				if(elements[j] instanceof Lane1DEditPart) {
					result.add((Lane1DEditPart)elements[j]);
				}
				j++;
			}

			if(result.size() == 0) return null;
			else 				   return result;
		} else return null;
	}

	/**
	 * Expects the edit part's model to be a GMF Node whose element is an Area; any other model
	 * type ends in a ClassCastException.
	 */
	public static Area getAreaFromEditPart(EditPart editPart) {
		return  (Area)((Node)editPart.getModel()).getElement();		
	}

	/**
	 * Returns the {@link AreaTlcRoi} from the given
	 * {@link EditPart}. An {@link IllegalArgumentException}
	 * will be thrown if the given {@link EditPart} does not
	 * contain an {@link AreaTlcRoi}.
	 * 
	 * @param editPart the {@link EditPart} containing the ROI
	 * @return the corresponding {@link AreaTlcRoi} or throws an
	 *         {@link IllegalArgumentException}
	 */
	public static AreaTlcRoi getRoiFromEditPart(EditPart editPart) {
		// The class check guards only the edit part; the cast to AreaTlcRoi still assumes the
		// Node's element has that type.
		if(!(editPart instanceof RoiEditPart)) throw new IllegalArgumentException(errorMessages[5]);
		else return  (AreaTlcRoi)getAreaFromEditPart((NodeEditPart)editPart);		
	}

	/**
	 * Each typed getter reports through its own errorMessages entry: 5 for ROI, 3 for lane, 2 for
	 * Rf line, 4 for grimace line, 0 for band and 1 for project.
	 */
	public static AreaTlcRun getLaneFromEditPart(EditPart editPart) {
		if(!(editPart instanceof Lane1DEditPart)) throw new IllegalArgumentException(errorMessages[3]);
		else return  (AreaTlcRun)getAreaFromEditPart(editPart);		
	}

	public static AreaTlcRfLine getRfLineFromEditPart(NodeEditPart editPart) {
		if(!(editPart instanceof RfLineEditPart)) throw new IllegalArgumentException(errorMessages[2]);
		else return  (AreaTlcRfLine)getAreaFromEditPart(editPart);		
	}

	public static AreaTlcGrimaceLine getGrimaceLineFromEditPart(NodeEditPart editPart) {
		if(!(editPart instanceof AreaGrimaceLineEditPart)) throw new IllegalArgumentException(errorMessages[4]);
		else return  (AreaTlcGrimaceLine)getAreaFromEditPart(editPart);		
	}

	public static AreaTlcPeak getBandFromEditPart(NodeEditPart editPart) {
		if(!(editPart instanceof PeakBandEditPart)) throw new IllegalArgumentException(errorMessages[0]);
		else return  (AreaTlcPeak)getAreaFromEditPart(editPart);		
	}

	/**
	 * Climbs getParent() until a DiagramEditPart is reached, then requires an ImageDiagramEditPart
	 * and returns its View's element cast to ProjectTlc.
	 */
	public static ProjectTlc getProjectFromEditPart(EditPart editPart) {
		boolean toggleSave = AreaTypeTlcUtils.toggled;

		// walk up to the diagram; when the flag is set, the first step up happens unchecked
		boolean skipCheck = toggleSave;
		// With toggled set at entry, one step up is taken even when the given part is already a
		// diagram, so the search starts at its parent.
		while(skipCheck || !(editPart instanceof DiagramEditPart)) {
			skipCheck = false;
			editPart = editPart.getParent();
		}

		if(!(editPart instanceof ImageDiagramEditPart)) throw new IllegalArgumentException(errorMessages[1]);
		else {
			ImageDiagramEditPart diagramEditPart = (ImageDiagramEditPart)editPart;
			View d = (View)diagramEditPart.getModel();
			ProjectTlc project = (ProjectTlc)d.getElement();

			// When Activator.loadEnabled is true, toggled becomes the inverse of its value at
			// entry, which changes how every later call in this class behaves.
			if(Activator.loadEnabled) 
				AreaTypeTlcUtils.toggled = !toggleSave;

			return project;
		}
	}

	/**
	 * Returns all {@link EditPart}s from the {@link EditPartViewer}
	 * which are newly created with an {@link IAdaptable} collection.
	 * 
	 * @param viewer Viewer instance to check
	 * @param objects objects to search in
	 * @return an {@link ArrayList} containing all the newly created {@link EditPart}s
	 */
	public static ArrayList<EditPart> getNewlyCreatedEditParts(EditPartViewer viewer, Collection objects) {
		boolean toggleSave = AreaTypeTlcUtils.toggled;
		ArrayList<EditPart> result = new ArrayList<EditPart>();
		Iterator it = objects.iterator();
		boolean skipCheck = toggleSave;

		// When toggled is set, loadEnabled is inverted before the scan, and that flag in turn
		// governs whether getProjectFromEditPart inverts toggled.
		if(toggleSave) Activator.loadEnabled = !Activator.loadEnabled;
		
		while(skipCheck || it.hasNext()) {
			skipCheck = false;
			Object o = it.next();

			// Non-adaptable objects are skipped; adaptable ones are mapped to their View and
			// looked up in the viewer's edit-part registry, and objects with no registered
			// EditPart are dropped.
			if(o instanceof IAdaptable) {
				IAdaptable adaptable = (IAdaptable)o;
				Object aView = adaptable.getAdapter(View.class);
				Object editPart = viewer.getEditPartRegistry().get(aView);

				if(editPart instanceof EditPart) 
					result.add((EditPart)editPart);
			}
		}
		
		return result;
	}

	/**
	 * Sets the refresh-pending state of every lane under every ROI of the last editor's diagram;
	 * does nothing unless that editor is an OutlineDiagramEditor.
	 */
	public static void setAllNodeEditPartsLane1dAsManipulated(boolean manipulated) {
		boolean toggleSave = AreaTypeTlcUtils.toggled;
		ILIEditor activeEditor = LIEditorUtil.getLastEditor();

		if(activeEditor instanceof OutlineDiagramEditor) {
			OutlineDiagramEditor outlineEditor = (OutlineDiagramEditor)activeEditor;
			// The casts assume the diagram part is an ImageDiagramEditPart and that the filtered
			// children are RoiEditPart and Lane1DEditPart instances.
			Iterator<NOAbstractNodeEditPartRoiTlc> roiIterator = ((ImageDiagramEditPart)outlineEditor.getDiagramEditPart()).getFilteredChildrenForRois().iterator();
			boolean skipCheck = toggleSave;

			while(skipCheck || roiIterator.hasNext()) {
				skipCheck = false;
				RoiEditPart roiEditPart = (RoiEditPart)roiIterator.next();
				Iterator<NOAbstractNodeEditPartLaneTlc> laneIterator = roiEditPart.getFilteredChildrenForLanes().iterator();
				// b2 plays the role of skipCheck for the inner lane loop, forcing its first next()
				// when toggled was set at entry.
				boolean b2 = toggleSave;

				while(b2 || laneIterator.hasNext()) {
					b2 = false;
					Lane1DEditPart laneEditPart = (Lane1DEditPart)laneIterator.next();
					laneEditPart.setRefreshPending(manipulated);
				}
			}
		}
	}

	/**
	 * Exception texts for the typed getters, filled once by the static initializer and indexed as
	 * listed at the lane getter.
	 */
	private static final String[] errorMessages;

	static {
		errorMessages = new String[] { decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };
	}

	// stored strings are masked by XOR with a repeating five-value key
	private static String decode(String masked) {
		char[] chars = masked.toCharArray();

		// Each char is XORed with the key chosen by i % 5; for example, index 7 gives 7 % 5 = 2
		// and so key 50. Because XOR is its own inverse, applying decode twice returns the input.
		for(int i = 0; i < chars.length; i++) {
			int key;

			switch(i % 5) {
				case 0:
					key = 44;
					break;
				case 1:
					key = 118;
					break;
				case 2:
					key = 50;
					break;
				case 3:
					key = 123;
					break;
				default:
					key = 67;
					break;
			}

			chars[i] = (char)(chars[i] ^ key);
		}

		// Interning makes equal results share one String instance.
		return new String(chars).intern();
	}
}
