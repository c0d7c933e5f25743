package com.obnozo.labimage.core.diagram.actions;

import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;

import java.util.Iterator;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramEditPart;
import org.eclipse.gmf.runtime.diagram.ui.parts.IDiagramGraphicalViewer;
import org.eclipse.gmf.runtime.diagram.ui.parts.IDiagramWorkbenchPart;
import org.eclipse.gmf.runtime.draw2d.ui.mapmode.MapModeUtil;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

/**
 * An {@link Action} for zoom operations in LabImage
 */
public class ZoomAction extends Action {

	public static final String ZOOM_100_ID;
	public static final String ZOOM_FIT_ID;
	public static final String ZOOM_WIDTH_ID;
	public static final String ZOOM_HEIGHT_ID;
	public static final String ZOOM_SELECTION_ID;

	/** the type of this action (one of the constants) */
	public static final int ZOOM_100_TYPE = 0;
	public static final int ZOOM_FIT_TYPE = 1;
	public static final int ZOOM_WIDTH_TYPE = 2;
	public static final int ZOOM_HEIGHT_TYPE = 3;
	public static final int ZOOM_SELECTION_TYPE = 4;

	/** the actionType of this action */
	private final int actionType;

	/** the ZoomManager */
	private ZoomManager zoomManager;

	// decodes the action ids
	static {
		String zoom100Id = null;
		String zoomFitId = null;
		String zoomWidthId = null;
		String zoomHeightId = null;
		String zoomSelectionId = null;
		String encoded = "";
		int next = -1;
		decoding: while (true) {
			int current = next;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int limit = length;
			char[] buffer = chars;
			int mode;
			if (length == 1) {
				mode = 0;
			} else {
				mode = 1;
			}
			while (true) {
				if (mode == 0) {
					char[] work = buffer;
					int workPos = pos;
					while (true) {
						char ch = work[workPos];
						int key;
						switch (pos % 5) {
						case 0:
							key = 9;
							break;
						case 1:
							key = 56;
							break;
						case 2:
							key = 23;
							break;
						case 3:
							key = 9;
							break;
						default:
							key = 46;
							break;
						}
						work[workPos] = (char) (ch ^ key);
						pos++;
						if (limit != 0) {
							break;
						}
						work = buffer;
						workPos = limit;
					}
					mode = 1;
					continue;
				}
				if (limit <= pos) {
					String value = new String(buffer).intern();
					switch (current) {
					case 0:
						zoomSelectionId = value;
						encoded = "";
						next = 1;
						continue decoding;
					case 1:
						zoomHeightId = value;
						encoded = "";
						next = 2;
						continue decoding;
					case 2:
						zoomWidthId = value;
						encoded = "";
						next = 3;
						continue decoding;
					case 3:
						zoom100Id = value;
						break decoding;
					default:
						zoomFitId = value;
						encoded = "";
						next = 0;
						continue decoding;
					}
				}
				mode = 0;
			}
		}
		ZOOM_100_ID = zoom100Id;
		ZOOM_FIT_ID = zoomFitId;
		ZOOM_WIDTH_ID = zoomWidthId;
		ZOOM_HEIGHT_ID = zoomHeightId;
		ZOOM_SELECTION_ID = zoomSelectionId;
	}

	/**
	 * Constructor.
	 * 
	 * @param zoomManager
	 *            the ZoomManager
	 * @param actionType
	 *            the actionType of this action
	 */
	public ZoomAction(ZoomManager zoomManager, int actionType) {
		super(null, Action.AS_PUSH_BUTTON);

		this.zoomManager = zoomManager;
		this.actionType = actionType;

		setText(getActionText());
		setDescription(getActionText());
		setId(getActionId());

		if (LIEditorUtil.isRTL) {
			reverseflow = !reverseflow;
		}
	}

