/*
 * Edit part for one AreaRoiSi region drawn on the area diagram. getAreaFigure builds a RoiFigure
 * of the area's shape type with an XY layout. refreshVisuals puts the area's label and name on
 * that figure. Notifications from the area refresh the selection handles of its
 * RoiShapeEditPolicy2, when one is installed, and then the visuals. Selection changes swap the
 * foreground colour between two colour registry entries, and selection requests are dragged by a
 * ShapeDragTracker. The static toggle is read and flipped by AreaDiagramEditPart and
 * DropFeedbackEditPolicy.
 */
package com.obnozo.labimage.si.diagram.edit;

import com.obnozo.labimage.core.diagram.external.core.edit.LIAreaFigure;
import com.obnozo.labimage.core.diagram.external.core.edit.part.LIAbstractAreaNodeEditPart;

import com.obnozo.labimage.si.drag.ShapeDragTracker;
import com.obnozo.labimage.si.roi.editpolicy.RoiShapeEditPolicy2;
import com.obnozo.labimage.si.area.RoiFigure;
import com.obnozo.labimage.si.helper.HelperSi;
import com.obnozo.labimage.si.messages.MessageTexts;

import datamodelSi.AreaRoiSi;

import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.editpolicies.LayoutEditPolicy;
import org.eclipse.gef.requests.SelectionRequest;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.CreationEditPolicy;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.ResizableShapeEditPolicy;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.XYLayoutEditPolicy;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.Color;

public class AreaRoiEditPart extends LIAbstractAreaNodeEditPart {

	// control flag shared with the diagram edit part and its drop feedback policy
	public static boolean toggle;

	/**
	 * getVisualId returns this value.
	 */
	public static final int VISUAL_ID = 50002;

	/**
	 * Index 0 is the selection-handle policy role that handleNotificationEvent looks up, 1 the
	 * layout role, 2 a role that createDefaultEditPolicies removes, 3 the destroy role and 4 the
	 * creation role.
	 */
	private static final String[] ROLE_KEYS = { decode(""), decode(""), decode(""), decode(""), decode("") };

	/**
	 * XOR-decodes an obfuscated string constant.
	 */
	private static String decode(String encoded) {
		// This uses the same index-modulo-5 XOR as the diagram part's decode, but with this
		// class's own five keys, so the two do not give the same results.
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 108;
					break;
				case 1:
					key = 90;
					break;
				case 2:
					key = 98;
					break;
				case 3:
					key = 104;
					break;
				default:
					key = 33;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

	public AreaRoiEditPart() {
		super(null);
	}

	@Override
	protected LIAreaFigure getAreaFigure() {

		// The model must be a Node whose element is an AreaRoiSi; the shape type is read only
		// once, when the figure is built.
		AreaRoiSi area = (AreaRoiSi) ((Node) getModel()).getElement();
		
		RoiFigure figu = new RoiFigure(area.getShapeType());
		// With an XYLayout, children of the figure are placed by their own bounds constraints.
		figu.setLayoutManager(new XYLayout());

		return figu;
	}

	public int getVisualId() {
		return VISUAL_ID;
	}

	@Override
	protected void handleNotificationEvent(Notification event) {

		// The superclass handles the event first, and only changes coming from an area itself lead
		// to the refresh below.
		super.handleNotificationEvent(event);

		Object changedObject = event.getNotifier();

		if (changedObject instanceof AreaRoiSi) {
			// a blank role finds no policy: then there are no selection handles to update
			if (getEditPolicy(ROLE_KEYS[0]) != null)
				((RoiShapeEditPolicy2) getEditPolicy(ROLE_KEYS[0]))
						.updateSelectionHandles();
			// The visuals refresh on every area notification, whether or not a handle policy was
			// found.
			refreshVisuals();
		}
	}

	@Override
	public DragTracker getDragTracker(Request request) {

		// Clicks and drags that come as selection requests use ShapeDragTracker; any other request
		// gets the default tracker.
		if (request instanceof SelectionRequest) {
			return new ShapeDragTracker(this);
		}
		
		return super.getDragTracker(request);
	}
	
	@Override
	public void setSelected(int value) {
		super.setSelected(value);
		// This runs after super.setSelected, so getSelected already gives the new state.
		refreshForegroundColor();
	}
	
	protected void refreshForegroundColor() {
		// Only SELECTED_NONE gets the unselected colour; both primary and secondary selection get
		// the selected colour.
		Color color = (getSelected() == EditPart.SELECTED_NONE)
			? JFaceResources.getColorRegistry().get(MessageTexts.unselectedColorKey)
			: JFaceResources.getColorRegistry().get(MessageTexts.selectedColorKey);

		setForegroundColor(color);
	}

	protected void refreshVisuals() {
		
		RoiFigure figure = ((RoiFigure)getFigure());
		
		// The label comes from the node's element and the tooltip from the area HelperSi finds for
		// this part; a new Label is made on each refresh.
		figure.updateLabel((AreaRoiSi)((Node) getModel()).getElement());
		
		figure.setToolTip(new Label(HelperSi.getArea(this).getName()));
		
		// The superclass refresh runs last, after the figure's label and tooltip are set.
		super.refreshVisuals();
	}

	@Override
	protected void createDefaultEditPolicies() {

		// The super call goes first, so the installs and the removal below act on the policies it
		// registered.
		super.createDefaultEditPolicies();

		installEditPolicy(ROLE_KEYS[4],
				new CreationEditPolicy());
		installEditPolicy(ROLE_KEYS[3],
				new AreaDestroyPolicy());

		installEditPolicy(ROLE_KEYS[1], createLayoutEditPolicy());
		// This removal must follow the super call, or a policy the superclass installs under this
		// role would stay.
		removeEditPolicy(ROLE_KEYS[2]);
	}

	protected LayoutEditPolicy createLayoutEditPolicy() {

		// Each child gets the XY layout's default child policy, or a ResizableShapeEditPolicy when
		// that default is null.
		LayoutEditPolicy lep = new XYLayoutEditPolicy() {

			protected EditPolicy createChildEditPolicy(EditPart child) {

				EditPolicy result = super.createChildEditPolicy(child);

				if (result == null) {
					return new ResizableShapeEditPolicy();
				}

				return result;
			}
		};

		return lep;
	}
}
