/*
 * Shows a project's image as the diagram background and overlays markers that follow the mouse
 * position reported by a chart view. The image comes from the project's first stored image when
 * the layer is created and from the third image on refresh. In both cases it is optionally
 * recoloured so saturated pixels appear red. The inner image layer registers with the workbench
 * selection service when constructed and binds to the chart view lazily on its first paint. The
 * chart and selection listeners fill the fields that `paint` reads. `deactivate` disposes the
 * layer so both listeners are removed. The edit part also installs the policies that create ROIs,
 * duplicate elements, give drop feedback and create ROIs from coordinates.
 */
package com.obnozo.labimage.tlc.edit.parts;

import com.obnozo.labimage.core.charting.external.IChartMouseXPositionListener;
import com.obnozo.labimage.core.diagram.external.core.edit.part.ILIEditPart;
import com.obnozo.labimage.core.diagram.external.core.edit.part.LIAbstractDiagramEditPart;
import com.obnozo.labimage.core.diagram.external.core.edit.LILabImageBaseItemSemanticEditPolicy;
import com.obnozo.labimage.core.helper.external.LIImageBlobConverter;
import com.obnozo.labimage.core.helper.external.LISwtAwtBridge;
import com.obnozo.labimage.core.math.external.fitting.fitters.ILIFitter;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectPackage;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.chart.ChartView;
import com.obnozo.labimage.tlc.edit.area.CreateTlcRoiCommand;
import com.obnozo.labimage.tlc.edit.figures.LaneFigure;
import com.obnozo.labimage.tlc.nobf.edit.parts.NOAbstractDiagramEditPartTlc;
import com.obnozo.labimage.tlc.nobf.edit.parts.NOAbstractNodeEditPartRoiTlc;
import com.obnozo.labimage.tlc.nobf.preferences.PreferenceConstants;

import ij.ImagePlus;
import ij.process.ColorProcessor;

import java.awt.Color;
import java.awt.image.IndexColorModel;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.FreeformLayeredPane;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.commands.Command;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.emf.commands.core.commands.DuplicateEObjectsCommand;
import org.eclipse.gmf.runtime.emf.type.core.requests.CreateElementRequest;
import org.eclipse.gmf.runtime.emf.type.core.requests.DuplicateElementsRequest;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

public class ImageDiagramEditPart extends NOAbstractDiagramEditPartTlc implements ILIEditPart {

	/**
	 * Returned by `getVisualId`.
	 */
	public static final int visualId = 43000;

	protected IFigure createImageLayer() {
		ImagePlus p = getDiagramImage();
		highlightSaturatedPixels(p);
		Image tiImage = LISwtAwtBridge.convertAWT_SWT(p.getImage());
		return new GraphImageLayer(tiImage);
	}

	/**
	 * Refreshes the diagram image
	 * highlights saturated pixels of the image
	 */
	public void refreshImage() {
		ImagePlus p = com.obnozo.labimage.tlc.ProjectImageUtil.getThirdImagePlus((Project) ((Diagram) getModel()).getElement());
		highlightSaturatedPixels(p);
		Image convertAWT_SWT = LISwtAwtBridge.convertAWT_SWT(p.getImage());
		((GraphImageLayer) getFigure().getChildren().get(0)).setImage(convertAWT_SWT);
		getFigure().repaint();
		super.refresh();
	}

	/**
	 * Highlights saturated pixels in the image
	 *
	 * @param p the image plus object
	 */
	private void highlightSaturatedPixels(ImagePlus p) {
		// Nothing is recoloured unless the preference is set, so the image is then shown
		// unchanged.
		if (Activator.getDefault().getPreferenceStore().getBoolean(PreferenceConstants.PREF_COLOR_SATURATED_PIXELS)) {
			// RGB images are recoloured pixel by pixel, but only when their histogram maximum is
			// 255.
			if (p.getProcessor() instanceof ColorProcessor && p.getStatistics().histMax == 255) {
				for (int i = 0; i < p.getProcessor().getPixelCount(); ++i) {
					// A packed RGB value of -1 is 0xFFFFFFFF, that is, red, green and blue all at
					// 255. Only such pixels become red.
					if (p.getProcessor().get(i) == -1) {
						p.getProcessor().set(i, Color.red.getRGB());
					}
				}
			}
			else if (p.getStatistics().histMax == 255 || p.getStatistics().histMax == 65535) {

				// For other images with a maximum of 255 or 65535, the lookup table is copied out
				// channel by channel so it can be edited.
				byte[] r = new byte[((IndexColorModel) p.getProcessor().getColorModel()).getMapSize()];
				((IndexColorModel) p.getProcessor().getColorModel()).getReds(r);
				byte[] g = new byte[((IndexColorModel) p.getProcessor().getColorModel()).getMapSize()];
				((IndexColorModel) p.getProcessor().getColorModel()).getGreens(g);
				byte[] b = new byte[((IndexColorModel) p.getProcessor().getColorModel()).getMapSize()];
				((IndexColorModel) p.getProcessor().getColorModel()).getBlues(b);

				// Zeroing green and blue of the last table entry keeps only its red part. For a
				// 256-entry table, pixels mapped to index 255 then display red.
				g[g.length - 1] = 0;
				b[b.length - 1] = 0;
				p.getProcessor().setColorModel(new IndexColorModel(8, 256, r, g, b));

			}
		}
	}

