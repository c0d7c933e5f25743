/*
 * Adds a lane to the region that contains a given point. runCommand packs x, y and index as string
 * parameters of a workbench command and runs it through the handler service, which reaches
 * toExecute. toExecute parses them back, finds the containing region with findRoiAt and sends a
 * shape-creation request to that region through its diagram command stack. It then sets the new
 * lane's coordinates and runs three model update commands in a fixed order. Both paths take their
 * command, parameter, element type and extended-data keys from lookupStrings, which the static
 * block fills once.
 */
package com.obnozo.labimage.tlc.band.handler;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.ILIMacroCommandHandler;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.tlc.commands.AbstractSelectionCommandHandler;
import com.obnozo.labimage.tlc.command.LaneUpdateCommand;
import com.obnozo.labimage.tlc.commands3.CreateAreaCommand;
import com.obnozo.labimage.tlc.command.ContainerUpdateCommand;
import com.obnozo.labimage.tlc.editor.OutlineDiagramEditor;
import com.obnozo.labimage.tlc.edit.parts.ImageDiagramEditPart;
import com.obnozo.labimage.tlc.edit.parts.Lane1DEditPart;
import com.obnozo.labimage.tlc.edit.parts.RoiEditPart;
import com.obnozo.labimage.tlc.nobf.data.specialization.AreaTypeTlcUtils;
import com.obnozo.labimage.tlc.nobf.edit.parts.NOAbstractNodeEditPartRoiTlc;
import com.obnozo.labimage.tlc.tools.CreateLaneTool;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IParameter;
import org.eclipse.core.commands.NotEnabledException;
import org.eclipse.core.commands.NotHandledException;
import org.eclipse.core.commands.Parameterization;
import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramCommandStack;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateViewRequest;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateViewRequestFactory;
import org.eclipse.gmf.runtime.emf.type.core.ElementTypeRegistry;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;

/**
 * This class handles Macro-to-add a Lane to a Roi. The parameters for this macro are
 * (1) x: the x location in image size coordinates in the RoiEditPart where the new lane should be inserted
 * (2) y: the y location in image size coordinates on the RoiEditPart
 * (3) index: the index of the new lane
 */
public class CreateRoiAreaMacroHandler extends AbstractSelectionCommandHandler implements ILIMacroCommandHandler {

	/**
	 * Slot 5 is the command ID; slots 1, 2 and 4 are the index, x and y parameter IDs; slot 0 is
	 * the element type; slot 3 is the extended-data key. runCommand and toExecute must use the
	 * same slot for each parameter.
	 */
	private static final String[] lookupStrings;

	static {
		String[] strings = new String[6];
		String[] array = strings;
		int offset = 0;

		String s = "";
		int state = -1;

		decode: while (true) {
			char[] chars = s.toCharArray();
			int size = chars.length;

			// Each character is XORed with a key picked by its position modulo 5, so the key
			// repeats every five characters.
			for (int i = 0, seed = i > size? 1 : size; i < seed; i++) {
				chars[i] ^= i % 5 == 0? 100 : i % 5 == 1? 99 : i % 5 == 2? 40 : i % 5 == 3? 100 : 11;
			}

			String s1 = new String(chars).intern();

			// Each pass stores its result in the next slot, from 0 up to 5, and the loop ends once
			// slot 5 is written.
			switch (state) {
			case -1:
				array[offset] = s1;

				array = strings;
				offset = 1;
				s = "";
				state = 0;
				break;
			case 0:
				array[offset] = s1;

				array = strings;
				offset = 2;
				s = "";
				state = 1;
				break;
			case 1:
				array[offset] = s1;

				array = strings;
				offset = 3;
				s = "";
				state = 2;
				break;
			case 2:
				array[offset] = s1;

				array = strings;
				offset = 4;
				s = "";
				state = 3;
				break;
			case 3:
				array[offset] = s1;

				array = strings;
				offset = 5;
				s = "";
				state = 4;
				break;
			case 4:
				array[offset] = s1;
				break decode;
			}
		}
		lookupStrings = strings;
	}

