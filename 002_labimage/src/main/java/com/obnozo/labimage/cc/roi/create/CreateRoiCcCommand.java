/*
 * Creates a new AreaRoiCc in a ProjectCc from a GMF create request and links it to an analysis.
 * doDefaultElementCreation reads the shape type parameter, then lets configureRoi set the name, a
 * time-based id, coordinates clamped to the project's second image, the computed area and a GLP
 * log entry. After that it adds the ROI to the project and calls addAnalyses. Rectangles and
 * ellipses get coordinates from buildRectangleCoordinates, polygons from buildPolygonCoordinates,
 * and each builder also returns text for the log. A RuntimeException during configuration is
 * logged, and the ROI is still added.
 */
package com.obnozo.labimage.cc.roi.create;

import com.obnozo.labimage.cc.Activator;
import com.obnozo.labimage.cc.commands.CcHelper;
import com.obnozo.labimage.cc.external.Messages;
import com.obnozo.labimage.cc.preferences.StoragePaths;
import com.obnozo.labimage.cc.support.FlowCounter;
import com.obnozo.labimage.core.diagram.external.helper.LIHelperLabImage;
import com.obnozo.labimage.core.diagram.external.helper.LIHelperModelImageJ;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectFactory;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.core.model.datamodelProject.ShapeType;

import datamodelCc.Analysis;
import datamodelCc.AreaRoiCc;
import datamodelCc.DatamodelCcFactory;
import datamodelCc.DatamodelCcPackage;
import datamodelCc.ProjectCc;

import ij.ImagePlus;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.emf.type.core.commands.CreateElementCommand;
import org.eclipse.gmf.runtime.emf.type.core.requests.CreateElementRequest;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.jface.preference.IPreferenceStore;

public class CreateRoiCcCommand extends CreateElementCommand {
	/**
	 * Unmasked once at class load: index 4 is the shape-type key, 3 the bounds key, 6 the
	 * polygon-points key, 0 the pattern replaced in the name template and 5 the preference key
	 * consulted by addAnalyses.
	 */
	private static final String[] strings = { decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode("") };
	private static LILog log = new LILog(CreateRoiCcCommand.class);

	public CreateRoiCcCommand(CreateElementRequest request) {
		super(request);
	}

