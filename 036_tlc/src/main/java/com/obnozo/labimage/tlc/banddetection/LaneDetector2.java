/*
 * Runs automatic lane detection on each given ROI of a TLC diagram and turns every lane found into
 * a child area with its own diagram node. detectLanes crops the project's second image to the ROI
 * polygon, configures a LaneDetector from the ROI's own settings or the global options, runs it in
 * a progress dialog and passes the resulting polygons to placeLanes. placeLanes stretches each
 * lane polygon vertically between two spline fitters taken from the ROI figure, shifts it into
 * diagram coordinates, names it and adds it to the ROI, creating its node through createLaneNode.
 * The labels field carries the settings summary from detectLanes to the log entry written in
 * placeLanes, so placeLanes must run only after detectLanes has filled it for the same ROI.
 */
package com.obnozo.labimage.tlc.banddetection;

import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.math.external.datastructures.LIPolygon;
import com.obnozo.labimage.core.math.external.fitting.fitters.ILIFitter;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectFactory;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.ProjectImageUtil;
import com.obnozo.labimage.tlc.combo.LaneAutoWidthOption;
import com.obnozo.labimage.tlc.combo.LaneEqualWidthOption;
import com.obnozo.labimage.tlc.combo.LaneModeOption;
import com.obnozo.labimage.tlc.combo.LaneWidthHintOption;
import com.obnozo.labimage.tlc.edit.figures.RoiFigure;
import com.obnozo.labimage.tlc.edit.parts.RoiEditPart;
import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.commands3.CreateAreaCommand;
import com.obnozo.labimage.tlc.nobf.data.specialization.AreaTypeTlcUtils;
import com.obnozo.labimage.tlc.nobf.preferences.PreferenceConstants;

import datamodelTlc.AreaTlcRoi;

import ij.ImagePlus;
import ij.process.ImageProcessor;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramEditPart;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramCommandStack;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateViewRequestFactory;
import org.eclipse.gmf.runtime.emf.type.core.ElementTypeRegistry;
import org.eclipse.gmf.runtime.emf.type.core.IElementType;
import org.eclipse.gmf.runtime.gef.ui.figures.DefaultSizeNodeFigure;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.gmf.runtime.notation.impl.BoundsImpl;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * Detects the lanes in a particular {@link RoiEditPart} and determines the vertical position of the lane.
 *
 */
public class LaneDetector2 {

	/**
	 * Created in the static block and used by placeLanes to write the start and end log entries.
	 */
	private static LILog log;
	/**
	 * Rebuilt for every ROI in detectLanes as a list of the detection settings used, then passed
	 * as the detail strings of placeLanes' first log entry.
	 */
	private ArrayList<String> labels;

