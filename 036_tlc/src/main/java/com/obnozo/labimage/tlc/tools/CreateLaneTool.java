/*
 * Provides a creation tool that adds a lane inside a TLC ROI from a single click. The targeting
 * conditional accepts a ROI edit part only if its polygon leaves room for a small window around
 * the click and no existing lane overlaps that window. updateTargetRequest stores the lane's sort
 * position in the request. If the outline editor is active and the project has no areas,
 * performCreation first asks whether to run the default ROI creation, and stops if the user
 * declines. It then executes the command, maps the created elements to edit parts, initializes the
 * first new lane with follow-up commands, and selects the new parts.
 */
package com.obnozo.labimage.tlc.tools;

import com.obnozo.labimage.core.diagram.external.core.ui.dialogs.LIDialogPreferenceQuestion;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.workflow.external.tools.LIAbstractWorkflowCreationTool;
import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.band.handler.CreateShapeMacroHandler;
import com.obnozo.labimage.tlc.command.ContainerUpdateCommand;
import com.obnozo.labimage.tlc.command.LaneUpdateCommand;
import com.obnozo.labimage.tlc.commands3.CreateAreaCommand;
import com.obnozo.labimage.tlc.edit.figures.LaneFigure;
import com.obnozo.labimage.tlc.edit.figures.RoiFigure;
import com.obnozo.labimage.tlc.edit.parts.Lane1DEditPart;
import com.obnozo.labimage.tlc.edit.parts.RoiEditPart;
import com.obnozo.labimage.tlc.editor.OutlineDiagramEditor;
import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.nobf.data.specialization.AreaTypeTlcUtils;
import com.obnozo.labimage.tlc.nobf.preferences.PreferenceConstants;

import datamodelTlc.AreaTlcRoi;
import datamodelTlc.AreaTlcRun;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.Cursors;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.commands.Command;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramCommandStack;
import org.eclipse.gmf.runtime.emf.type.core.ElementTypeRegistry;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.PlatformUI;

/**
 * tool to create a new lane.
 * 
 * 
 */
public class CreateLaneTool extends LIAbstractWorkflowCreationTool {

	/** Width within the lane searching for a begin x value. */
	protected static final double searchWidth = 6d;

	/**
	 * Constructs a new CreateLaneTool
	 */
	public CreateLaneTool() {
		// The element type is looked up by the array's third entry, which the static initializer
		// fills when the class is initialized, before any constructor runs.
		super(ElementTypeRegistry.getInstance().getType(LanetoolTypes[2]));
		setDefaultCursor(Cursors.ARROW);
		setDisabledCursor(Cursors.NO);
	}

	
	@Override
	public boolean isEnabled() {
		// The tool stays usable unless the project is read-only.
		return !LIRightManager.getInstance().isProjectReadOnly();
	}

	@Override
	protected void updateTargetRequest() {
		super.updateTargetRequest();
		// Under the array's second entry, the request carries the position the new lane takes
		// among the ROI's existing runs, or -1. With checkBounds true, the location is first made
		// relative to the ROI figure.
		getTargetRequest().getExtendedData().put(LanetoolTypes[1],
				findLaneIndex(getTargetEditPart(), getLocation(), true));
	}


	@Override
	protected boolean handleDragInProgress() {
		// Skips the inherited drag handling; returning false reports the event as not handled.
		return false;
	}

	/**
	 * The located RoiEditPart returned from TargetingTool's getTargetingConditional is already checked for
	 * vertical bounds in the polygon and for overlapping lanes.
	 * 
	 * @param location
	 *            Absolute coordinates
	 */
	public static int findLaneIndex(EditPart targetEditPart, Point location, boolean checkBounds) {
		// Anything other than a ROI edit part yields -1.
		if (!(targetEditPart instanceof RoiEditPart)) {
			return -1;
		}
		Point relativePoint = location.getCopy();
		// When checkBounds is false, the location is taken to be relative to the ROI already.
		if (checkBounds) {
			((RoiEditPart) targetEditPart).getFigure().translateToRelative(relativePoint);
		}
		AreaTlcRoi roiData = AreaTypeTlcUtils.getRoiFromEditPart((RoiEditPart) targetEditPart);
		int laneNumber = -1;

		// Returns the index of the first run whose first coordinate lies right of the point, so
		// the children are expected in ascending x order. For example, with runs starting at x 10,
		// 40 and 70 and a point at x 50, the counter reaches 2 at the run at 70, so the method
		// returns 2. A point right of every run, or a ROI with no runs, gives -1. Each child must
		// be an AreaTlcRun with at least one coordinate.
		for (AreaTlcRun runData : (List<AreaTlcRun>) (List<?>) roiData.getChildren()) {
			laneNumber++;
			if (((Coordinate) runData.getCoordinates().get(0)).getX() > relativePoint.x) {
				return laneNumber;
			}
		}
		return -1;
	}
	
