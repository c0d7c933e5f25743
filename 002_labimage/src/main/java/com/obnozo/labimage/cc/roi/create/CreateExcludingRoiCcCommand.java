/*
 * Builds an excluding region inside an existing AreaRoiCc when a GMF create request runs.
 * doDefaultElementCreation reads the shape type from the request parameters and resolves the
 * target ROI through getElementToEdit. It then lets configureExcluding name the new element, store
 * its corner or polygon coordinates and write a GLP log entry, and only after that appends it to
 * the ROI's excluding list. The coordinate builders read further request parameters and return a
 * text fragment that configureExcluding adds to the logged configuration. A RuntimeException while
 * configuring is logged, and the element is still added and returned.
 */
package com.obnozo.labimage.cc.roi.create;

import com.obnozo.labimage.cc.Activator;
import com.obnozo.labimage.cc.external.Messages;
import com.obnozo.labimage.cc.preferences.StoragePaths;
import com.obnozo.labimage.cc.support.FlowCounter;
import com.obnozo.labimage.core.diagram.external.helper.LIHelperLabImage;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectFactory;
import com.obnozo.labimage.core.model.datamodelProject.ShapeType;

import datamodelCc.AreaRoiCc;
import datamodelCc.AreaRoiCcExcluding;
import datamodelCc.DatamodelCcFactory;
import datamodelCc.DatamodelCcPackage;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.emf.type.core.commands.CreateElementCommand;
import org.eclipse.gmf.runtime.emf.type.core.requests.CreateElementRequest;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.jface.preference.IPreferenceStore;

public class CreateExcludingRoiCcCommand extends CreateElementCommand {

	/**
	 * Request-parameter keys and text fragments, unmasked once at class load by decode: index 0 is
	 * the shape-type key, 1 the rectangle-bounds key, 6 the polygon-points key, and 4 the pattern
	 * replaced by the index in the name template.
	 */
	private static final String[] strings = { decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode("") };
	private static LILog log = new LILog(CreateExcludingRoiCcCommand.class);
	/**
	 * Public and static, so one value is shared by every instance;
	 * CreateRoiCcCommand.getElementToEdit also increments it.
	 */
	public static int counter;

	public CreateExcludingRoiCcCommand(CreateElementRequest request) {
		super(request);
	}