	/**
	 * Detection algorithm starts.
	 */
	public void detectLanes(DiagramEditPart diagramEditPart, RoiEditPart[] roiEditParts) {
		//Prepare the image for the lane detection.
		ArrayList<LIPolygon> lanes;
		Diagram diagram = (Diagram) diagramEditPart.getModel();
		Project project = (Project) diagram.getElement();
		// One image is shared by all ROIs, and each ROI works on its own duplicate of its
		// processor.
		ImagePlus image2DPlus = ProjectImageUtil.getSecondImagePlus(project);
		for (int i = 0; i < roiEditParts.length; i++) {
			RoiEditPart roiEditPart = roiEditParts[i];
			LIPolygon lanePolygon;
			AreaTlcRoi roi = AreaTypeTlcUtils.getRoiFromEditPart(roiEditPart);
			//Check if there are already some subAreas in the roi. If there are some subAreas stored you can decide to overwrite
			if(roi.getChildren().size() > 0) {
				Display display = PlatformUI.getWorkbench().getDisplay();
				// Declining stops the whole method, so any ROIs later in the array are not
				// processed either, while accepting removes all existing children before
				// detection.
				if(!MessageDialog.openQuestion(display.getActiveShell(), Messages.DialogTitle_attention, NLS.bind(Messages.LaneDetector_containsChildrenDialogMessage, roi.getName()))) {
					return;
				}
				else roi.getChildren().clear();
			}
			//Convert the roi to a lanePolygon.
			lanePolygon = new LIPolygon();
			for (Coordinate coordinate : roi.getCoordinates()) {
				lanePolygon.addPoint(coordinate.getX(), coordinate.getY());
			}
			// An ROI with no stored coordinates falls back to the polygon points of its figure, so
			// the lane polygon is never built from both sources.
			if (roi.getCoordinates().size() == 0) {
				DefaultSizeNodeFigure roiFigure = (DefaultSizeNodeFigure) roiEditPart.getFigure();
				PointList list = roiFigure.getPolygonPoints();
				for (int j = 0; j < list.size(); j++) lanePolygon.addPoint(list.getPoint(j).x, list.getPoint(j).y);
			}

			// The processor is duplicated so that setting the ROI and cropping leave the project
			// image untouched, and crop keeps only the polygon's bounding rectangle, which puts
			// all lane polygons in that rectangle's frame.
			ImageProcessor targetProcessor = image2DPlus.getProcessor().duplicate();
			targetProcessor.setRoi(lanePolygon.getAWTPolygon());
			targetProcessor = targetProcessor.crop();

			lanes = new ArrayList<LIPolygon>();
			labels = new ArrayList<String>();
			ProgressMonitorDialog progress = new ProgressMonitorDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell());
			ImagePlus croppedImageplus = new ImagePlus("", targetProcessor);
			// The detector fills the lanes list it is given, which is why lanes is checked after
			// the run instead of reading a return value.
			LaneDetector laneDetector = new LaneDetector(croppedImageplus, lanes);
			// Each of the four settings below follows the same rule: a non-null value stored on
			// the ROI wins, and null falls back to the current global option, with the chosen
			// value also recorded in labels.
			Integer ambigious = roi.getLaneSearchMode();
			if (ambigious != null) {
				laneDetector.setMode(ambigious);
				labels.add(Messages.LaneDetector_GLP_laneModeLabel + LaneModeOption.getInstance().getButtonLabels()[ambigious]);
			}
			else {
				laneDetector.setMode(LaneModeOption.getInstance().getCurrentSelection());
				labels.add(Messages.LaneDetector_GLP_laneModeLabel + LaneModeOption.getInstance().getButtonLabels()[LaneModeOption.getInstance().getCurrentSelection()]);
			}
			Boolean autoDetect = roi.isLaneSearchAutoLaneWidth();
			if (autoDetect != null) {
				laneDetector.setRefinement(autoDetect);
				labels.add(Messages.LaneDetector_GLP_laneAutoDetectWidthLabel + autoDetect);
			}
			else {
				laneDetector.setRefinement(LaneAutoWidthOption.getInstance().getCurrentSelection());
				labels.add(Messages.LaneDetector_GLP_laneAutoDetectWidthLabel + LaneAutoWidthOption.getInstance().getCurrentSelection());
			}
			Boolean merge = roi.isLaneSearchEqualLaneWidth();
			if (merge != null) {
				laneDetector.setMerge(merge);
				labels.add(Messages.LaneDetector_GLP_laneEqualLaneWidthLabel + merge);
			}
			else {
				laneDetector.setMerge(LaneEqualWidthOption.getInstance().getCurrentSelection());
				labels.add(Messages.LaneDetector_GLP_laneEqualLaneWidthLabel + LaneEqualWidthOption.getInstance().getCurrentSelection());
			}
			Double peak = roi.getLaneSearchWidthHint();
			if (peak != null) {
				laneDetector.setPeak(peak);
				// The width hint is only logged here when refinement is off; with refinement on it
				// is logged after the run instead.
				if (!laneDetector.getRefinement()) labels.add(Messages.LaneDetector_GLP_laneWidthHintLabel + peak);
			}
			else {
				laneDetector.setPeak(LaneWidthHintOption.getInstance().getCurrentValue());
				if (!laneDetector.getRefinement()) labels.add(Messages.LaneDetector_GLP_laneWidthHintLabel + LaneWidthHintOption.getInstance().getCurrentValue());
			}
			try {
				// Runs the detector in a forked thread and without a cancel button, blocking until
				// it finishes.
				progress.run(true, false, laneDetector);
				//Retry with peaks from 3 to 1000 if nothing was found with the default range
				if(lanes.size() == 0 && laneDetector.getMinPeak() == 20 && laneDetector.getMaxPeak() == 200) {
					laneDetector.setMinPeak(3);
					laneDetector.setMaxPeak(1000);
					progress.run(true, false, laneDetector);
				}
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// With refinement on, the label records the global width hint option rather than the
			// value passed to setPeak.
			if (laneDetector.getRefinement()) labels.add(Messages.LaneDetector_GLP_laneWidthHintLabel + LaneWidthHintOption.getInstance().getCurrentValue());
			//lanes are calculated
			if (lanes.size() == 0) {
				Display display = PlatformUI.getWorkbench().getDisplay();
				MessageDialog.openInformation(display.getActiveShell(), Messages.DialogTitle_information, Messages.LaneDetector_noLanesFoundDialogMessage);
			}
			else {
				placeLanes(roiEditPart, lanes);
				// Clearing and then restoring the selection re-applies the selection state to the
				// ROI once the new lane areas exist.
				if (roiEditPart.getSelected() != EditPart.SELECTED_NONE) {
					int selected = roiEditPart.getSelected();
					roiEditPart.setSelected(EditPart.SELECTED_NONE);
					roiEditPart.setSelected(selected);
				}
			}
		}
	}