	/**
	 * Gets the ActionId of this action.
	 * 
	 * @return the ActionId of this action
	 */
	private String getActionId() {
		switch (actionType) {
		case ZOOM_100_TYPE:
			return ZOOM_100_ID;
		case ZOOM_FIT_TYPE:
			return ZOOM_FIT_ID;
		case ZOOM_WIDTH_TYPE:
			return ZOOM_WIDTH_ID;
		case ZOOM_HEIGHT_TYPE:
			return ZOOM_HEIGHT_ID;
		case ZOOM_SELECTION_TYPE:
			return ZOOM_SELECTION_ID;
		default:
			return ""; //$NON-NLS-1$
		}
	}

	/**
	 * Gets the text of this action.
	 * 
	 * @return the text of this action
	 */
	private String getActionText() {
		switch (actionType) {
		case ZOOM_100_TYPE:
			return Messages.ZoomFitAction_zoom100Label;
		case ZOOM_FIT_TYPE:
			return Messages.ZoomFitAction_zoomFitLabel;
		case ZOOM_WIDTH_TYPE:
			return Messages.ZoomFitAction_zoomWidthLabel;
		case ZOOM_HEIGHT_TYPE:
			return Messages.ZoomFitAction_zoomHeightLabel;
		case ZOOM_SELECTION_TYPE:
			return Messages.ZoomFitAction_zoomSelectionLabel;
		default:
			return ""; //$NON-NLS-1$
		}
	}

	@Override
	public boolean isEnabled() {
		if (getZoomManager() != null)
			return true;
		return false;
	}

	@Override
	public void run() {
		switch (actionType) {
		case ZOOM_100_TYPE:
			getZoomManager().setZoom(1.0);
			if(!reverseflow){
				return;
			}
		case ZOOM_FIT_TYPE:
			zoomToFit(true, true, false);
			if(!reverseflow){
				return;
			}
		case ZOOM_WIDTH_TYPE:
			zoomToFit(true, false, false);
			if(!reverseflow){
				return;
			}
		case ZOOM_HEIGHT_TYPE:
			zoomToFit(false, true, false);
			if(!reverseflow){
				return;
			}
		case ZOOM_SELECTION_TYPE:
			zoomToFit(true, true, true);
		}
	}

	/**
	 * Zooms in order to show the diagram (or selected elements) using the given
	 * parameters.
	 * 
	 * @param width
	 *            <code>true</code> to consider the width
	 * @param height
	 *            <code>true</code> to consider the height
	 * @param selection
	 *            <code>true</code> to zoom to the selected elements;
	 *            <code>false</code> to zomm to the entire diagram.
	 */
	protected void zoomToFit(boolean width, boolean height, boolean selection) {
		zoomToFit(width, height, selection, false);
	}

