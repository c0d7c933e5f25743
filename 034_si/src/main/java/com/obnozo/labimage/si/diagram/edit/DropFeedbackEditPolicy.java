/*
 * Layout policy of the area diagram that picks policies for child parts and draws the feedback
 * shown while a new shape is created. getSizeOnDropFeedback reads three extended-data entries of
 * the create request: a shape type, a flag that turns on path tracing, and a list of points. It
 * shows a red outline for rectangles and ellipses; otherwise it draws a green polyline through the
 * owner's collected points, ending at the cursor. Points are appended to the owner's list, so they
 * outlive the feedback. eraseSizeOnDropFeedback drops both cached figures so the next creation
 * builds new ones.
 */
package com.obnozo.labimage.si.diagram.edit;

import com.obnozo.labimage.si.roi.editpolicy.RoiShapeEditPolicy;
import com.obnozo.labimage.si.roi.editpolicy.RoiShapeEditPolicy2;
import com.obnozo.labimage.si.helper.HelperSi;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Ellipse;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LayoutAnimator;
import org.eclipse.draw2d.Polyline;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.draw2d.Shape;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Translatable;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.RotatableShapeEditPolicy;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.XYLayoutEditPolicy;
import org.eclipse.gmf.runtime.gef.ui.figures.NodeFigure;

class DropFeedbackEditPolicy extends XYLayoutEditPolicy {

	/**
	 * The AreaDiagramEditPart whose points list this policy reads and appends to.
	 */
	private AreaDiagramEditPart owner;

	/**
	 * Index 0 holds the list of points, index 1 a Boolean that turns on the path, and index 2 an
	 * Integer shape type.
	 */
	private static final String[] EXTENDED_DATA_KEYS = { decode(""), decode(""), decode("") };

