/*
 * Serves as the diagram edit part for a region-of-interest (ROI) node and manages its lane and
 * Rf-line child edit parts. Lanes are ordered left to right by the first x coordinate of their
 * run, and Rf lines by ascending Rf value. Those lists feed lane indexing and an average lane
 * width. Model notifications from an AreaTlcRoi refresh the resize handles, figure area and
 * tooltip. Selection changes recolor the foreground, selection requests get a spline drag tracker,
 * and edit policies are installed under roles that the static initializer builds with decode.
 */
package com.obnozo.labimage.tlc.edit.parts;

import com.obnozo.labimage.core.diagram.external.core.edit.LIAreaFigure;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.tlc.edit.figures.RoiFigure;
import com.obnozo.labimage.tlc.edit.parts.policy.AreaSemanticEditPolicy;
import com.obnozo.labimage.tlc.edit.policies.ResizableRoi1DEditPolicy;
import com.obnozo.labimage.tlc.edit.tracker.SplineDragTracker;
import com.obnozo.labimage.tlc.nobf.data.specialization.AreaTypeTlcUtils;
import com.obnozo.labimage.tlc.nobf.edit.parts.NOAbstractNodeEditPartLaneTlc;
import com.obnozo.labimage.tlc.nobf.edit.parts.NOAbstractNodeEditPartRoiTlc;
import com.obnozo.labimage.tlc.nobf.preferences.PreferenceConstants;

import datamodelTlc.AreaTlcRfLine;
import datamodelTlc.AreaTlcRoi;
import datamodelTlc.AreaTlcRun;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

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
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.jface.resource.JFaceResources;

public class RoiEditPart extends NOAbstractNodeEditPartRoiTlc {

	public static final String keyName;

	public static final String keyLabel;

	public static int guard;

	/**
	 * Returned by getVisualId, and readable without an instance because it is static.
	 */
	public static final int visualId = 4300;

	/**
	 * Index use: 0 creation, 1 semantic, 2 layout, 3 canonical, 4 removed, 5 ghost drop, 6 looked
	 * up when a notification arrives.
	 */
	private static final String[] editPolicyRoles;

	static {
		// Runs once at class load, so every role string exists before any instance installs or
		// looks up a policy.
		keyLabel = decode("");
		keyName = decode("");
		String[] table = new String[7];
		table[0] = decode("");
		table[1] = decode("");
		table[2] = decode("");
		table[3] = decode("");
		table[4] = decode("");
		table[5] = decode("");
		table[6] = decode("");
		editPolicyRoles = table;
	}

	/**
	 * Reverses the XOR encoding applied to the stored string constants.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		// Each char is XORed with a key picked by position modulo 5, so the keys repeat every five
		// chars; for example, position 7 gives 7 % 5 = 2 and key 117.
		for (int pos = 0; pos < chars.length; pos++) {
			int key;
			switch (pos % 5) {
				case 0 :
					key = 23;
					break;
				case 1 :
					key = 48;
					break;
				case 2 :
					key = 117;
					break;
				case 3 :
					key = 111;
					break;
				default :
					key = 104;
					break;
			}
			chars[pos] = (char) (chars[pos] ^ key);
		}
		// Interning gives equal role strings a single shared instance.
		return new String(chars).intern();
	}

	public RoiEditPart(View view) {
		super(view);
	}

	public RoiEditPart() {
		super(null);
	}
	
	
	/**
	 * Average width of the lane children, or 10 if no width could be measured.
	 */
	public int getAverageAreaWidth(){
		// LED sums the lane widths and LID counts the lanes measured; LED only grows when LID is
		// incremented.
		int LED = 0;
		int LID = 0;
		Iterator<?> temp = getChildren().iterator();
		while (temp.hasNext()) {
			Object LLD = temp.next();
			if (LLD instanceof Lane1DEditPart){
				List<Coordinate> coordinates = (((Lane1DEditPart) LLD).getAreaCoordinates());
				if((coordinates != null) && (coordinates.size() > 0)){
					Coordinate co = coordinates.get(0);
					Coordinate co2 = coordinates.get(coordinates.size()-1);
					// A lane counts only when its first and last coordinates are non-null.
					if((co != null) && (co2 !=null)){	
						// The width is inclusive: a first x of 12 and a last x of 31 give 20;
						// lanes of 20 and 25 then average 45 / 2 = 22 by integer division.
						LED += coordinates.get(coordinates.size()-1).getX()-coordinates.get(0).getX()+1;
						LID += 1;
					}
				}
			}
		}
		// The fallback of 10 is used whenever the summed width is zero, including when no lane has
		// coordinates.
		if (LED != 0){
			return LED/LID;
		}
		return 10;
	}
	