	/**
	 * filters and returns the children for rois
	 * @return the children
	 */
	@Override
	@SuppressWarnings("rawtypes")
	public ArrayList getFilteredChildrenForRois() {
		// Keeps only `RoiEditPart` children, in child order, in a new list on each call.
		List localResult = getChildren();
		ArrayList<NOAbstractNodeEditPartRoiTlc> resultChilds = new ArrayList<NOAbstractNodeEditPartRoiTlc>();
		for (int i = 0; i < localResult.size(); i++) {
			if (localResult.get(i) instanceof RoiEditPart) {
				resultChilds.add((RoiEditPart) localResult.get(i));
			}
		}
		return resultChilds;
	}

	@Override
	protected void createDefaultEditPolicies() {

		super.createDefaultEditPolicies();

		// semantic policy creating ROIs and duplicating elements
		installEditPolicy(editPolicyRoles[2], new LILabImageBaseItemSemanticEditPolicy() {

			private final String roiElementTypeId = decode("", 126, 54, 23, 1, 120);

			@Override
			protected Command getCreateCommand(CreateElementRequest request) {

				// A request with no element type, or with another type, falls through to the
				// inherited create command.
				if (request.getElementType() != null && request.getElementType().getId().equals(roiElementTypeId)) {

					/* use the project's areas if no containment feature is set */
					if (request.getContainmentFeature() == null) {
						// If the request names no containment feature, the new ROI is stored in
						// the project's areas.
						request.setContainmentFeature(DatamodelProjectPackage.eINSTANCE.getProject_Areas());

					}

					return getGEFWrapper(new CreateTlcRoiCommand(request));
				}
				return super.getCreateCommand(request);
			}

			// The duplicate command runs in the host's editing domain. It passes the request's
			// label, its elements and its shared map of duplicated elements, so the caller can
			// read the copies back from the request.
			protected Command getDuplicateCommand(DuplicateElementsRequest request) {
				TransactionalEditingDomain editingDomain = ((IGraphicalEditPart) getHost()).getEditingDomain();

				return getGEFWrapper(new DuplicateElementsCommand(editingDomain, request));
			}

			class DuplicateElementsCommand extends DuplicateEObjectsCommand {

				public DuplicateElementsCommand(TransactionalEditingDomain domain, DuplicateElementsRequest request) {
					super(domain, request.getLabel(), request.getElementsToBeDuplicated(),
							request.getAllDuplicatedElementsMap());

				}
			}
		});
		// Roles 0 and 1 of `editPolicyRoles` take the layout and coordinate-create policies, and
		// role 2 takes the semantic policy above.
		installEditPolicy(editPolicyRoles[0], new DropFeedbackLayoutEditPolicy());

		installEditPolicy(editPolicyRoles[1], new RoiCoordinatesCreateEditPolicy());

	}

	@Override
	public void deactivate() {
		// After the parent's deactivation, the image layer is disposed so it stops listening to
		// the selection service and the chart.
		super.deactivate();
		((GraphImageLayer) ((FreeformLayeredPane) getFigure()).getChildren().get(0)).dispose();
	}

	public int getVisualId() {
		return visualId;
	}

	private static final String[] editPolicyRoles;

	static {
		// A static initializer fills the roles before any instance can call
		// `createDefaultEditPolicies`.
		editPolicyRoles = new String[] { decode("", 92, 61, 3, 19, 15), decode("", 92, 61, 3, 19, 15),
				decode("", 92, 61, 3, 19, 15) };
	}

