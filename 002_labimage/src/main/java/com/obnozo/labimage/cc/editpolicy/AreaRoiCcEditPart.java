/*
 * Edit part for an area ROI node on the image diagram. It builds an AreaRoiCcFigure from the model
 * element's shape type and keeps that figure's area, name tooltip and selection colour in step
 * with the AreaRoiCc model. It installs creation, canonical, layout and feedback policies under
 * role keys decoded once at class load. It also holds a points list in view coordinates that
 * ImageDiagramEditPart rescales after an animated zoom. translatePoint depends on the feedback
 * policy installed by createDefaultEditPolicies and returns null when that policy is absent.
 */
package com.obnozo.labimage.cc.editpolicy;

import com.obnozo.labimage.cc.commands.CcHelper;
import com.obnozo.labimage.cc.drag.AreaDragTracker;
import com.obnozo.labimage.cc.editpolicies.RoiShapeEditPolicy;
import com.obnozo.labimage.cc.figures.AreaRoiCcFigure;
import com.obnozo.labimage.cc.preferences.StoragePaths;
import com.obnozo.labimage.core.diagram.external.core.edit.LIAreaFigure;
import com.obnozo.labimage.core.diagram.external.core.edit.part.LIAbstractAreaNodeEditPart;

import datamodelCc.AreaRoiCc;

import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Translatable;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.RootEditPart;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.gef.editpolicies.LayoutEditPolicy;
import org.eclipse.gef.requests.SelectionRequest;
import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramRootEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.CreationEditPolicy;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.ResizableShapeEditPolicy;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.XYLayoutEditPolicy;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.jface.resource.JFaceResources;

public class AreaRoiCcEditPart extends LIAbstractAreaNodeEditPart {
	/**
	 * Returned by getVisualId and distinct from 10001 and 10003, which the diagram and excluding
	 * ROI edit parts use.
	 */
	public static final int VISUAL_ID = 10002;

	/**
	 * rescalePoints and resetPoints replace this list rather than mutating it, so a list taken
	 * earlier from getPoints keeps its old coordinates.
	 */
	private PointList points = new PointList();

	public static boolean debugMode;

	public AreaRoiCcEditPart() {
		super(null);
	}

	public int getVisualId() {
		return VISUAL_ID;
	}

	@Override
	protected void handleNotificationEvent(Notification event) {
		super.handleNotificationEvent(event);
		
		// Only changes whose notifier is the AreaRoiCc itself refresh handles and visuals here;
		// all other notifications are left to the superclass.
		if(event.getNotifier() instanceof AreaRoiCc) {
			// The cast throws ClassCastException if a policy of another type sits under this role.
			RoiShapeEditPolicy epn = (RoiShapeEditPolicy) getEditPolicy(EDIT_POLICY_KEYS[0]);
			// a blank role finds no policy: then there are no selection handles to refresh
			if (epn != null)
				epn.refreshSelectionHandles();
			refreshVisuals();
		}
	}

	@Override
	public DragTracker getDragTracker(Request request) {
		  // Selection requests get the area-specific tracker; every other request type falls back
		  // to the inherited tracker.
		  if (request instanceof SelectionRequest) {
		   return new AreaDragTracker(this);
		  } else
		   return super.getDragTracker(request);
		 }

	public void setSelected(int value) {
		super.setSelected(value);
		// This runs after super.setSelected so getSelected already returns the new value.
		refreshForegroundColor();
	}
	
	protected void refreshForegroundColor() {
			// SELECTED_NONE picks the runtimeText12 colour; SELECTED and SELECTED_PRIMARY both
			// pick runtimeText13.
			setForegroundColor(getSelected() == EditPart.SELECTED_NONE
					? JFaceResources.getColorRegistry().get(StoragePaths.runtimeText12)
							: JFaceResources.getColorRegistry().get(StoragePaths.runtimeText13));
	}
	
	@Override
	protected void refreshVisuals() {
		AreaRoiCcFigure figure = (AreaRoiCcFigure) this.getFigure();
		// The figure receives the current model element before super.refreshVisuals runs, and a
		// fresh tooltip Label is built from the area's name on every refresh.
		figure.setArea((AreaRoiCc) ((Node) this.getModel()).getElement());
		
		figure.setToolTip(new Label(CcHelper.getAreaRoiOfPart((NodeEditPart) this).getName()));
		super.refreshVisuals();
	}

	private static final String[] EDIT_POLICY_KEYS;
	
