/*
 * Edit part for the diagram root. It paints the project's second ImagePlus as a background layer
 * and installs the area ROI policy and node creation feedback policy. It also keeps a points list
 * in view coordinates. On activation it registers an animated zoom listener that records the zoom
 * when an animation starts and, when it ends, rescales its own points and those of each
 * AreaRoiCcEditPart child. When an AreaRoiCc is added to a ProjectCc, it finds the matching child
 * edit part and runs area segmentation on it with the current editor.
 */
package com.obnozo.labimage.cc.editpolicy;

import com.obnozo.labimage.cc.commands.CcHelper;
import com.obnozo.labimage.cc.segmentation.AreaSegmentation;
import com.obnozo.labimage.core.diagram.external.core.edit.part.ILIEditPart;
import com.obnozo.labimage.core.diagram.external.core.edit.part.LIAbstractDiagramEditPart;
import com.obnozo.labimage.core.helper.external.LISwtAwtBridge;
import com.obnozo.labimage.core.model.datamodelProject.Project;

import datamodelCc.AreaRoiCc;
import datamodelCc.ProjectCc;

import ij.ImagePlus;

import java.util.Iterator;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Translatable;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gef.RootEditPart;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramRootEditPart;
import org.eclipse.gmf.runtime.gef.ui.internal.editparts.AnimatedZoomListener;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.swt.graphics.Image;

public class ImageDiagramEditPart extends LIAbstractDiagramEditPart implements ILIEditPart{

	public static final int VISUAL_ID = 10001;

	private PointList points = new PointList();

	public int getVisualId() {
		return VISUAL_ID;
	}

	public ImageDiagramEditPart() {
	}

	@SuppressWarnings("restriction")
	protected IFigure createImageLayer() {
		// The AWT image from the diagram's ImagePlus is converted to an SWT Image for draw2d.
		return new ImageLayer(LISwtAwtBridge.convertAWT_SWT(getDiagramImage().getImage()));
	}

	protected class ImageLayer extends LIImageLayerDefault {

		public ImageLayer(Image image) {
			super(image);
		}

		@SuppressWarnings("restriction")
		protected void paintFigure(Graphics graphics) {
			// The image is drawn unscaled at the origin, so its top-left corner lines up with the
			// diagram origin.
			graphics.drawImage(getImage(), 0, 0);
		}
	}
	
	private static final String[] EDIT_POLICY_KEYS;
	
	// Edit policy role keys are stored XOR-encoded and decoded once on class load
	private static final String[] splitEditPolicyKeys() {
		String[] keys = { "", "" };
		for (int k = 0; k < keys.length; k++) {
			char[] tc = keys[k].toCharArray();
			// Same per-position XOR decoding as the other edit parts; here positions 1 and 2 of
			// each cycle share mask 57.
			for (int i = 0; i < tc.length; i++) {
				int mask;
				switch (i % 5) {
				case 0:
					mask = 98;
					break;
				case 1:
					mask = 57;
					break;
				case 2:
					mask = 57;
					break;
				case 3:
					mask = 1;
					break;
				default:
					mask = 25;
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
		super.createDefaultEditPolicies();
		installEditPolicy(EDIT_POLICY_KEYS[0], new AreaRoiEditPolicy());
		
		// translatePoint reads this role and needs a NodeCreateFeedbackPolicy under it.
		installEditPolicy(EDIT_POLICY_KEYS[1], new NodeCreateFeedbackPolicy(this));
	}
	
	public double getZoom3() {
		// Falls back to 1 when the root is not a DiagramRootEditPart.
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
			if (policy instanceof NodeCreateFeedbackPolicy) {
				return ((NodeCreateFeedbackPolicy) policy).toFeedbackRelative(p);
			} else {
				return null;
			}
		

	}
	
	@Override
	public void activate() {
		super.activate();
		// The listener is added only when the root is a DiagramRootEditPart.
		registerZoomListener();
	}
	
	private void registerZoomListener() {
		RootEditPart root = getRoot();
		if (root instanceof DiagramRootEditPart) {
			ZoomManager zoomManager = ((DiagramRootEditPart) root)
					.getZoomManager();
			zoomManager.addZoomListener(new AnimatedZoomListener() {
				// Each listener keeps its own start zoom between the start and end callbacks.
				private double zoomAtStart;

				// Non-animated zoom changes do nothing here; only animatedZoomEnded rescales
				// points.
				public void zoomChanged(double newZoom) {
				}

				public void animatedZoomStarted() {
					this.zoomAtStart = getZoom3();
				}

				public void animatedZoomEnded() {
					// For example, an animation from 1.0 to 2.0 turns (10, 20) into (20, 40) here
					// and in every AreaRoiCcEditPart child.
					rescalePoints(this.zoomAtStart, getZoom3());	

				}
			});
		}
	}
	
	final void rescalePoints(double oldZoom, double zoom) {
		PointList list = this.points.getCopy();
		PointList newList = new PointList();

		for (int i = 0; i < list.size(); i++) {

			Point old = list.getPoint(i);
			double x = (double) old.x * (double) zoom / (double) oldZoom;
			double y = (double) old.y * (double) zoom / (double) oldZoom;
			newList.addPoint(new Point((int) Math.round(x), (int) Math.round(y)));
		}

		this.points = newList;
		// Only AreaRoiCcEditPart children are rescaled; other children hold no points list.
		for (Iterator e = getChildren().iterator(); e.hasNext();) {
			Object next = e.next();
			if (next instanceof AreaRoiCcEditPart)
				((AreaRoiCcEditPart) next).rescalePoints(oldZoom, zoom);
		}

	}
	
	public PointList getPoints() {
		return points;
	}
	
	public void resetPoints() {
		this.points = new PointList();
	}
	
	@Override
	protected void handleNotificationEvent(Notification event) {
		super.handleNotificationEvent(event);
	
		if(event.getNotifier() instanceof ProjectCc) {
			// Only additions pass: the new value must be an AreaRoiCc and the old value null, so
			// removals and replacements are skipped.
			if ((event.getNewValue() instanceof AreaRoiCc) && (event.getOldValue() == null)) {
				
				// Without a current editor there is nothing to segment into, so the event is
				// dropped.
				if(CcHelper.getCurrentCcEditor()==null) {
					return;
				}
				for (Iterator e = this.getChildren().iterator(); e.hasNext();) {
					Object next = e.next();
					if(next instanceof AreaRoiCcEditPart) {
						
						AreaRoiCcEditPart asd = (AreaRoiCcEditPart)next;
						
						// The first child whose area equals the new value is analysed, and the
						// loop stops there.
						if(CcHelper.getAreaRoiOfPart((NodeEditPart) asd).equals((AreaRoiCc)event.getNewValue())) {
							AreaSegmentation.analyzeArea(CcHelper.getCurrentCcEditor(),asd);
							break;
						}
					}
				}
			}
		}
	}
	
	public ImagePlus getDiagramImage() {
		// The diagram's element must be a Project; the image comes from CcHelper for that project.
		Project p = (Project) ((Diagram) this
				.getModel()).getElement();
		return CcHelper.getSecondImagePlus(p);
	}
	
	
}