	@Override
	protected void performCreation(int button) {
		/*
		 * If this is an editor and no roi are available in the project, ask the user for his preferred creation mode
		 */
		ILIEditor currentEditor = LIEditorUtil.getLastEditor();
		// The no-ROI question is asked only when the last editor is the outline diagram editor and
		// this tool is active.
		if (currentEditor instanceof OutlineDiagramEditor && isActive()) {
			if (currentEditor.getProject().getAreas().size() == 0) {
				// If the user accepts, the default shape macro runs and lane creation continues.
				// If the user declines, a warning is shown and nothing is created.
				if (LIDialogPreferenceQuestion.askForPreference(Activator.getDefault().getPreferenceStore(), LanetoolTypes[0],
						Messages.PreferenceQuestionDialogs_defaultRoiQuestionDialogTitle,
						Messages.PreferenceQuestionDialogs_defaultRoiQuestionDialogMessage)) {
					// Execute preferred creation mode
					CreateShapeMacroHandler.executeDefault();
				} else {
					MessageDialog.openWarning(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
							Messages.CreateLaneTool_noRoiErrorTitle, Messages.CreateLaneTool_noRoiErrorMessage);
					return;
				}
			}
		}
		
		// The viewer and command are captured before execution so that the command's return values
		// can still be read afterwards. antiScroll stays set while the command runs.
		antiScroll = true;
		EditPartViewer v = getCurrentViewer();
		Command cmd = getCurrentCommand();
		executeCurrentCommand();

		selectAddedObject(v, DiagramCommandStack.getReturnValues(cmd));
		antiScroll = false;
	}

	@Override
	protected EditPartViewer.Conditional getTargetingConditional() {
		return new EditPartViewer.Conditional() {

			public boolean evaluate(EditPart editPart) {
				return isPointOverLane(editPart);
			}

			public boolean isPointOverLane(EditPart editPart) {
				// Only a ROI that itself accepts the current target request can take a lane.
				if (!(editPart instanceof RoiEditPart)
						|| editPart.getTargetEditPart(getTargetRequest()) == null) {
					return false;
				}
				Point firstPoint = getLocation().getCopy(); // clicked start point of the new lane.
				RoiEditPart roiEditPart = (RoiEditPart) editPart;
				RoiFigure roiFigure = (RoiFigure) roiEditPart.getFigure();
				roiFigure.translateToRelative(firstPoint);

				/*
				 * 1. check the position of the start point.
				 */
				AreaTlcRoi roiData = AreaTypeTlcUtils.getRoiFromEditPart((RoiEditPart) editPart);
				roiData.getLaneSearchWidthHint();
				// The window width is always the fixed constant searchWidth.
				double hintedSearchWidth = searchWidth;
				Point roiEndPoint = firstPoint.getCopy();
				// The window is centred on the click. For a click at relative x 100, firstPoint.x
				// becomes 97 and rightExtremePoint.x becomes 103, while roiEndPoint keeps x 100.
				firstPoint.x -= hintedSearchWidth / 2d;
				
				Point rightExtremePoint = firstPoint.getCopy();
				rightExtremePoint.x += hintedSearchWidth;

				// The window needs a margin of at least one pixel to both west corners and both
				// east corners. In the example, a west corner at x 97 or more, or an east corner
				// at x 103 or less, rejects the click.
				if (roiFigure.getPolygonPoints().getPoint(roiFigure.getIndexNorthWest()).x > firstPoint.x - 1
						|| roiFigure.getPolygonPoints().getPoint(roiFigure.getIndexSouthWest()).x > firstPoint.x - 1
						|| roiFigure.getPolygonPoints().getPoint(roiFigure.getIndexNorthEast()).x < rightExtremePoint.x + 1
						|| roiFigure.getPolygonPoints().getPoint(roiFigure.getIndexSouthEast()).x < rightExtremePoint.x + 1) {
					return false;
				}

				// Iterate over all currently created lanes
				for (Object o : ((RoiEditPart) editPart).getFilteredChildrenForLanes()) {

					LaneFigure laneFigure = (LaneFigure) ((Lane1DEditPart) o).getFigure();
					// The click is also rejected if any existing lane's bounds contain the
					// window's left edge, its right edge or the click itself.
					if (laneFigure.getBounds().contains(firstPoint)
							|| laneFigure.getBounds().contains(rightExtremePoint)
							|| laneFigure.getBounds().contains(roiEndPoint)) {
						// invalid point! the firstPoint lies within an existing
						// lane's extent
						return false;
					}

				}
				return true;
			}

		};
	}