	/**
	 * On calculated lane place and fit in the lanes.
	 * @param roiEditPart
	 * @param lanes
	 */
	private void placeLanes(RoiEditPart roiEditPart, ArrayList<LIPolygon> lanes) {
		// The semantic Area behind the ROI's notation node becomes the parent of every new lane
		// area.
		Area roi = (Area) ((Node)roiEditPart.getModel()).getElement();

		// get lower and upper spline for the fitting
		RoiFigure roiFigure = (RoiFigure) roiEditPart.getFigure();
		// The fitter obtained with 8 supplies the top edge of each lane and the one obtained with
		// 32 supplies the bottom edge, both evaluated in diagram coordinates.
		ILIFitter lowerSplineFitter = roiFigure.getSplineFitter(8);
		ILIFitter upperSplineFitter = roiFigure.getSplineFitter(32);

		//write glp
		log.glpAction(
				13,
				Messages.ElementTypeGlp_roi,
				roi.getName(),
				Messages.LaneDetector_GLP_AutoLaneDetection,
				labels.toArray(new String[]{}));

		for(int iLane = 0; iLane < lanes.size(); iLane++) {
			// These bounds are the offset that turns crop-frame lane coordinates into diagram
			// coordinates, matching the crop done in detectLanes.
			Rectangle bounds = roiFigure.getPolygonPoints().getBounds();
			Node laneNode = createLaneNode(roiEditPart);
			// If a node cannot be created the method returns at once, skipping the remaining lanes
			// and the closing log entry.
			if(laneNode == null) return;
			BoundsImpl bounds2 = (BoundsImpl) laneNode.getLayoutConstraint();
			LIPolygon lanePolygon = lanes.get(iLane);
			// convert coordinate to image coordinate
			// adjust y-position of polygon
			// call upper and lower spline
			double xSpline = (lanePolygon.getPoint(lanePolygon.getNumberOfPoints() / 2).getX() + lanePolygon.getPoint(lanePolygon.getNumberOfPoints() / 2 - 1).getX()) / 2.0
					+ bounds.x;
			double lower = lowerSplineFitter.computeValue(xSpline);
			double upper = upperSplineFitter.computeValue(xSpline);
			int distanceToTop = (int)Math.round(lower  - bounds.y);
			int distanceToDown = (int)Math.round(bounds.y + bounds.height - 1 - upper);
			lanePolygon.getPoint(0).setY(distanceToTop);
			lanePolygon.getPoint(lanePolygon.getNumberOfPoints()-1).setY(distanceToTop);
			lanePolygon.getPoint(lanePolygon.getNumberOfPoints() / 2 - 1).setY(lanePolygon.getPoint(lanePolygon.getNumberOfPoints() / 2 - 1).getY() - distanceToDown);
			lanePolygon.getPoint(lanePolygon.getNumberOfPoints() / 2).setY(lanePolygon.getPoint(lanePolygon.getNumberOfPoints() / 2).getY() - distanceToDown);
			// add new areas for the detected lanes
			if(lanePolygon.getNumberOfPoints() >= 4) {
				// The node's layout bounds are taken from the polygon in the crop frame, without
				// the offset that the coordinates below add.
				java.awt.Rectangle bounds3 = lanePolygon.getAWTPolygon().getBounds();
				bounds2.setX(bounds3.x);
				bounds2.setY(bounds3.y);
				bounds2.setWidth(bounds3.width);
				bounds2.setHeight(bounds3.height);
				Area laneArea = (Area) laneNode.getElement();
				// The lane name comes from the preference pattern, where every match of the second
				// lookup string, used as a regular expression, is replaced by the one-based lane
				// number.
				laneArea.setName(Activator.getDefault().getPreferenceStore().getString(PreferenceConstants.PREF_NAMEPATTERN_LANE).replaceAll(lookupStrings[1], ""+(iLane+1)));
				roi.getChildren().add(laneArea);
				for (int iPoint = 0; iPoint < lanePolygon.getNumberOfPoints(); iPoint++) {
					Coordinate coordinate = DatamodelProjectFactory.eINSTANCE.createCoordinate();
					coordinate.setX((int) Math.round(lanePolygon.getPoint(iPoint).getX()) + bounds.x);
					coordinate.setY((int) Math.round(lanePolygon.getPoint(iPoint).getY()) + bounds.y);
					laneArea.getCoordinates().add(coordinate);
				}
				// The command is executed directly and not through a command stack.
				new CreateAreaCommand(laneArea, roiEditPart, 11).execute();
			}
		}

		//Write glp
		log.glpAction(
				14,
				Messages.ElementTypeGlp_roi,
				roi.getName(),
				Messages.LaneDetector_GLP_AutoLaneDetection,
				null);
	}

