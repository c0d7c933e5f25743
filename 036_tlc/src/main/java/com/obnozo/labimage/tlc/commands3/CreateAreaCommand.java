/*
 * Writes a GLP audit log entry when an area is created; executing the command changes no model
 * state. logCreate takes the area's name and coordinates from the area passed to the constructor,
 * or else from the Area behind the NodeEditPart's notation Node. It then walks up the edit-part
 * parents, from a Lane1DEditPart to a RoiEditPart, to pick up the enclosing run and ROI names. The
 * type code given at construction selects the element label that is logged and whether the run
 * name is part of the logged name. Codes it does not handle log nothing.
 */
package com.obnozo.labimage.tlc.commands3;

import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.tlc.edit.parts.Lane1DEditPart;
import com.obnozo.labimage.tlc.edit.parts.RoiEditPart;
import com.obnozo.labimage.tlc.external.Messages;

import datamodelTlc.AreaTlcRoi;
import datamodelTlc.AreaTlcRun;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gef.commands.Command;

public class CreateAreaCommand extends Command {	
	
	/**
	 * When an area is supplied, this part is treated as the area's parent. Otherwise it is the
	 * part whose model holds the area.
	 */
	EditPart editPart;
	int type;
	
	/**
	 * Null when the two-argument constructor is used. In that case logCreate reads the area from
	 * the edit part's model instead.
	 */
	Area area;
	
	private static LILog log = new LILog (CreateAreaCommand.class);

	public CreateAreaCommand(EditPart editPart, int type) {
		this.editPart=editPart;
		this.type=type;
	}
	

	public CreateAreaCommand(Area area, EditPart editPart, int type) {
		this.area=area;
		this.editPart=editPart;
		this.type=type;
	}

	@Override
	public void execute() {
		logCreate();
	}
	
	private static final String separator = "";
	
	private void logCreate() {
		// Every piece starts as the not-available text, so a missing area, run or ROI still
		// produces a log line rather than failing.
		String nameOfObject = Messages.DialogMessage_notAvailable;
		String roi = Messages.DialogMessage_notAvailable;
		String run = Messages.DialogMessage_notAvailable;
		// Each coordinate is appended after this label as "(x;y)". For example, points (3,4) and
		// (5,6) add "(3;4)(5;6)". An area with no coordinates logs only the label.
		String coord = Messages.GlpLog1DElementCommand_coordinates;
			
		EditPart parent = null;
		
		if(area != null){
			nameOfObject = area.getName();
			EList<Coordinate> bv = area.getCoordinates();
			for (int i=0; i<bv.size(); i++) { 
				Coordinate pos = (Coordinate) bv.get(i);
				coord += new StringBuilder("(").append(pos.getX()).append(";").append(pos.getY()).append(")").toString();
			}
			// With an explicit area, the edit part itself becomes the starting parent for the run
			// and ROI lookup, not its parent.
			parent = editPart;
		}
		else if(editPart instanceof NodeEditPart){
			NodeEditPart nep = (NodeEditPart) editPart;
			Object model = nep.getModel();
			if(model instanceof org.eclipse.gmf.runtime.notation.Node ){
				EObject eObject =((org.eclipse.gmf.runtime.notation.Node) model).getElement();
				if(eObject instanceof Area ){
					Area area = (Area) eObject;
					nameOfObject = area.getName();
					EList<Coordinate> bv = area.getCoordinates();
					int i = 0;
					for (; i<bv.size(); i++) { 
						Coordinate pos = (Coordinate) bv.get(i);
						coord += new StringBuilder("(").append(pos.getX()).append(";").append(pos.getY()).append(")").toString();
					}
				}
			}
			// The parent is set even when the model is not an Area, so the run and ROI lookups
			// still run.
			parent = nep.getParent();
		}
		

		// The lookup expects lane then ROI. If the parent is not a Lane1DEditPart, the same parent
		// is tested directly as a RoiEditPart below, and the run stays not available.
		if(parent instanceof Lane1DEditPart){
			Lane1DEditPart ltep = (Lane1DEditPart) parent;
			Object model = ltep.getModel();
			if(model instanceof org.eclipse.gmf.runtime.notation.Node ){
				EObject eObject =((org.eclipse.gmf.runtime.notation.Node) model).getElement();
				if(eObject instanceof AreaTlcRun ){
					AreaTlcRun run_ = (AreaTlcRun) eObject;
					run = new StringBuilder("(").append(run_.getName()).append(")").toString();
				}
			}
			parent = ltep.getParent();
		}
		

		if(parent instanceof RoiEditPart ){
			RoiEditPart rt = (RoiEditPart) parent;
			Object model= rt.getModel();
			if(model instanceof org.eclipse.gmf.runtime.notation.Node ){
				EObject eObject =((org.eclipse.gmf.runtime.notation.Node) model).getElement();
				if(eObject instanceof AreaTlcRoi ){
					AreaTlcRoi roi_ = (AreaTlcRoi) eObject;
					roi = new StringBuilder("(").append(roi_.getName()).append(")").toString();
				}
			}
		}

		
		
		// element type code; other codes are not logged
		switch (this.type) {
		case 12:
			nameOfObject = new StringBuilder(roi).append(separator).append(nameOfObject).toString();
			log.glpAction(1 + 14, Messages.Rf, nameOfObject, Messages.GlpLog1DElementCreateCommand_create, new String[]{coord});
			break;
		case 11:
			nameOfObject = new StringBuilder(roi).append(separator).append(nameOfObject).toString();
			log.glpAction(1 + 14, Messages.ElementTypeGlp_lane, nameOfObject, Messages.GlpLog1DElementCreateCommand_create, new String[]{coord});
			break;
		case 15:
			nameOfObject = new StringBuilder(roi).append(separator).append(run).append(separator).append(nameOfObject).toString();
			log.glpAction(1 + 14, Messages.ElementTypeGlp_grimace, nameOfObject, Messages.GlpLog1DElementCreateCommand_create, new String[]{coord});
			break;
		case 14:
			nameOfObject = new StringBuilder(roi).append(separator).append(run).append(separator).append(nameOfObject).toString();
			log.glpAction(1 + 14, Messages.ElementTypeGlp_band, nameOfObject, Messages.GlpLog1DElementCreateCommand_create, new String[]{coord});
			break;
		default:
			break;
		}
	}
	
	@Override		
	public boolean canUndo() 		{ return true; }

}