	@Override
	protected void selectAddedObject(EditPartViewer viewer, Collection createdObjects) {
		List addedSelections = toEditParts(viewer, createdObjects);

		// Every created edit part is selected, but only the first one is initialized as a lane.
		if (!addedSelections.isEmpty()) {
			// Initialize the new Lane.
			createLane(addedSelections.get(0));
			viewer.setSelection(new StructuredSelection(addedSelections));
		}

	}

	/**
	 * Converts a collection of domain elements to editparts.
	 * 
	 * @param viewer
	 *            the viewer
	 * @param elements
	 *            collection of domain elements
	 * @return list of {@link EditPart}s
	 */
	public static ArrayList<EditPart> toEditParts(EditPartViewer viewer, Collection<?> elements) {
		// Elements that are not IAdaptable, or whose View has no registered EditPart, are skipped.
		// The result may be empty but is never null.
		ArrayList<EditPart> editParts = new ArrayList<EditPart>();
		for (Object element : elements) {
			if (element instanceof IAdaptable) {
				Object e = viewer.getEditPartRegistry().get(((IAdaptable) element).getAdapter(View.class));

				if (e instanceof EditPart) {
					editParts.add((EditPart) e);
				}
			}
		}

		return editParts;
	}
	
	private void createLane(Object newObject) {

		// Objects that are not lane edit parts are ignored.
		if (newObject instanceof Lane1DEditPart) {
			Lane1DEditPart laneEditPart = (Lane1DEditPart) newObject;

			// Seeds the lane's coordinates from the point where the mouse went down.
			laneEditPart.initializeLaneCoordinates(this.getStartLocation(), true, -1, true);
			LaneUpdateCommand cmdUpdate = new LaneUpdateCommand(laneEditPart.getEditingDomain(), laneEditPart);

			CreateAreaCommand cmdSetVisited = new CreateAreaCommand(laneEditPart, 11);

			ContainerUpdateCommand cmdResort = new ContainerUpdateCommand(laneEditPart.getEditingDomain(),
					AreaTypeTlcUtils.getLaneFromEditPart(laneEditPart).eContainer());
			// The commands run in a fixed order: mark the area, update the lane, then update its
			// container. An ExecutionException is printed, and the commands after the failing one
			// are skipped.
			try {
				cmdSetVisited.execute();
				cmdUpdate.execute(null, null);
				cmdResort.execute(null, null);
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public String getKey() {
		return PreferenceConstants.PREF_WORKFLOW_LANES_ADD;
	}

	@Override
	public String getStatusBarMessage() {
		return Messages.CreateLaneTool_toolStatuslineMessage;
	}

	/**
	 * Holds three strings. Entry 0 is the question preference key, entry 1 is the extended-data
	 * key and entry 2 is the element type id.
	 */
	private static final String[] LanetoolTypes;

	static {
		String[] decoded = new String[3];
		String[] target = decoded;
		int index = 0;
		String encoded = "";
		int nextStage = -1;
		// Each pass produces one string. The first pass, with stage -1, stores index 0. Stage 0
		// stores index 1, and stage 1 stores index 2 and then publishes the array.
		decode: while (true) {
			int stage = nextStage;
			char[] source = encoded.toCharArray();
			int length = source.length;
			int position = 0;
			int limit = length;
			char[] chars = source;
			int mode;
			if (length == 1) {
				mode = 0;
			} else {
				mode = 1;
			}
			while (true) {
				if (mode == 0) {
					char[] buffer = chars;
					int offset = position;
					while (true) {
						char current = buffer[offset];
						int key;
						// Each character is XORed with a key chosen by its position modulo 5.
						switch (position % 5) {
							case 0:
								key = 102;
								break;
							case 1:
								key = 4;
								break;
							case 2:
								key = 34;
								break;
							case 3:
								key = 74;
								break;
							default:
								key = 82;
								break;
						}
						buffer[offset] = (char) (current ^ key);
						position++;
						if ((limit = limit) != 0) {
							break;
						}
						buffer = chars;
						offset = limit;
					}
					mode = 1;
					continue;
				}
				if ((limit = limit) <= position) {
					String value = new String(chars).intern();
					int remaining = limit;
					switch (stage) {
						case 0:
							target[index] = value;
							target = decoded;
							index = 2;
							encoded = "";
							nextStage = 1;
							continue decode;
						case 1:
							target[index] = value;
							LanetoolTypes = decoded;
							break decode;
						default:
							target[index] = value;
							target = decoded;
							index = 1;
							encoded = "";
							nextStage = 0;
							continue decode;
					}
				}
				mode = 0;
			}
		}
	}
}