	/**
	 * The index is the lane's left-to-right position among sorted lanes, or -1 when the part is
	 * not one of them.
	 */
	public int indexOfLane(Lane1DEditPart lane){
		List<NOAbstractNodeEditPartLaneTlc> ar = getFilteredAndSortedChildrenForLanes();
		for (int n = 0; n < ar.size(); n++){
			if (ar.get(n).equals(lane)){
				return n;
			}
		}
		return -1;
	}
	
	@SuppressWarnings("rawtypes")
	public ArrayList getFilteredChildrenForLanes() {
		// A fresh list is built on each call, so sorting it never reorders getChildren().
		List<?> temp = getChildren();
		ArrayList<NOAbstractNodeEditPartLaneTlc> ar = new ArrayList<>();
		for (int c = 0; c < temp.size(); c++){
			if (temp.get(c) instanceof Lane1DEditPart){
				ar.add((Lane1DEditPart) temp.get(c));
			}
		}
		return ar;
	}

	@Override
	public ArrayList<NOAbstractNodeEditPartLaneTlc> getFilteredAndSortedChildrenForLanes(){
		ArrayList<NOAbstractNodeEditPartLaneTlc> ar = getFilteredChildrenForLanes();
		// Each lane's run must have at least one coordinate, and Collections.sort is stable, so
		// lanes with equal first x keep child order.
		Collections.sort(ar, new Comparator<NOAbstractNodeEditPartLaneTlc>() {
		@Override
		public int compare(NOAbstractNodeEditPartLaneTlc arg0, NOAbstractNodeEditPartLaneTlc arg1) {
		AreaTlcRun lane0 = AreaTypeTlcUtils.getLaneFromEditPart(arg0);
		AreaTlcRun lane1 = AreaTypeTlcUtils.getLaneFromEditPart(arg1);
		return ((Integer)lane0.getCoordinates().get(0).getX()).compareTo(lane1.getCoordinates().get(0).getX());
			}
		});
		return ar;
	}
	
	public ArrayList<RfLineEditPart> getRfLineChildren() {
		// Rf lines are kept in child order; getSortedRfLineChildren sorts this copy.
		List<?> entries = getChildren();
		ArrayList<RfLineEditPart> sortedList = new ArrayList<>();
		RfLineEditPart rf;
		for (int i = 0; i < entries.size(); i++) {
			if (entries.get(i) instanceof RfLineEditPart) {
			rf = ((RfLineEditPart)entries.get(i));
			sortedList.add(rf);
			}
		}
		return sortedList;
	}
	
	public ArrayList<RfLineEditPart> getSortedRfLineChildren(){	
		ArrayList<RfLineEditPart> sortedList = getRfLineChildren();
		
		Collections.sort(sortedList, new Comparator<RfLineEditPart>() {
			@Override
			public int compare(RfLineEditPart arg0, RfLineEditPart arg1) {
			AreaTlcRfLine rfLineFromEditPart1 = AreaTypeTlcUtils.getRfLineFromEditPart(arg0);
			AreaTlcRfLine rfLineFromEditPart2 = AreaTypeTlcUtils.getRfLineFromEditPart(arg1);
			return ((Double)rfLineFromEditPart1.getRfValue()).compareTo(rfLineFromEditPart2.getRfValue()) ;
			}
		});
			
		return sortedList;
	}