	// Edit policy role keys are stored XOR-encoded and decoded once on class load
	private static final String[] splitEditPolicyKeys() {
		String[] keys = { "", "", "", "", "", "", "" };
		for (int k = 0; k < keys.length; k++) {
			char[] tc = keys[k].toCharArray();
			// Each character is XORed with a mask chosen by its position mod 5; for example,
			// position 7 gives 7 % 5 = 2, so mask 8 is used. XOR is its own inverse.
			for (int i = 0; i < tc.length; i++) {
				int mask;
				switch (i % 5) {
				case 0:
					mask = 58;
					break;
				case 1:
					mask = 88;
					break;
				case 2:
					mask = 8;
					break;
				case 3:
					mask = 115;
					break;
				default:
					mask = 127;
					break;
				}
				tc[i] = (char) (tc[i] ^ mask);
			}
			// Interning makes every key the canonical String instance for its text.
			keys[k] = new String(tc).intern();
		}
		return keys;
	}
	
	static {
		// This runs before any instance exists, so createDefaultEditPolicies and translatePoint
		// always see decoded keys.
		EDIT_POLICY_KEYS = splitEditPolicyKeys();
	}

	@Override
	protected void createDefaultEditPolicies() {
		// The inherited defaults are installed first, so the installs below replace any policy
		// already under the same role.
		super.createDefaultEditPolicies();
		
		installEditPolicy(EDIT_POLICY_KEYS[5], new CreationEditPolicy());
		
		installEditPolicy(EDIT_POLICY_KEYS[6], new ExcludingRoiEditPolicy());
		
		installEditPolicy(EDIT_POLICY_KEYS[3],
				new ExcludingRoisEditPolicy());		
		installEditPolicy(EDIT_POLICY_KEYS[4], createLayoutEditPolicy());

		// translatePoint looks up this same role and expects an EdgeCreateFeedbackPolicy there.
		installEditPolicy(EDIT_POLICY_KEYS[1], new EdgeCreateFeedbackPolicy(this));
		// Removal comes last, so it also drops a policy that the superclass installed under this
		// role.
		removeEditPolicy(EDIT_POLICY_KEYS[2]);
	}

	protected LayoutEditPolicy createLayoutEditPolicy() {
		LayoutEditPolicy lep = new XYLayoutEditPolicy() {

			@Override
			protected EditPolicy createChildEditPolicy(EditPart child) {
				EditPolicy result = super.createChildEditPolicy(child);
				// If the superclass supplies no policy for a child, the child gets a
				// ResizableShapeEditPolicy so it can still be moved and resized.
				if (result == null) {
					return new ResizableShapeEditPolicy();
				}
				return result;
			}
		};
		return lep;
	}
	
	protected LIAreaFigure getAreaFigure() {
			AreaRoiCc modelElement = (AreaRoiCc) ((Node) getModel()).getElement();
			// The shape type is read once, when the figure is created; the XYLayout places child
			// figures by their constraints.
			AreaRoiCcFigure a = new AreaRoiCcFigure(modelElement.getShapeType());
			a.setLayoutManager(new XYLayout());
			return a;
}
	
	public double getZoom2() {
		// Stays 1 when the root is not a DiagramRootEditPart; otherwise it holds the ZoomManager
		// factor, for example 1.5 at 150 %.
		double zoom = 1;
		RootEditPart root = getRoot();
		if (root instanceof DiagramRootEditPart) {
			ZoomManager zoomManager = ((DiagramRootEditPart) root)
					.getZoomManager();
			zoom = zoomManager.getZoom();
		}
		return zoom;
	}
	
	public Translatable translatePoint(
			Translatable p) {
			EditPolicy policy = getEditPolicy(EDIT_POLICY_KEYS[1]);
			// Returns null when the role holds no EdgeCreateFeedbackPolicy, so callers must handle
			// a null result.
			if (policy instanceof EdgeCreateFeedbackPolicy) {
				return ((EdgeCreateFeedbackPolicy) policy).toFeedbackRelative(p);
			} else {
				return null;
			}
		

	}
	
	public void rescalePoints(double oldZoom, double zoom) {
		// The loop iterates over a copy and builds a new list, leaving the old list unchanged for
		// anyone holding it.
		PointList list = this.points.getCopy();
		PointList newList = new PointList();
		
		for(int i = 0; i < list.size(); i++) {
			
			Point old = list.getPoint(i);
			// Each coordinate is scaled by zoom/oldZoom and rounded. For example, (100, 40) going
			// from 1.0 to 1.5 becomes (150, 60), and (3, 3) going from 1.0 to 0.5 becomes (2, 2)
			// because Math.round(1.5) is 2.
			double x = (double)old.x *(double)zoom/(double)oldZoom;
			double y = (double)old.y *(double)zoom/(double)oldZoom;
			newList.addPoint(new Point((int)Math.round(x),(int)Math.round(y)));
		}
		
		this.points = newList;
	}
	
	public PointList getPoints() {
		// Returns the live list, so callers that add points change this edit part's state.
		return points;
	}

	public void resetPoints() {
		this.points = new PointList();
		
	}

}