	/**
	 * XOR-decodes an obfuscated string constant.
	 */
	private static String decode(String encoded) {
		// This uses the same index-modulo-5 XOR as the other edit parts, with this class's own
		// five keys.
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 11;
					break;
				case 1:
					key = 117;
					break;
				case 2:
					key = 60;
					break;
				case 3:
					key = 1;
					break;
				default:
					key = 57;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

	public DropFeedbackEditPolicy(AreaDiagramEditPart owner) {
		this.owner = owner;
	}

	public Translatable mapToRelative(Translatable translatable) {
		// The argument is translated in place into feedback-layer coordinates, and the same object
		// is returned.
		getFeedbackLayer().translateToRelative(translatable);
		return translatable;
	}

	protected EditPolicy createChildEditPolicy(EditPart child) {
		// AreaRoiEditPart children get RoiShapeEditPolicy2, MeasureObjectEditPart children get
		// RoiShapeEditPolicy, and every other child gets a RotatableShapeEditPolicy.
		if (child instanceof AreaRoiEditPart) {
			return new RoiShapeEditPolicy2((AreaRoiEditPart) child);
		} else if (child instanceof MeasureObjectEditPart) {
			return new RoiShapeEditPolicy((MeasureObjectEditPart) child);
		}
		return new RotatableShapeEditPolicy();
	}

	/**
	 * Both figures are cached across the calls of one creation drag and cleared by
	 * eraseSizeOnDropFeedback.
	 */
	private IFigure feedbackFigure;
	private Polyline pathFigure;

	protected IFigure getSizeOnDropFeedback(CreateRequest request) {
		boolean localDebugFlag = AreaRoiEditPart.toggle;
		String tagLine = EXTENDED_DATA_KEYS[1]; String splitPoints = EXTENDED_DATA_KEYS[0];

		String shapeType = EXTENDED_DATA_KEYS[2];
		// The shape type stays -1 when the entry is missing or not an Integer, which picks the
		// default rectangle.
		int newShapeType = -1;
		if ( request.getExtendedData().containsKey(shapeType) ) {
			Object typeObject = request.getExtendedData().get(shapeType);
			if (typeObject instanceof Integer) newShapeType = (Integer)typeObject;  
		}

		// The figure type is fixed on the first call: 0 and unknown values give a rectangle, 1 an
		// ellipse, and 2 or 3 a NodeFigure; later type changes take effect only after an erase.
		if (feedbackFigure == null) {
			// while the flag is set, each case falls through to the next one
			switch (newShapeType) {
				case 0:
					feedbackFigure = new RectangleFigure();
					if (!localDebugFlag) break;
				case 1:
					feedbackFigure = new Ellipse();
					if (!localDebugFlag) break;
				case 2:
					feedbackFigure = new NodeFigure();
					if (!localDebugFlag) break;
				case 3:
					feedbackFigure = new NodeFigure();
					if (!localDebugFlag) break;
				default:
					feedbackFigure = new RectangleFigure();
			}
		}

		// Rectangles and ellipses follow the request's location and size on every call, are added
		// as feedback and returned here, so the path code below is reached only for NodeFigure.
		if (feedbackFigure instanceof Shape) {
			feedbackFigure.setLocation(request.getLocation());
			feedbackFigure.setSize(request.getSize());
			((Shape) feedbackFigure).setFill(false);
			feedbackFigure.setForegroundColor(ColorConstants.red);
			((Shape) feedbackFigure).setLineStyle(3);
			addFeedback(feedbackFigure);
			return feedbackFigure;
		} else if (feedbackFigure instanceof NodeFigure) {
			// A NodeFigure gets no location or size; it is laid out by XYLayout, animated, and
			// added to the feedback layer.
			feedbackFigure.setLayoutManager(new XYLayout());

			feedbackFigure.addLayoutListener(LayoutAnimator.getDefault());
			feedbackFigure.setVisible(true);
			getFeedbackLayer().add(feedbackFigure);
		}

		if (pathFigure == null) {
			pathFigure = new Polyline();
			pathFigure.setFill(false);
			pathFigure.setForegroundColor(ColorConstants.green);
			pathFigure.setLineStyle(3);
			pathFigure.setLineWidth(1);

			// In Draw2d, adding a figure to a new parent removes it from its old one, so the path
			// ends up as a child of the feedback layer, not of the feedback figure.
			feedbackFigure.add(pathFigure);
			getFeedbackLayer().add(pathFigure);
		}
		if ( request.getExtendedData().get(tagLine)!=null
				&& ((Boolean) request.getExtendedData().get(tagLine)).booleanValue() ) {
			PointList list = (PointList) request.getExtendedData().get(splitPoints);

			Point location;
			Point newLocation;

			// A missing or empty point list returns the path without changing the owner's points.
			if (list == null || list.size() == 0) return pathFigure;
			// Only the request's last point is appended. For example, with 3 request points and 2
			// owner points, the third is translated and added, and the owner then has 3.
			if (list.size() > this.owner.getPoints().size()) {
				location = (list.getLastPoint()).getCopy();
				DropFeedbackEditPolicy.super.getFeedbackLayer().translateToRelative(location);
				this.owner.getPoints().addPoint(location);
			}
			// A copy is taken so the cursor point added below goes only to the path, not to the
			// owner's list.
			list = this.owner.getPoints().getCopy();

			pathFigure.setPoints(list);

			// The location is copied before translation so the request's own location stays
			// unchanged.
			newLocation = (request.getLocation()).getCopy();
			DropFeedbackEditPolicy.super.getFeedbackLayer().translateToRelative(newLocation);
			pathFigure.addPoint(newLocation);
		}
		IFigure result = feedbackFigure;
		// When HelperSi.debugFlag is nonzero, the shared toggle is set to the opposite of the
		// value read at the start of this call.
		if (HelperSi.debugFlag != 0)
			AreaRoiEditPart.toggle = !localDebugFlag;
		return result;
	}

	protected void eraseSizeOnDropFeedback(Request request) {
		// Both figures are removed and the fields set to null so the next feedback call creates
		// new ones; the owner's points are left as they are.
		if (feedbackFigure != null) {
			removeFeedback(feedbackFigure);
			if (pathFigure != null)
				removeFeedback(pathFigure);
			pathFigure = null;
			feedbackFigure = null;
		}
	}
}