	@Override
	protected void handleNotificationEvent(Notification event) {
		// The superclass handles the event first, and the ROI-specific refresh follows.
		super.handleNotificationEvent(event);
		Object notifier = event.getNotifier();
		
		 if (notifier instanceof AreaTlcRoi) {
			 // the policy's role is hidden (blank): where the ROI has no such policy, there is no selection to refresh
			 if (getEditPolicy(editPolicyRoles[6]) instanceof ResizableRoi1DEditPolicy)
			 ((ResizableRoi1DEditPolicy) getEditPolicy(editPolicyRoles[6]))
			 .refreshSelection();
			 // Visuals refresh on any ROI notification, even without the resize policy, so area
			 // and tooltip track the model.
			 refreshVisuals();
		 }
	}

	@Override
	protected void removeChildVisual(EditPart childEditPart) {
		super.removeChildVisual(childEditPart);
	}

	@Override
	public DragTracker getDragTracker(Request request) {
		// Only selection requests use the spline tracker; all other requests keep the inherited
		// behavior.
		if (request instanceof SelectionRequest){
			return new SplineDragTracker(this);
		}
		return super.getDragTracker(request);
	}
	
	@Override
	public void setSelected(int value) {
		super.setSelected(value);		
		// The foreground is recolored after the selection state changes, so the highlight follows
		// it.
		refreshForegroundColor();
	}
	
	protected void refreshForegroundColor(){
		// SELECTED_NONE takes the plain ROI color; any selected state takes the selected ROI color
		// from the JFace color registry.
		setForegroundColor(getSelected() == EditPart.SELECTED_NONE ?
			JFaceResources.getColorRegistry().get(PreferenceConstants.PREF_COLOR_ROI) :
				JFaceResources.getColorRegistry().get(PreferenceConstants.PREF_COLOR_ROI_SEL));
	}
	
	@Override
	protected void refreshVisuals() {
		super.refreshVisuals();
		
		// The cast requires this part's figure to be a RoiFigure, and the model to be a notation
		// Node whose element is an Area.
		RoiFigure fig = (RoiFigure)getFigure();
		fig.setArea((Area)((Node)this.getModel()).getElement());
		fig.setToolTip(new Label(AreaTypeTlcUtils.getRoiFromEditPart(this).getName()));	
	    
	}

	@Override
	protected void createDefaultEditPolicies() {
		// Policies installed here replace any that the superclass put under the same role.
		super.createDefaultEditPolicies();
		installEditPolicy(editPolicyRoles[0], new CreationEditPolicy());
		installEditPolicy(editPolicyRoles[1], new AreaSemanticEditPolicy());
		installEditPolicy(editPolicyRoles[3], new RoiCanonicalEditPolicy());
		installEditPolicy(editPolicyRoles[2], createLayoutEditPolicy());
		
		installEditPolicy(editPolicyRoles[5], new GhostDropXYLayoutEditPolicy());
		// Role 4 is removed last, after the superclass has had its chance to install a policy
		// there.
		removeEditPolicy(editPolicyRoles[4]);
	}

	protected LayoutEditPolicy createLayoutEditPolicy() {
		XYLayoutEditPolicy lep = new XYLayoutEditPolicy() {

			@Override
			protected EditPolicy createChildEditPolicy(EditPart child) {
				EditPolicy result = super.createChildEditPolicy(child);
				// Children without their own policy fall back to ResizableShapeEditPolicy, so each
				// child gets move and resize handling.
				if (result == null) {
					return new ResizableShapeEditPolicy();
				}
				return result;
			}
		};
		return lep;
	}

	protected LIAreaFigure getAreaFigure() {
		RoiFigure figure = new RoiFigure();
		// The XYLayout places child figures by their constraint rectangles.
		figure.setLayoutManager(new XYLayout());
		return figure;
	}

	public int getVisualId() {
		return visualId;
	}

}