	/**
	 * Numbers are sent as decimal strings and parsed back in toExecute. Returns the handler's
	 * result, or null after printing the stack trace if the command is undefined, disabled or
	 * unhandled, or fails.
	 */
	public static Object runCommand(int x, int y, int index, int dynamic) {
		ICommandService service = (ICommandService)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getService(ICommandService.class);
		IHandlerService hservice = (IHandlerService)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getService(IHandlerService.class);

		String macroCommandID = lookupStrings[5];
		Command macroCommand = service.getCommand(macroCommandID);
		try {
			IParameter index1 = macroCommand.getParameter(lookupStrings[1]);
			IParameter xpara = macroCommand.getParameter(lookupStrings[2]);
			IParameter ypara = macroCommand.getParameter(lookupStrings[4]);

			// index1Para carries x under the slot 2 parameter and indexPara2 carries index under
			// slot 1, matching the slots toExecute reads.
			Parameterization index1Para = new Parameterization(xpara, ""+x);
			Parameterization yPara = new Parameterization(ypara, ""+y);
			Parameterization indexPara2 = new Parameterization(index1, ""+(index));
			Object result = hservice.executeCommand(new ParameterizedCommand(macroCommand,
					new Parameterization[]{index1Para, yPara, indexPara2}), null);

			return result;

		} catch (NotDefinedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		} catch (NotEnabledException e) {
			e.printStackTrace();
		} catch (NotHandledException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public Object toExecute(ExecutionEvent event) {
		// default values
		int y = -1;
		int x = -1;
		int index = -1;

		// parse parameter
		try {
			// Parsing stops at the first missing or non-numeric value, because Integer.parseInt
			// also throws NumberFormatException for null. Values parsed before it are kept and the
			// rest stay -1: x "40" with y "abc" gives x=40, y=-1, index=-1.
			String param = event.getParameter(lookupStrings[2]);
			x = Integer.parseInt(param);
			String yparse = event.getParameter(lookupStrings[4]);
			y = Integer.parseInt(yparse);
			String param3 = event.getParameter(lookupStrings[1]);
			index = Integer.parseInt(param3);

		} catch (NumberFormatException e) {
			// Use default values
		}

		// check editor
		ILIEditor activeEditor = LIEditorUtil.getLastEditor();

		// find the roi under the given coordinates
		Point point = new Point(x, y);
		RoiEditPart nearestRoi = findRoiAt(point);

		// Null is returned here, not an error result, when no editor is open or no region contains
		// the point. findRoiAt also gives null when the editor is not an OutlineDiagramEditor
		// showing an ImageDiagramEditPart.
		if(activeEditor == null || nearestRoi == null) {
			return null;
		}

		// "create" the lane for the region
		CreateViewRequest laneLabelViewRequest = CreateViewRequestFactory.getCreateShapeRequest(
				ElementTypeRegistry.getInstance().getType(lookupStrings[0]), nearestRoi
				.getDiagramPreferencesHint());
		laneLabelViewRequest.setLocation(point);
		// The extended data holds the lane position that CreateLaneTool.findLaneIndex computes
		// from the region and the point, for the creation command to use.
		laneLabelViewRequest.getExtendedData().put(lookupStrings[3],
				CreateLaneTool.findLaneIndex(nearestRoi, point, false));
			org.eclipse.gef.commands.Command laneCommand = nearestRoi.getCommand(laneLabelViewRequest);
			nearestRoi.getDiagramEditDomain().getDiagramCommandStack().execute(laneCommand);

		Collection results = DiagramCommandStack.getReturnValues(laneCommand);
		// The command's return values are mapped to edit parts, and only the first is used below.
		ArrayList lanes = CreateLaneTool.toEditParts(nearestRoi.getViewer(), results);
		// set the coordinates of the newly created lane explicitly and update the model
		if (lanes.get(0) instanceof Lane1DEditPart) {
			Lane1DEditPart lep = (Lane1DEditPart)lanes.get(0);
			// After creation, the lane's coordinates are set from the same point and the caller's
			// index.
			lep.initializeLaneCoordinates(point, false, index, false);
			CreateAreaCommand m;
			m = new CreateAreaCommand((Area)((Node)lep.getModel()).getElement(),nearestRoi, 11);
			LaneUpdateCommand laneupdate = new LaneUpdateCommand(lep.getEditingDomain(), lep);
			ContainerUpdateCommand cuc = new ContainerUpdateCommand(lep.getEditingDomain(), AreaTypeTlcUtils.getLaneFromEditPart(lep).eContainer());
			// These run in this order and outside the diagram command stack: create the area in
			// the region, update the lane, then update the lane's container. A failure prints the
			// stack trace, and the results are still returned.
			try {
				m.execute();
				laneupdate.execute(null, null);
				cuc.execute(null, null);
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
		}
		return results;
	}


	/**
	 * Returns the roi under the given point or null
	 */
	private RoiEditPart findRoiAt(Point point) {
		ILIEditor activeEditor = LIEditorUtil.getLastEditor();
		if (!(activeEditor instanceof OutlineDiagramEditor)
				|| !(((OutlineDiagramEditor)activeEditor).getDiagramEditPart() instanceof ImageDiagramEditPart)) {
			return null;
		}

		// Regions are checked in getFilteredChildrenForRois order, and the first one containing
		// the point wins. draw2d containment includes the top and left edges but not the bottom
		// and right ones, so for bounds x 10, y 10, width 100, height 50, the point (109, 59) is
		// inside and (110, 30) is not.
		for (Object child : ((ImageDiagramEditPart)((OutlineDiagramEditor)activeEditor).getDiagramEditPart()).getFilteredChildrenForRois()) {
			NOAbstractNodeEditPartRoiTlc existingArea = (NOAbstractNodeEditPartRoiTlc) child;
			if (existingArea.getBounds().contains(point) && existingArea instanceof RoiEditPart) {
				return (RoiEditPart)existingArea;
			}
		}
		return null;
	}

	@Override
	public IPreferenceStore getPreferenceStore() {
		return com.obnozo.labimage.tlc.Activator.getDefault().getPreferenceStore();
	}

	@Override
	public int getMacroFeatureID() {
		// Returns the same fixed value, 11, that toExecute passes to CreateAreaCommand.
		return 11;
	}
}
