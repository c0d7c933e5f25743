/*
 * Writes a GLP audit log entry when an area is deleted; the command itself removes nothing.
 * logAction reads the element to destroy from the DestroyElementRequest and takes its name and
 * coordinates if it is an Area. It then climbs the EMF containment from a possible AreaTlcRun up
 * to an AreaTlcRoi to collect the run and ROI names. The action code adds an undo or redo prefix
 * to the logged delete verb. The type code chooses the element label and how the names are
 * combined.
 */
package com.obnozo.labimage.tlc.commands3;

import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.tlc.external.Messages;

import datamodelTlc.AreaTlcRoi;
import datamodelTlc.AreaTlcRun;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gef.commands.Command;
import org.eclipse.gmf.runtime.emf.type.core.requests.DestroyElementRequest;

public class DestroyAreaCommand extends Command {
	
	private static LILog log = new LILog (DestroyAreaCommand.class);
	
	DestroyElementRequest request;
	int type;
	
	/**
	 * Action codes passed to logAction. execute passes EXECUTE, which adds no prefix.
	 */
	private static final int EXECUTE = 0;
	private static final int UNDO = 1;
	private static final int REDO = 2;
	
	public DestroyAreaCommand(DestroyElementRequest request, int type) {
		this.request = request;
		this.type=type;
	}
	
	@Override
	public void execute() {
		logAction(EXECUTE);
	}
	
	private static final String separator = "";
	
	private void logAction(int action) {
		String nameOfObject = Messages.DialogMessage_notAvailable;
		String roi = Messages.DialogMessage_notAvailable;
		String run = Messages.DialogMessage_notAvailable;
		// Coordinates are appended after this label as "(x;y)" per point, in list order.
		String coord = Messages.GlpLog1DElementCommand_coordinates;
				
		// The element must not be null, because eContainer is called on it before any type check.
		EObject object = request.getElementToDestroy();
		
		EObject parent = object.eContainer();
		if(object instanceof Area){
			Area area = (Area) object;
			nameOfObject = area.getName();
			EList<Coordinate> bv = area.getCoordinates();
			for (int i=0; i<bv.size(); i++) { 
				Coordinate pos = (Coordinate) bv.get(i);
				coord += new StringBuilder("(")
				.append(pos.getX()).append(";")
				.append(pos.getY()).append(")")
				.toString();
			}
		}

		// When the container is a run, its container is then tested as the ROI. Otherwise the
		// direct container is tested as the ROI, and the run stays not available.
		if(parent instanceof AreaTlcRun){
			AreaTlcRun run_ = (AreaTlcRun) parent;
			run = new StringBuilder("(")
			.append(run_.getName()).append(")")
			.toString();
			parent = run_.eContainer();
		}
		
		if(parent instanceof AreaTlcRoi){
			AreaTlcRoi roi_ = (AreaTlcRoi) parent;
			roi = new StringBuilder("(")
			.append(roi_.getName()).append(")")
			.toString();
		}
		
		// Stays empty for EXECUTE and any unknown action code, so the logged action is just the
		// delete text.
		String preDeleteAction = "";
		
		switch (action) {
		case UNDO:
			preDeleteAction = Messages.GlpLog1DElementCommand_undo;
			break;
		case REDO:
			preDeleteAction = Messages.GlpLog1DElementCommand_redo;
			break;
		case EXECUTE:
		default:
			break;
		}
		
		String action_ = new StringBuilder(preDeleteAction)
		              .append(Messages.GlpLog1DElementDeleteCommand_delete).toString();

		// element type code; other codes are not logged
		switch (this.type) {
		// Code 10 logs the bare name with no ROI prefix. Codes 12 and 11 put the ROI before the
		// name, and codes 15 and 14 put the ROI and the run. Other codes log nothing.
		case 10:
			log.glpAction(1 + 15, Messages.ElementTypeGlp_roi, nameOfObject, action_, new String[]{coord});
			break;
		case 12:
			nameOfObject = new StringBuilder(roi).append(separator).append(nameOfObject).toString();
			log.glpAction(1 + 15, Messages.Rf, nameOfObject, action_, new String[]{coord});
			break;
		case 11:
			nameOfObject = new StringBuilder(roi).append(separator).append(nameOfObject).toString();
			log.glpAction(1 + 15, Messages.ElementTypeGlp_lane, nameOfObject, action_, new String[]{coord});
			break;
		case 15:
			nameOfObject = new StringBuilder(roi).append(separator).append(run).append(separator).append(nameOfObject).toString();
			log.glpAction(1 + 15, Messages.ElementTypeGlp_grimace, nameOfObject, action_, new String[]{coord});
			break;
		case 14:
			nameOfObject = new StringBuilder(roi).append(separator).append(run).append(separator).append(nameOfObject).toString();
			log.glpAction(1 + 15, Messages.ElementTypeGlp_band, nameOfObject, action_, new String[]{coord});
			break;
		default:
			break;
		}
	}
	
	@Override		
	public boolean canUndo() 		{ return true; }

}
