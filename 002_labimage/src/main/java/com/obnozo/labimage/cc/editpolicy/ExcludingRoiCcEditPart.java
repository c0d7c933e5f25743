/*
 * Edit part for an excluding ROI node. It creates an AreaRoiCcExcludingFigure from the model's
 * shape type. On every visual refresh it pushes the area's coordinates, label and name tooltip
 * into that figure, and selection switches the foreground between two registry colours.
 * Notifications from the AreaRoiCcExcluding model update the selection handles and then the
 * visuals. Creation, linked-ROI and layout policies are installed under role keys decoded at class
 * load, and one inherited role is removed.
 */
package com.obnozo.labimage.cc.editpolicy;

import com.obnozo.labimage.cc.commands.CcHelper;
import com.obnozo.labimage.cc.drag.AreaDragTracker;
import com.obnozo.labimage.cc.editpolicies.RoiCcExcludingShapeEditPolicy;
import com.obnozo.labimage.cc.polygon.AreaRoiCcExcludingFigure;
import com.obnozo.labimage.cc.preferences.StoragePaths;
import com.obnozo.labimage.core.diagram.external.core.edit.LIAreaFigure;
import com.obnozo.labimage.core.diagram.external.core.edit.part.LIAbstractAreaNodeEditPart;
import com.obnozo.labimage.core.model.datamodelProject.Area;

import datamodelCc.AreaRoiCcExcluding;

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

public class ExcludingRoiCcEditPart extends LIAbstractAreaNodeEditPart {
	/**
	 * Returned by getVisualId, and distinct from the ids of the diagram (10001) and area ROI
	 * (10002) edit parts.
	 */
	public static final int VISUAL_ID = 10003;
	
	public ExcludingRoiCcEditPart() {
		super(null);
	}

	public int getVisualId() {
		return VISUAL_ID;
	}

	public void setSelected(int value) {
		super.setSelected(value);
		// This runs after super.setSelected so the colour matches the new selection state.
		refreshForegroundColor();
	}
	
	protected void refreshForegroundColor() {
			// SELECTED_NONE picks runtimeText14; any other selection state picks runtimeText15.
			setForegroundColor(getSelected() == EditPart.SELECTED_NONE
					? JFaceResources.getColorRegistry() .get(StoragePaths.runtimeText14)
							: JFaceResources.getColorRegistry() .get(StoragePaths.runtimeText15));
	}
	
	@Override
	public DragTracker getDragTracker(Request request) {
	  // Selection requests use the area drag tracker; all other requests use the inherited one.
	  if (request instanceof SelectionRequest) {
	   return new AreaDragTracker(this);
	  } else
	   return super.getDragTracker(request);
	 }
	
	@Override
	protected void refreshVisuals() {
		// The superclass refresh runs first here, so the polygon points, label and tooltip set
		// below override anything it applied to the figure.
		super.refreshVisuals();
		
		AreaRoiCcExcludingFigure figure = (AreaRoiCcExcludingFigure) this.getFigure();
		// The element is read through the Area type, which supplies the coordinates and label data
		// the figure needs.
		Area area = (Area) ((Node) this.getModel()).getElement();
		figure.setPolygonPoints(area.getCoordinates());
		figure.updateLabel(area);
		figure.setToolTip(new Label(CcHelper.getAreaRoiExcludingOfPart(this).getName()));
	}

	@Override
	protected void handleNotificationEvent(Notification event) {
		super.handleNotificationEvent(event);
		// Only notifications from the excluding ROI itself trigger the refresh; other notifiers
		// are handled by the superclass alone.
		if(event.getNotifier() instanceof AreaRoiCcExcluding) {
			RoiCcExcludingShapeEditPolicy epn = (RoiCcExcludingShapeEditPolicy) getEditPolicy(EDIT_POLICY_KEYS[0]);
			// Handles are updated before refreshVisuals, in the same notification.
			epn.updateSelectionHandles();
			refreshVisuals();
		}
	}
	
	@Override
	protected LIAreaFigure getAreaFigure() {
		AreaRoiCcExcluding modelElement = (AreaRoiCcExcluding) ((Node) getModel()).getElement();
		// The shape type is read once at figure creation; XYLayout lets children be placed by
		// constraint.
		AreaRoiCcExcludingFigure a = new AreaRoiCcExcludingFigure(modelElement.getShapeType());
		a.setLayoutManager(new XYLayout());
		return a;
}

	private static final String[] EDIT_POLICY_KEYS;
	
	// Edit policy role keys are stored XOR-encoded and decoded once on class load
	private static final String[] splitEditPolicyKeys() {
		String[] keys = { "", "", "", "", "" };
		for (int k = 0; k < keys.length; k++) {
			char[] tc = keys[k].toCharArray();
			// This uses the same per-position XOR scheme as the other edit parts but with its own
			// masks; for example, position 4 (4 % 5 = 4) uses mask 34.
			for (int i = 0; i < tc.length; i++) {
				int mask;
				switch (i % 5) {
				case 0:
					mask = 124;
					break;
				case 1:
					mask = 40;
					break;
				case 2:
					mask = 52;
					break;
				case 3:
					mask = 81;
					break;
				default:
					mask = 34;
					break;
				}
				tc[i] = (char) (tc[i] ^ mask);
			}
			keys[k] = new String(tc).intern();
		}
		return keys;
	}
	
	static {
		EDIT_POLICY_KEYS = splitEditPolicyKeys();
	}

	@Override
	protected void createDefaultEditPolicies() {
		// Policies installed below replace any inherited policy under the same role.
		super.createDefaultEditPolicies();
		installEditPolicy(EDIT_POLICY_KEYS[1], new CreationEditPolicy());		
		installEditPolicy(EDIT_POLICY_KEYS[2], new LinkedRoiEditPolicy());
		installEditPolicy(EDIT_POLICY_KEYS[3], createLayoutEditPolicy());
		
		// Removal follows super.createDefaultEditPolicies, so an inherited policy under this role
		// is dropped.
		removeEditPolicy(EDIT_POLICY_KEYS[4]);
	}

	private LayoutEditPolicy createLayoutEditPolicy() {
		LayoutEditPolicy lep = new XYLayoutEditPolicy() {

			@Override
			protected EditPolicy createChildEditPolicy(EditPart child) {
				EditPolicy result = super.createChildEditPolicy(child);
				// Children without a policy from the superclass fall back to
				// ResizableShapeEditPolicy.
				if (result == null) {
					return new ResizableShapeEditPolicy();
				}
				return result;
			}
		};
		return lep;
	}

}
