package com.obnozo.labimage.tlc.band.handler;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.ILIMacroCommandHandler;
import com.obnozo.labimage.tlc.rf.RfValueCalculator;
import com.obnozo.labimage.tlc.commands.AbstractSelectionCommandHandler;
import com.obnozo.labimage.tlc.editor.OutlineDiagramEditor;
import com.obnozo.labimage.tlc.edit.figures.LaneFigure;
import com.obnozo.labimage.tlc.edit.parts.ImageDiagramEditPart;
import com.obnozo.labimage.tlc.edit.parts.Lane1DEditPart;
import com.obnozo.labimage.tlc.edit.parts.PeakBandEditPart;
import com.obnozo.labimage.tlc.edit.parts.RoiEditPart;
import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.nobf.data.specialization.AreaTypeTlcUtils;
import com.obnozo.labimage.tlc.tools.BandCreationTool;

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
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramCommandStack;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateViewRequest;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateViewRequestFactory;
import org.eclipse.gmf.runtime.emf.type.core.ElementTypeRegistry;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;

/**
 * This class handles Macro-to-add a Band to a Lane. The parameters for this macro are
 * (1) Rf: the center of the band on the LaneEditPart
 * (2) roi index: the index of the RoiEditPart containing the lane, starting with '1' for '1-based indexing'
 * (3) lane index: the index of the LaneEditPart to which the band should be added, starting with '1' for '1-based indexing'
 */
public class CreateLaneAreaMacroHandler extends AbstractSelectionCommandHandler implements ILIMacroCommandHandler {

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

			for (int i = 0, seed = i > size? 1 : size; i < seed; i++) {
				chars[i] ^= i % 5 == 0? 38 : i % 5 == 1? 63 : i % 5 == 2? 43 : i % 5 == 3? 12 : 73;
			}

			String s1 = new String(chars).intern();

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
	 * This runs the Macro command programmatically.
	 *
	 * @param roiIndex the 1-based index of the RoiEditPart containing the lane
	 * @param laneIndex the 1-based index of the LaneEditPart to which the band shall be added
	 * @param rfValue the Rf for the band
	 * @return the result of the command execution or null
	 */
	public static Object runCommand(int roiIndex, int laneIndex, float rfValue) {
		ICommandService service = (ICommandService)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getService(ICommandService.class);
		IHandlerService hservice = (IHandlerService)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getService(IHandlerService.class);

		String macroCommandID = lookupStrings[0];
		Command macroCommand = service.getCommand(macroCommandID);
		try {
			IParameter rfParameter = macroCommand.getParameter(lookupStrings[1]);
			IParameter roi = macroCommand.getParameter(lookupStrings[2]);
			IParameter laneParameter = macroCommand.getParameter(lookupStrings[3]);

			Parameterization rfPara = new Parameterization(rfParameter, ""+rfValue);
			Parameterization roiPara = new Parameterization(roi, ""+roiIndex);
			Parameterization lanePara = new Parameterization(laneParameter, ""+laneIndex);
			Object result = hservice.executeCommand(new ParameterizedCommand(macroCommand,
					new Parameterization[]{rfPara, roiPara, lanePara}), null);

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
		float rfValue = 0.5f;
		int roiIndex = 0;
		int laneIndex = 0;

		// parse parameter, the indices of the macro are 1-based
		try {
			String param = event.getParameter(lookupStrings[1]);
			rfValue = Float.parseFloat(param);
			String param2 = event.getParameter(lookupStrings[2]);
			roiIndex = Integer.parseInt(param2)-1;
			String param3 = event.getParameter(lookupStrings[3]);
			laneIndex = Integer.parseInt(param3)-1;
		} catch (NumberFormatException e) {
			// Use default values
		}

		// check editor
		ILIEditor activeEditor = LIEditorUtil.getLastEditor();
		if (!(activeEditor instanceof OutlineDiagramEditor)
				|| !(((OutlineDiagramEditor)activeEditor).getDiagramEditPart() instanceof ImageDiagramEditPart)) {
			return CommandResult.newErrorCommandResult(Messages.CommandResultError_InvalidEditor);
		}

		// check roi
		ArrayList rois = ((ImageDiagramEditPart) ((OutlineDiagramEditor) activeEditor).getDiagramEditPart()).getFilteredChildrenForRois();
		if (roiIndex < 0 || roiIndex>=rois.size()) {
			return CommandResult.newErrorCommandResult(Messages.CommandResultError_InvalidRoi+(roiIndex+1));
		}
		RoiEditPart roi = (RoiEditPart) rois.get(roiIndex);

		// check lane
		ArrayList lanes = roi.getFilteredChildrenForLanes();
		if (laneIndex < 0 || laneIndex>=lanes.size()) {
			return CommandResult.newErrorCommandResult(Messages.CommandResultError_InvalidLane+(laneIndex+1));
		}
		Lane1DEditPart lane = (Lane1DEditPart) lanes.get(laneIndex);

		// compute point for the Rf value:
		Point location = computePointInLane(lane, rfValue);

		// add band
	    CreateViewRequest laneLabelViewRequest = CreateViewRequestFactory.getCreateShapeRequest(
	    		ElementTypeRegistry.getInstance().getType(lookupStrings[4]), roi
	    		.getDiagramPreferencesHint());
	    laneLabelViewRequest.setLocation(location);
	    laneLabelViewRequest.getExtendedData().put(lookupStrings[5],
				BandCreationTool.findInsertIndex(lane, location));
		org.eclipse.gef.commands.Command laneCommand = lane.getCommand(laneLabelViewRequest);
		lane.getDiagramEditDomain().getDiagramCommandStack().execute(laneCommand);
		Collection results = DiagramCommandStack.getReturnValues(laneCommand);

		ArrayList areas = AreaTypeTlcUtils.getNewlyCreatedEditParts(roi.getViewer(), results);

		// set the location of the newly created band explicitly
		if (areas.get(0) instanceof PeakBandEditPart) {
			BandCreationTool.addBandAt(areas.get(0), location);
		}

		return results;
	}

	/**
	 * Computes the point on a lane belonging to the given Rf value.
	 * @param lane the lane
	 * @param rf the rf value
	 * @return the point
	 */
	private Point computePointInLane(Lane1DEditPart lane, float rf) {
		RfValueCalculator rfCalculator = new RfValueCalculator((RoiEditPart) lane.getParent());
		int y = rfCalculator.computeYforRfInLane(lane, rf);

		LaneFigure laneFigure = (LaneFigure)lane.getFigure();

		double x = laneFigure.getSplineFitter(true).computeValue(y);
		double x1 = laneFigure.getSplineFitter(false).computeValue(y);

		x = 0.5*(x+x1);

		Point p = new PrecisionPoint(x, y);
		return p;
	}

	@Override
	public IPreferenceStore getPreferenceStore() {
		return com.obnozo.labimage.tlc.Activator.getDefault().getPreferenceStore();
	}

	@Override
	public int getMacroFeatureID() {
		return 11;
	}
}