	/**
	 * Zooms in order to show the diagram (or selected elements) using the given
	 * parameters.
	 * 
	 * @param width
	 *            <code>true</code> to consider the width
	 * @param height
	 *            <code>true</code> to consider the height
	 * @param selection
	 *            <code>true</code> to zoom to the selected elements;
	 *            <code>false</code> to zomm to the entire diagram.
	 * @param allowHigherZoom
	 *            use <code>true</code> to cap the zoom level at 100%
	 */
	protected void zoomToFit(boolean width, boolean height, boolean selection,
			boolean allowHigherZoom) {
		float widthRatio = 1.0f, heightRatio = 1.0f;

		if (selection && !getStructuredSelection().isEmpty()) {
			if (!(getStructuredSelection().getFirstElement() instanceof DiagramEditPart)) {
				Rectangle selectedRegion = null;

				Iterator it = getStructuredSelection().iterator();
				while (it.hasNext()) {
					GraphicalEditPart part = (GraphicalEditPart) it.next();
					IFigure fig = part.getFigure();
					selectedRegion = ((selectedRegion == null) ? (fig
							.getBounds().getCopy()) : selectedRegion
							.getUnion(fig.getBounds()));
				}

				if (selectedRegion == null)
					return;

				MapModeUtil.getMapMode(getDiagramEditPart().getFigure())
						.LPtoDP(selectedRegion);

				Viewport viewport = getZoomManager().getViewport();
				widthRatio = viewport.getHorizontalRangeModel().getExtent()
						/ (float) selectedRegion.width;
				heightRatio = viewport.getVerticalRangeModel().getExtent()
						/ (float) selectedRegion.height;

				double newZoom = 1d;
				// unless the flow flag is set, only the first matching case applies
				zoomChoice: {
					if (height && width) {
						if (heightRatio < widthRatio)
							newZoom = Math.floor(heightRatio * 100);
						else
							newZoom = Math.floor(widthRatio * 100);
						if(!reverseflow){
							break zoomChoice;
						}
					}
					if (width) {
						newZoom = Math.round(widthRatio * 100);
						if(!reverseflow){
							break zoomChoice;
						}
					}
					if (height)
						newZoom = Math.round(heightRatio * 100);
				}

				if (allowHigherZoom && newZoom >= 100.0)
					newZoom = 100.0;

				newZoom = Math.min((int) (getZoomManager().getMaxZoom() * 100),
						Math.max((int) (getZoomManager().getMinZoom() * 100),
								newZoom));

				int xOffset = Math.round((selectedRegion.getTopLeft().x)
						* (float) newZoom / 100.0f);
				int yOffset = Math.round((selectedRegion.getTopLeft().y)
						* (float) newZoom / 100.0f);

				if (newZoom == (int) (getZoomManager().getMaxZoom() * 100)) {
					xOffset -= (int) ((viewport.getHorizontalRangeModel()
							.getExtent() - (float) selectedRegion.width
							* (float) newZoom / 100.0f) / 2.0f);
					yOffset -= (int) ((viewport.getVerticalRangeModel()
							.getExtent() - (float) selectedRegion.height
							* (float) newZoom / 100.0f) / 2.0f);
				}

				getZoomManager().setZoom(newZoom / 100.0);
				viewport.setHorizontalLocation(xOffset);
				viewport.setVerticalLocation(yOffset);
				if (reverseflow)
					getZoomManager().setZoomAsText(ZoomManager.FIT_ALL);
			} else {
				getZoomManager().setZoomAsText(ZoomManager.FIT_ALL);
			}
		} else {
			getZoomManager().setZoomAsText(ZoomManager.FIT_ALL);
		}
	}

	/**
	 * Gets the ZoomManager.
	 * 
	 * @return the ZoomManager
	 */
	private ZoomManager getZoomManager() {
		return zoomManager;
	}

	/**
	 * Gets the active <code>IDiagramWorkbenchPart</code>.
	 * 
	 * @return the active <code>IDiagramWorkbenchPart</code>
	 */
	protected IDiagramWorkbenchPart getDiagramWorkbenchPart() {
		return (getActivePart2() instanceof IDiagramWorkbenchPart ? (IDiagramWorkbenchPart) getActivePart2()
				: null);
	}

	/**
	 * Gets the active <code>DiagramEditPart</code>.
	 * 
	 * @return the active <code>DiagramEditPart</code>
	 */
	protected DiagramEditPart getDiagramEditPart() {
		IDiagramWorkbenchPart part = getDiagramWorkbenchPart();
		return part != null ? part.getDiagramEditPart() : null;
	}

	/**
	 * Gets the active <code>DiagramGraphicalViewer</code>.
	 * 
	 * @return the active <code>DiagramGraphicalViewer</code>
	 */
	protected IDiagramGraphicalViewer getDiagramGraphicalViewer() {
		IDiagramWorkbenchPart part = getDiagramWorkbenchPart();
		return part != null ? part.getDiagramGraphicalViewer() : null;
	}

	/**
	 * Gets the active selection.
	 * 
	 * @return the active selection
	 */
	protected IStructuredSelection getStructuredSelection() {
		IStructuredSelection retval = null;

		ISelectionProvider selectionProvider = getActivePart2().getSite()
				.getSelectionProvider();

		if (selectionProvider != null
				&& selectionProvider.getSelection() instanceof IStructuredSelection)
			retval = (IStructuredSelection) selectionProvider.getSelection();

		return (retval != null ? retval : StructuredSelection.EMPTY);
	}

	/**
	 * Gets the active workbench part.
	 * 
	 * @return the active workbench part
	 */
	private IWorkbenchPart getActivePart2() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				.getActivePage().getActivePart();
	}
	
	public static boolean reverseflow	=	false;
}