	// Strings are stored masked with a repeating five-character XOR key
	private static String decode(String masked) {
		// Applying the same XOR again restores the masked text, so each character is flipped by
		// the key entry picked by its position, cycling every five characters; the result is
		// interned so each use shares one instance.
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 7;
				break;
			case 1:
				key = 67;
				break;
			case 2:
				key = 118;
				break;
			case 3:
				key = 87;
				break;
			default:
				key = 92;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	@Override
	protected EObject getElementToEdit() {
		// A GMF request may carry a notation View as its container; the semantic element behind
		// that View is what this command edits.
		EObject container = ((CreateElementRequest) this.getRequest())
				.getContainer();
		if (container instanceof View)
			container = ((View) container).getElement();
		
		if(counter!=0){
			FlowCounter.value++;
		}
		return container;
	}

	@Override
	protected EClass getEClassToEdit() {
		// Reports AreaRoiCc as the edited type, matching the cast applied to getElementToEdit's
		// result in doDefaultElementCreation.
		return DatamodelCcPackage.eINSTANCE.getAreaRoiCc();
	}

	@Override
	protected EObject doDefaultElementCreation() {

		// Create element
		AreaRoiCcExcluding cCExcluding = DatamodelCcFactory.eINSTANCE
				.createAreaRoiCcExcluding();

		// -1 stands for a missing or non-Integer parameter; no case in configureExcluding matches
		// it, so the element gets no shape type or coordinates and the log entry carries an empty
		// configuration.
		int shapeType = -1;
		if (getCreateRequest().getParameters().containsKey(
				CreateExcludingRoiCcCommand.strings[0])) {
			if (getCreateRequest().getParameters().get(
					CreateExcludingRoiCcCommand.strings[0]) instanceof Integer) {
				shapeType = ((Integer) getCreateRequest().getParameters().get(
						CreateExcludingRoiCcCommand.strings[0]));
			}
		}

		// The resolved container must be an AreaRoiCc; otherwise the ClassCastException leaves
		// this method before anything is added.
		AreaRoiCc areaRoiCc = (AreaRoiCc) getElementToEdit();

		// Configure element
		configureExcluding(areaRoiCc, cCExcluding, shapeType);

		// Add element to the ROI
		try {
			// Configuration runs before this add, so the index counted in configureExcluding
			// covers only the excluding regions already present; an exception from the add is
			// printed and the new element is still returned.
			areaRoiCc.getExcludingRoisCC().add(cCExcluding);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cCExcluding;
	}

	private void configureExcluding(AreaRoiCc roi, AreaRoiCcExcluding excluding,
			int shapeType) {
		try {
			// Numbering is one past the current count: with two excluding regions already in the
			// ROI the new name gets 3. The template comes from the preference store, and
			// replaceAll treats strings[4] as a regular expression, replacing every match.
			int index = roi.getExcludingRoisCC().size() + 1;
			IPreferenceStore store = Activator.getDefault().getPreferenceStore();
			String storageText = store.getString(StoragePaths.runtimeText11);
			storageText = storageText.replaceAll(CreateExcludingRoiCcCommand.strings[4],
					index + "");
			excluding.setName(storageText);

			String config = "";
			// Ellipses are stored through their bounding rectangle, so cases 0 and 1 share the
			// rectangle builder and differ only in shape type and logged literal.
			switch (shapeType) {
			case 0:
				config = Messages.CreateElementCommandRoiCcExcluding_0
						+ ShapeType.RECTANGLE.getLiteral()
						+ CreateExcludingRoiCcCommand.strings[3];
				excluding.setShapeType(0);
				config += buildRectangleCoordinates(excluding);
				break;

			case 1:
				config = Messages.CreateElementCommandRoiCcExcluding_0
						+ ShapeType.ELLIPSE.getLiteral()
						+ CreateExcludingRoiCcCommand.strings[3];
				excluding.setShapeType(1);
				config += buildRectangleCoordinates(excluding);
				break;

			case 2:
				config = Messages.CreateElementCommandRoiCcExcluding_0
						+ ShapeType.POLYGON.getLiteral()
						+ CreateExcludingRoiCcCommand.strings[3];
				excluding.setShapeType(2);
				config += buildPolygonCoordinates(excluding);
				break;
			}

			// Reached only when configuration ran without a RuntimeException; the description
			// joins the parent ROI's name with the new element's name.
			log.glpAction(
					15,
					Messages.GlpLogCCElementType_exroi,
					"" + roi.getName() + "" + CreateExcludingRoiCcCommand.strings[2]
							+ excluding.getName(),
					Messages.GlpCCLogElementCreateCommand_Create,
					new String[] { config });

		} catch (RuntimeException e) {
			LIHelperLabImage.logError(CreateExcludingRoiCcCommand.strings[5], e);
		}

	}

	/**
	 * Copies each point of the PointList parameter, in order, into a new Coordinate on the element
	 * and appends its X and Y to the log text; a missing or wrongly typed parameter leaves the
	 * coordinates empty and returns only the label.
	 */
	private String buildPolygonCoordinates(AreaRoiCcExcluding excluding) {
		String coordinatesCC = Messages.GlpLogCCElement_coordinates;
		if (getCreateRequest().getParameters().containsKey(
				CreateExcludingRoiCcCommand.strings[6])) {
			if (getCreateRequest().getParameters().get(
					CreateExcludingRoiCcCommand.strings[6]) instanceof PointList) {
				PointList pointList = (PointList) getCreateRequest()
						.getParameters().get(CreateExcludingRoiCcCommand.strings[6]);
				for (int i = 0; i < pointList.size(); i++) {
					Point point = pointList.getPoint(i);

					Coordinate coord = DatamodelProjectFactory.eINSTANCE
							.createCoordinate();
					coord.setX(point.x);
					coord.setY(point.y);
					excluding.getCoordinates().add(coord);
					coordinatesCC += "" + coord.getX()
							+ "" + coord.getY() + "";
				}
			}
		}
		return coordinatesCC;
	}

	/**
	 * Turns the int[] parameter {x, y, width, height} into four inclusive corners in the order
	 * top-left, bottom-left, bottom-right, top-right: for x=10, y=20, width=5, height=3 they are
	 * (10,20), (10,22), (14,22), (14,20).
	 */
	private String buildRectangleCoordinates(AreaRoiCcExcluding excluding) {
		String coordinatesCC = Messages.GlpLogCCElement_coordinates;
		if (getCreateRequest().getParameters().containsKey(
				CreateExcludingRoiCcCommand.strings[1])) {
			if (getCreateRequest().getParameters().get(
					CreateExcludingRoiCcCommand.strings[1]) instanceof int[]) {

				int[] bounds = (int[]) getCreateRequest().getParameters().get(
						CreateExcludingRoiCcCommand.strings[1]);

				// An array with fewer than four entries throws ArrayIndexOutOfBoundsException,
				// which configureExcluding catches and logs.
				int x = bounds[0];
				int y = bounds[1];
				int width = bounds[2];
				int height = bounds[3];

				// This tests the request's raw container, not the one unwrapped by
				// getElementToEdit, so a View container leaves the element without corners.
				if (getCreateRequest().getContainer() instanceof AreaRoiCc) {

					Coordinate topLeft = DatamodelProjectFactory.eINSTANCE
							.createCoordinate();
					topLeft.setX(x);
					topLeft.setY(y);
					// Each corner gets its own fixed T value; the same four values mark the same
					// corners in CreateRoiCcCommand.
					topLeft.setT(9);
					excluding.getCoordinates().add(topLeft);
					coordinatesCC += "" + topLeft.getX()
							+ "" + topLeft.getY() + "";

					Coordinate bottomLeft = DatamodelProjectFactory.eINSTANCE
							.createCoordinate();
					bottomLeft.setX(x);
					bottomLeft.setY(y + height - 1);
					bottomLeft.setT(12);
					excluding.getCoordinates().add(bottomLeft);
					coordinatesCC += ""
							+ bottomLeft.getX() + "" + bottomLeft.getY() + "";

					Coordinate bottomRight = DatamodelProjectFactory.eINSTANCE
							.createCoordinate();
					bottomRight.setX(x + width - 1);
					bottomRight.setY(y + height - 1);
					bottomRight.setT(20);
					excluding.getCoordinates().add(bottomRight);
					coordinatesCC += ""
							+ bottomRight.getX() + "" + bottomRight.getY() + "";

					Coordinate topRight = DatamodelProjectFactory.eINSTANCE
							.createCoordinate();
					topRight.setX(x + width - 1);
					topRight.setY(y);
					topRight.setT(17);
					excluding.getCoordinates().add(topRight);
					coordinatesCC += "" + topRight.getX()
							+ "" + topRight.getY() + "";
				}
			}
		}
		return coordinatesCC;
	}
}