	// Strings are stored masked with a repeating five-character XOR key
	private static String decode(String masked) {
		// Same scheme as in CreateExcludingRoiCcCommand but with its own five key values; XORing
		// twice returns the input, and interning makes each use share one instance.
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 68;
				break;
			case 1:
				key = 32;
				break;
			case 2:
				key = 95;
				break;
			case 3:
				key = 104;
				break;
			default:
				key = 8;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	@Override
	protected EObject getElementToEdit() {
		// A View container is unwrapped to its semantic element, which is the ProjectCc that
		// doDefaultElementCreation casts to.
		EObject container = ((CreateElementRequest) this.getRequest())
				.getContainer();
		if (container instanceof View)
			container = ((View) container).getElement();

		// Ties this command to CreateExcludingRoiCcCommand through two static fields: each call
		// here may bump its counter, and each call there may bump FlowCounter.value.
		if (FlowCounter.value != 0) {
			CreateExcludingRoiCcCommand.counter++;
		}
		return container;
	}

	@Override
	protected EClass getEClassToEdit() {
		// ProjectCc is reported as the edited type, matching the cast in doDefaultElementCreation.
		return DatamodelCcPackage.eINSTANCE.getProjectCc();
	}

	@Override
	protected EObject doDefaultElementCreation() {

		// Create element
		AreaRoiCc roi = DatamodelCcFactory.eINSTANCE.createAreaRoiCc();

		// -1 marks a missing or non-Integer parameter; configureRoi then matches no shape case, so
		// no coordinates are stored and the logged configuration is empty.
		int shapeType = -1;
		if (getCreateRequest().getParameters().containsKey(
				CreateRoiCcCommand.strings[4])) {
			if (getCreateRequest().getParameters().get(
					CreateRoiCcCommand.strings[4]) instanceof Integer) {
				shapeType = ((Integer) getCreateRequest().getParameters().get(
						CreateRoiCcCommand.strings[4]));
			}
		}

		// Any container that is not a ProjectCc throws ClassCastException here, before the ROI is
		// configured or added.
		ProjectCc project = (ProjectCc) getElementToEdit();

		// Configure element
		configureRoi(project, roi, shapeType);

		// Add element to project
		try {
			// An exception from the add is printed, and addAnalyses and the return still follow.
			project.getAreaRoiCCs().add(roi);
		} catch (Exception e) {
			e.printStackTrace();
		}

		addAnalyses(project, roi);

		return roi;
	}

	private void addAnalyses(ProjectCc project, AreaRoiCc roi) {
		EList<Analysis> analysisList = project.getAnalyses();
		// A project without analyses always gets a new one; otherwise the boolean preference under
		// strings[5] picks either a new analysis, passed with true, or the project's first
		// existing analysis, passed with false.
		if (analysisList.size() == 0) {
			CcHelper.addAnalysisAndAssignRois(project, CcHelper
					.createNewAnalysis(), true, roi);
		} else {
			IPreferenceStore store = Activator.getDefault().getPreferenceStore();
			if (store.getBoolean(CreateRoiCcCommand.strings[5])) {
				CcHelper.addAnalysisAndAssignRois(project, CcHelper
						.createNewAnalysis(), true, roi);
			} else {
				CcHelper.addAnalysisAndAssignRois(project, analysisList.get(0),
						false, roi);
			}
		}

	}

	private void configureRoi(ProjectCc project, AreaRoiCc roi, int shapeType) {
		try {
			// The index is taken before the ROI is added: with four ROIs in the project the name
			// gets 5. replaceAll treats strings[0] as a regular expression.
			int index = project.getAreaRoiCCs().size() + 1;
			IPreferenceStore store = Activator.getDefault().getPreferenceStore();
			String storageText = store.getString(StoragePaths.runtimeText10);
			storageText = storageText.replaceAll(
					CreateRoiCcCommand.strings[0], index + "");
			roi.setName(storageText);

			roi.setId(Messages.GlpLogCCElementType_roi
					+ System.currentTimeMillis());

			// Shape, coordinates, size and the log entry are set only when the request's raw
			// container is a Project; otherwise the ROI keeps just its name and id.
			EObject container = getCreateRequest().getContainer();
			if (container instanceof Project) {
				Project projectModel = (Project) container;
				// This image's width and height bound the rectangle; when it is null the rectangle
				// builder stores no coordinates.
				ImagePlus imgPlus = CcHelper.getSecondImagePlus(projectModel);

				String config = "";
				switch (shapeType) {
				case 0:
					config = Messages.RoiCcCreateElementCommand_0
							+ " "
							+ ShapeType.RECTANGLE.getLiteral()
							+ CreateRoiCcCommand.strings[1];
					roi.setShapeType(0);
					config += buildRectangleCoordinates(roi, imgPlus);
					break;

				case 1:
					config = Messages.RoiCcCreateElementCommand_0
							+ " "
							+ ShapeType.ELLIPSE.getLiteral()
							+ CreateRoiCcCommand.strings[1];
					roi.setShapeType(1);
					config += buildRectangleCoordinates(roi, imgPlus);
					break;

				case 2:
					config = Messages.RoiCcCreateElementCommand_0
							+ " "
							+ ShapeType.POLYGON.getLiteral()
							+ CreateRoiCcCommand.strings[1];
					roi.setShapeType(2);
					config += buildPolygonCoordinates(roi);
					break;
				}

				// Computed after the builders have stored the coordinates, so the size is derived
				// from them; with shape type -1 there are none.
				roi.setRoiAreaCCSize(LIHelperModelImageJ
						.calculateRoiSize(roi));

				log.glpAction(15,
						Messages.GlpLogCCElementType_roi, roi.getName(),
						Messages.GlpCCLogElementCreateCommand_Create,
						new String[] { config });
			}
		} catch (RuntimeException e) {
			LIHelperLabImage.logError(CreateRoiCcCommand.strings[2], e);
		}

	}

	/**
	 * Polygon points are stored in PointList order exactly as given, with no clamping to the
	 * image; a missing or wrongly typed parameter adds none.
	 */
	private String buildPolygonCoordinates(AreaRoiCc roi) {
		String coordinatesCC = Messages.GlpLogCCElement_coordinates;
		if (getCreateRequest().getParameters().containsKey(
				CreateRoiCcCommand.strings[6])) {
			if (getCreateRequest().getParameters().get(
					CreateRoiCcCommand.strings[6]) instanceof PointList) {
				PointList pointList = (PointList) getCreateRequest()
						.getParameters().get(CreateRoiCcCommand.strings[6]);
				for (int i = 0; i < pointList.size(); i++) {
					Point point = pointList.getPoint(i);

					Coordinate coord = DatamodelProjectFactory.eINSTANCE
							.createCoordinate();
					coord.setX(point.x);
					coord.setY(point.y);
					roi.getCoordinates().add(coord);
					coordinatesCC += "" + coord.getX()
							+ "" + coord.getY() + "";
				}
			}
		}
		return coordinatesCC;
	}

	private String buildRectangleCoordinates(AreaRoiCc roi, ImagePlus imgPlus) {
		String coordinatesCC = Messages.GlpLogCCElement_coordinates;
		if (getCreateRequest().getParameters().containsKey(
				CreateRoiCcCommand.strings[3])) {
			if (getCreateRequest().getParameters().get(
					CreateRoiCcCommand.strings[3]) instanceof int[]) {
				if (imgPlus != null) {
					// An array with fewer than four entries throws ArrayIndexOutOfBoundsException,
					// which configureRoi catches and logs.
					int[] bounds = (int[]) getCreateRequest().getParameters()
							.get(CreateRoiCcCommand.strings[3]);

					int x = bounds[0];
					int y = bounds[1];
					int width = bounds[2];
					int height = bounds[3];

					// Bounds are clamped in order: a negative origin goes to 0, a negative or
					// oversized extent becomes the full image size, then the extent is trimmed to
					// end at the image edge. For a 100x80 image and {90, -5, 30, 50}: y becomes 0,
					// width 30 passes, then shrinks to 100 - 90 = 10, giving x 90 to 99 and y 0 to
					// 49.
					if (x < 0)
						x = 0;
					if (y < 0)
						y = 0;

					if (width < 0 || width > imgPlus.getWidth())
						width = imgPlus.getWidth();

					if (height < 0 || height > imgPlus.getHeight())
						height = imgPlus.getHeight();

					if (x + width > imgPlus.getWidth())
						width = imgPlus.getWidth() - x;

					if (y + height > imgPlus.getHeight())
						height = imgPlus.getHeight() - y;

					// Corners are inclusive pixels stored as top-left, bottom-left, bottom-right,
					// top-right, each with its own fixed T value, and each is also appended to the
					// log text.
					Coordinate topLeft = DatamodelProjectFactory.eINSTANCE
							.createCoordinate();
					topLeft.setX(x);
					topLeft.setY(y);
					topLeft.setT(9);
					roi.getCoordinates().add(topLeft);
					coordinatesCC += ""
							+ topLeft.getX() + "" + topLeft.getY() + "";

					Coordinate bottomLeft = DatamodelProjectFactory.eINSTANCE
							.createCoordinate();
					bottomLeft.setX(x);
					bottomLeft.setY(y + height - 1);
					bottomLeft.setT(12);
					roi.getCoordinates().add(bottomLeft);
					coordinatesCC += ""
							+ bottomLeft.getX() + "" + bottomLeft.getY() + "";

					Coordinate bottomRight = DatamodelProjectFactory.eINSTANCE
							.createCoordinate();
					bottomRight.setX(x + width - 1);
					bottomRight.setY(y + height - 1);
					bottomRight.setT(20);
					roi.getCoordinates().add(bottomRight);
					coordinatesCC += ""
							+ bottomRight.getX() + "" + bottomRight.getY() + "";

					Coordinate topRight = DatamodelProjectFactory.eINSTANCE
							.createCoordinate();
					topRight.setX(x + width - 1);
					topRight.setY(y);
					topRight.setT(17);
					roi.getCoordinates().add(topRight);
					coordinatesCC += "" + topRight.getX()
							+ "" + topRight.getY() + "";
				}
			}
		}
		return coordinatesCC;
	}

}