	/**
	 * Decodes an obfuscated string constant by xor-ing each character with the key for its position.
	 */
	private static String decode(String encoded, int key0, int key1, int key2, int key3, int key4) {
		// Works like the single-key variant, but the caller supplies the five keys. Character i
		// uses key number i % 5, so character 6 uses `key1`.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = key0;
				break;
			case 1:
				key = key1;
				break;
			case 2:
				key = key2;
				break;
			case 3:
				key = key3;
				break;
			default:
				key = key4;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public ImagePlus getDiagramImage() {
		final Project project = (Project) ((Diagram) getModel()).getElement();
		// Builds an `ImagePlus` from the project's first image bytes on each call.
		return LIImageBlobConverter.convertToImagePlus(com.obnozo.labimage.tlc.ProjectImageUtil.getFirstImageBytes(project));
	}

	class GraphImageLayer extends LIAbstractDiagramEditPart.LIImageLayerDefault implements IChartMouseXPositionListener, ISelectionListener {

		public GraphImageLayer(Image image) {
			super(image);
			// Registering in the constructor means each layer stays a selection listener until
			// `dispose` is called.
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getSelectionService().addSelectionListener(this);
		}

		public void dispose() {
			// `laneView` stays null if no chart view was ever found, so there may be no chart
			// listener to remove.
			if (laneView != null) {
				laneView.removeChartMouseXPositionListener(this);
			}
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getSelectionService().removeSelectionListener(this);
		}

		private com.obnozo.labimage.tlc.chart.AnnotatedChart laneView;

		private void bindToActiveView() {
			IWorkbenchPage activePage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			// Only a view found under `viewId` that is a `ChartView` is bound. Otherwise
			// `laneView` stays null and `paint` tries again next time.
			IViewPart findView = activePage.findView(viewId);
			if (findView instanceof ChartView) {
				laneView = ((ChartView) findView).getChartCanvas();
				laneView.addChartMouseXPositionListener(this);
			}

		}

		protected void paintFigure(Graphics g) {
			// The image is drawn unscaled at the layer's origin.
			g.drawImage(getImage(), 0, 0);
		}

		@Override
		public void paint(Graphics graphics) {
			super.paint(graphics);
			// Binding is retried on every paint until it succeeds, so a chart view opened after
			// the diagram is still picked up.
			if (laneView == null) {
				bindToActiveView();
			}
			// Markers are drawn only when a chart is bound and the position is not negative.
			// Because the start value is 0.0, markers appear at position 0 once lanes are
			// selected.
			if (laneView != null && mouseXPosition >= 0) {

				graphics.setForegroundColor(ColorConstants.red);
				graphics.setLineWidth(1);

				for (int j = 0; j < selectedFitters.size(); j++) {

					LaneFigure laneFigure = (LaneFigure) selectedFitters.get(j).getFigure();
					ArrayList<ILIFitter> grimaceFitters = laneFigure.getGrimaceFitters();
					// In rf mode the chart position is first converted to a lane position through
					// the calculator built on the lane's parent ROI.
					double xMousePos1 = mouseXPosition;

					/* yPos calculation relative to the selected value and the area */
					if (rfMode) {
						com.obnozo.labimage.tlc.rf.RfValueCalculator rfve = new com.obnozo.labimage.tlc.rf.RfValueCalculator(
								(RoiEditPart) selectedFitters.get(j).getParent());
						xMousePos1 = rfve.computeYforRfInLane(selectedFitters.get(j), xMousePos1);
					}

					// The spline is evaluated at the position shifted by the lane's top edge. The
					// shift is added in rf mode as well.
					double lowerY = laneFigure.getSplineFitter(true).computeValue(xMousePos1 + laneFigure.getBounds().y);

					// Each grimace fitter adds one (x, y) pair. For example, with lowerY = 40.7
					// and three fitters, the x values are 40, 41 and 42, and each y is that
					// fitter's value.
					int[] intArray = new int[grimaceFitters.size() * 2];
					for (int i = 0; i < grimaceFitters.size(); i++) {
						double upperY;
						/* yPos calculation relative to the selected value */
						if (rfMode) {
							upperY = grimaceFitters.get(i).computeValue(xMousePos1);
						}
						else {
							upperY = grimaceFitters.get(i).computeValue(xMousePos1 + laneFigure.getBounds().y);

						}
						intArray[i * 2] = (int) lowerY + i;
						intArray[i * 2 + 1] = (int) upperY;
					}
					graphics.drawPolyline(intArray);
				}
			}
		}

		/* mouseXPosition < 0: don't paint */
		private double mouseXPosition = 0.0;

		private boolean rfMode = false;

		private final String viewId = decode("", 42, 115, 30, 28, 22);

		/**
		 * This list is replaced, not cleared, on each qualifying selection, so `paint` always
		 * reads a complete list.
		 */
		private ArrayList<Lane1DEditPart> selectedFitters = new ArrayList<Lane1DEditPart>();

		public void selectionChanged(IWorkbenchPart activePart, ISelection selection) {
			// Selections from other parts, or selections that are not structured, leave the
			// previous lanes in place.
			if (activePart instanceof com.obnozo.labimage.tlc.editor.OutlineDiagramEditor && selection instanceof StructuredSelection) {
				selectedFitters = new ArrayList<Lane1DEditPart>();
				Object[] o = ((StructuredSelection) selection).toArray();
				for (int i = 0; i < ((StructuredSelection) selection).size(); i++) {
					if (o[i] instanceof Lane1DEditPart) {
						selectedFitters.add((Lane1DEditPart) o[i]);
					}
					if (o[i] instanceof PeakBandEditPart) {
						// A peak band adds its parent lane, and the check stops several bands of
						// one lane from adding it more than once.
						if (!selectedFitters.contains(((PeakBandEditPart) o[i]).getParent())) {
							selectedFitters.add((Lane1DEditPart) ((PeakBandEditPart) o[i]).getParent());
						}
					}
				}
			}
		}

		@Override
		public void chartMouseXPositionChanged(double xPosition, boolean rfMode) {

			// Both values are stored before `repaint`, because `paint` reads them to place and
			// compute the markers.
			this.mouseXPosition = xPosition;
			this.rfMode = rfMode;
			repaint();

		}
	}

}
