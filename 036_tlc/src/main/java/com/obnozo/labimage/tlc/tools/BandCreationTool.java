package com.obnozo.labimage.tlc.tools;

import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.workflow.external.tools.LIAbstractWorkflowCreationTool;
import com.obnozo.labimage.tlc.command.ContainerUpdateCommand;
import com.obnozo.labimage.tlc.command.ElementPositionCommand;
import com.obnozo.labimage.tlc.commands3.CreateAreaCommand;
import com.obnozo.labimage.tlc.edit.parts.Lane1DEditPart;
import com.obnozo.labimage.tlc.edit.parts.PeakBandEditPart;
import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.nobf.data.specialization.AreaTypeTlcUtils;
import com.obnozo.labimage.tlc.nobf.preferences.PreferenceConstants;

import datamodelTlc.AreaTlcPeak;
import datamodelTlc.AreaTlcRun;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.draw2d.Cursors;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.commands.Command;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramCommandStack;
import org.eclipse.gmf.runtime.emf.type.core.ElementTypeRegistry;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.graphics.Cursor;

public class BandCreationTool extends LIAbstractWorkflowCreationTool {

	/**
	 * [0] key of the insert index in the extended data, [1] element type id
	 */
	private static final String[] STRINGS;
	static {
		String[] strings = new String[2];
		strings[0] = decode("");
		strings[1] = decode("");
		STRINGS = strings;
	}

	/**
	 * XOR each character with a key depending on its position
	 */
	private static String decode(String str) {
		char[] array = str.toCharArray();
		for (int i = 0; i < array.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 85; break;
				case 1: key = 80; break;
				case 2: key = 79; break;
				case 3: key = 8; break;
				default: key = 20; break;
			}
			array[i] = (char) (array[i] ^ key);
		}
		return new String(array).intern();
	}

	/**
	 * default constructor
	 */
	public BandCreationTool() {
		super(ElementTypeRegistry.getInstance().getType(STRINGS[1]));
		setDefaultCursor(Cursors.ARROW);
		setDisabledCursor(Cursors.NO);
	}

	@Override
	public boolean isEnabled() {
		if (LIRightManager.getInstance().isProjectReadOnly()) {
			return false;
		}		
		return true;
	}
	
	/**
	 * Adds the insert index of the new band to the target request
	 */
	@Override
	protected void updateTargetRequest() {
		//Do standard
		super.updateTargetRequest();
		//Add the insert index to the extended data
		getTargetRequest().getExtendedData().put(STRINGS[0], findInsertIndex(getTargetEditPart(), getLocation()));
	}

	/**
	 * execute the current command and select the created objects
	 * 
	 * @param type
	 *            the command's request's type
	 */
	@Override
	protected void performCreation(int type) {
		antiScroll = true;
		EditPartViewer viewer = getCurrentViewer();
		Command com = getCurrentCommand();
		executeCurrentCommand();
		selectAddedObject(viewer, DiagramCommandStack.getReturnValues(com));
		antiScroll = false;
	}
	
	/**
	 * avoid autotrigger of drag&drop functionality
	 */
	@Override
	protected boolean handleDragInProgress() {
		return false;
	}

	/**
	 * select added Bands
	 */
	@Override
	protected void selectAddedObject(EditPartViewer viewer, Collection newObjects) {
		// get band editparts from new objects.
		List editParts = AreaTypeTlcUtils.getNewlyCreatedEditParts(viewer, newObjects);
		if (!editParts.isEmpty()) {
			
			//Set correct peak, using a start location set from outside if there is one
			if (startLocation==null) {
				startLocation = getStartLocation();
			}
			addBandAt(editParts.get(0), startLocation);
			startLocation = null;
			viewer.setSelection(new StructuredSelection(editParts));
		}
	}
	
	/**
	 * find insert index for a new peak
	 * @param targetEditPart
	 * @param location 
	 * @return an appropriate index, -2 if too close to the previous band
	 */
	public static int findInsertIndex(EditPart targetEditPart, Point location) {
		// check whether we hit a track on a specific position.
		if (targetEditPart instanceof Lane1DEditPart) {
			Point point = location.getCopy();
			Lane1DEditPart lane1dEditPart = ((Lane1DEditPart) targetEditPart);
			lane1dEditPart.getFigure().translateToRelative(point);
			
			AreaTlcRun lane = AreaTypeTlcUtils.getLaneFromEditPart(lane1dEditPart);
			int index = -1;
			int lastPoint = ((Coordinate) lane.getCoordinates().get(0)).getY();
			for (Iterator itr = lane.getChildren().iterator(); itr.hasNext(); ){
				AreaTlcPeak band = (AreaTlcPeak) itr.next();
				index ++;
				if (((Coordinate) band.getCoordinates().get(0)).getY() > point.y) {
					if (((Coordinate) band.getCoordinates().get(0)).getY() - lastPoint < 3) {
						return -2;
					}
					return index;
				}
				lastPoint = ((Coordinate) band.getCoordinates().get(1)).getY();
			}
			
			// error threshold
			if (((Coordinate) lane.getCoordinates().get(lane.getCoordinates().size()/2)).getY() - lastPoint< 3) {
				return -2;
			}

			return -1;
		}
		return -1;
	}
	
	/**
	 * add band to lane at position.
	 * 
	 * @param object
	 *            edit part as object.
	 * @param location in lane.
	 */
	public static void addBandAt(Object object, Point location) {
		if (object instanceof PeakBandEditPart) {
			PeakBandEditPart bandEditPart = (PeakBandEditPart) object;
			bandEditPart.setPeakFromPoint(location, true, true);
			
			ElementPositionCommand cmd = new ElementPositionCommand(bandEditPart.getEditingDomain(), bandEditPart);
			ContainerUpdateCommand containerUpdateCommand = new ContainerUpdateCommand(bandEditPart.getEditingDomain(), AreaTypeTlcUtils
					.getBandFromEditPart(bandEditPart).eContainer());
			
			CreateAreaCommand com = new CreateAreaCommand(bandEditPart, 14);
			
			try {
				com.execute();
				cmd.execute(null, null);
				containerUpdateCommand.execute(null, null);
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
		}
	}
	
	private Point startLocation;
	
	public void setStartLocation(Point startLocation) {
		this.startLocation = startLocation;
	}

	@Override
	public String getKey() {
		return PreferenceConstants.PREF_WORKFLOW_BANDS_ADD;
	}

	/**
	 * disabled cursor
	 */
	@Override
	public Cursor getDisabledCursor() {
		return super.getDisabledCursor();
	}

	/**
	 * default cursor
	 */
	@Override
	public Cursor getDefaultCursor() {
		return super.getDefaultCursor();
	}

	@Override
	public String getStatusBarMessage() {
		return Messages.CreateBandTool_toolStatuslineMessage;
	}
}