	/**
	 * @return the created lane {@code Node}, or {@code null} if none was created
	 */
	public static Node createLaneNode(
	 RoiEditPart roiEditPart) {

	// get the type of the new node
	IElementType elementType = ElementTypeRegistry.getInstance().getType(lookupStrings[0]);

	// create the creation request
	CreateRequest request = CreateViewRequestFactory.getCreateShapeRequest(
	   elementType,
	   roiEditPart.getDiagramPreferencesHint());
	// The command comes from the ROI edit part and is executed at once, not through a command
	// stack. Its return values are then scanned, and the first one that adapts to a View that is a
	// Node is returned.
	Command command = roiEditPart.getCommand(request);
	command.execute();
	for(Object commandResult : DiagramCommandStack.getReturnValues(command)) {
	   if (commandResult instanceof IAdaptable) {
	  View view = (View) ((IAdaptable) commandResult).getAdapter(View.class);
	  if (view != null) if(view instanceof Node) return (Node) view;
	   }
	}
	return null;
	}

	/**
	 * Filled once in the static block: index 0 is the element type id used by createLaneNode, and
	 * index 1 is the pattern replaced in lane names.
	 */
	private static final String[] lookupStrings;

	static {
		String[] laneDetectorStrings = new String[2];
		laneDetectorStrings[0] = decode("");
		laneDetectorStrings[1] = decode("");
		lookupStrings = laneDetectorStrings;
		log = new LILog(LaneDetector2.class);
	}

	/**
	 * Decodes a string hidden by XOR with a repeating five-value key.
	 */
	private static String decode(String encoded) {
		// Each character is XORed with the key value chosen by its position modulo 5, so the sixth
		// character uses the same key as the first. An empty input comes back empty, and the
		// result is interned.
		char[] arrayOfChar = encoded.toCharArray();
		int current = 0;
		while (current < arrayOfChar.length) {
			switch (current % 5) {
			case 0:
				arrayOfChar[current] = (char) (arrayOfChar[current] ^ 0x47);
				break;
			case 1:
				arrayOfChar[current] = (char) (arrayOfChar[current] ^ 0xC);
				break;
			case 2:
				arrayOfChar[current] = (char) (arrayOfChar[current] ^ 0x53);
				break;
			case 3:
				arrayOfChar[current] = (char) (arrayOfChar[current] ^ 0x3B);
				break;
			default:
				arrayOfChar[current] = (char) (arrayOfChar[current] ^ 0x25);
			}
			current++;
		}
		return new String(arrayOfChar).intern();
	}
}
