/*
 * Provides a creation tool that places an Rf line in a TLC ROI and stores its computed Rf value.
 * Hits on bands or lanes are redirected to their parent, so the command is built against the
 * enclosing part. After the create command runs, the created elements are mapped to edit parts and
 * selected. The first one, if it is an Rf line, gets its coordinates initialized. The Rf value is
 * computed at the click's y, on either the ROI's reference spline or a chosen lane's centre. That
 * value is written through an EMF operation, followed by an Rf line update and a marker command.
 */
package com.obnozo.labimage.tlc.tools;

import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.workflow.external.tools.LIAbstractWorkflowCreationTool;
import com.obnozo.labimage.tlc.command.RfLineCommand;
import com.obnozo.labimage.tlc.commands3.CreateAreaCommand;
import com.obnozo.labimage.tlc.edit.figures.LaneFigure;
import com.obnozo.labimage.tlc.edit.figures.RoiFigure;
import com.obnozo.labimage.tlc.edit.parts.Lane1DEditPart;
import com.obnozo.labimage.tlc.edit.parts.PeakBandEditPart;
import com.obnozo.labimage.tlc.edit.parts.RfLineEditPart;
import com.obnozo.labimage.tlc.edit.parts.RoiEditPart;
import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.nobf.data.specialization.AreaTypeTlcUtils;
import com.obnozo.labimage.tlc.nobf.preferences.PreferenceConstants;
import com.obnozo.labimage.tlc.rf.RfValueCalculator;

import datamodelTlc.AreaTlcRfLine;
import datamodelTlc.AreaTlcRoi;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.draw2d.Cursors;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.workspace.AbstractEMFOperation;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.commands.Command;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramCommandStack;
import org.eclipse.gmf.runtime.emf.core.GMFEditingDomainFactory;
import org.eclipse.gmf.runtime.emf.type.core.ElementTypeRegistry;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.jface.viewers.StructuredSelection;

public class CreateRfLineTool extends LIAbstractWorkflowCreationTool {

	public CreateRfLineTool() {
		// Uses the array's third entry as the element type id.
		super(ElementTypeRegistry.getInstance().getType(RflinetoolTypes[2]));
		setDefaultCursor(Cursors.ARROW);
		setDisabledCursor(Cursors.HAND);
	}

	@Override
	protected void setTargetEditPart(EditPart editPart) {
		// This check and the lane check below both run, so a click on a band inside a lane climbs
		// two levels.
		if (editPart instanceof PeakBandEditPart) {
			editPart = editPart.getParent();
		}
		if (editPart instanceof Lane1DEditPart) {
			editPart = editPart.getParent();
		}
		super.setTargetEditPart(editPart);
	}
	
	@Override
	protected void performCreation(int button) {
		antiScroll = true;
		EditPartViewer v = getCurrentViewer();
		Command cmd = getCurrentCommand();
		executeCurrentCommand();

		selectAddedObject(v, DiagramCommandStack.getReturnValues(cmd));
		antiScroll = false;
	}
	
	@Override
	protected void selectAddedObject(EditPartViewer viewer, Collection createdObjects) {
		// Unlike CreateLaneTool.toEditParts, this keeps any non-null registry entry, not only
		// EditPart instances.
		List addedSelections = new ArrayList();

		for (Object createdModel : createdObjects) {
			if (createdModel instanceof IAdaptable) {
				Object o = viewer.getEditPartRegistry().get(((IAdaptable) createdModel).getAdapter(View.class));

				if (!(o == null)) {
					addedSelections.add(o);
				}
			}
		}

		if (!addedSelections.isEmpty()) {
			// calculate values ...
			applyRfValue(addedSelections.get(0));

			viewer.setSelection(new StructuredSelection(addedSelections));
		}

	}

	/** Computes and stores the Rf value of a newly created Rf line. */
	@SuppressWarnings("restriction")
	private void applyRfValue(Object newObject) {

		if (newObject instanceof RfLineEditPart) {
			RfLineEditPart rfLinePart = (RfLineEditPart) newObject;

			rfLinePart.initializeRfCoordinates(getStartLocation());
			final AreaTlcRfLine rfLineData = AreaTypeTlcUtils.getRfLineFromEditPart(rfLinePart);
			
			Point clicked = this.getStartLocation().getCopy();
			// The cast assumes the new Rf line's parent is a ROI edit part.
			RoiEditPart roiEditPart = (RoiEditPart) rfLinePart.getParent();
			RoiFigure roiFigure = (RoiFigure) roiEditPart.getFigure();
			roiFigure.translateToRelative(clicked);
			
			int rfReferenceIndex = ((AreaTlcRoi) ((Node) roiEditPart.getModel()).getElement()).getRfReferenceIndex();
			// A reference index of -1 takes x from the ROI figure's spline fitter 1 at the click's
			// y. Any other index takes x from the lane at that position in the filtered list,
			// which must be in range.
			if (rfReferenceIndex == -1) {
				roiFigure.getSplineFitter(1);
				clicked.x = (int) Math.round(roiFigure.getSplineFitter(1).computeValue(clicked.y));
			} else {
				List parts = roiEditPart.getFilteredChildrenForLanes();
				LaneFigure laneFigure = (LaneFigure) ((Lane1DEditPart) parts.get(rfReferenceIndex)).getFigure();

				// Uses the midpoint of the lane's two spline fitters at the click's y. For
				// example, 40.2 and 47.9 average to 44.05, which rounds to x 44. Only x changes; y
				// stays where the user clicked.
				clicked.x = (int) Math
						.round((laneFigure.getSplineFitter(true).computeValue(clicked.y) + laneFigure.getSplineFitter(false).computeValue(clicked.y)) / 2);
			}
			final double computedRfValue = new RfValueCalculator(roiEditPart).computeRfValueAt(clicked);
			
			// The editing domain comes from the resource set of the ROI's model element.
			TransactionalEditingDomain ed = GMFEditingDomainFactory.INSTANCE.getEditingDomain(((Node) roiEditPart.getModel())
					.getElement().eResource().getResourceSet());
			// Writes the value in a transaction on that domain, labelled with the array's first
			// entry. The final variables let the anonymous class read the line and the value.
			AbstractEMFOperation cmdChangeRfValue = new AbstractEMFOperation(ed, RflinetoolTypes[0]) {

				@Override
				protected IStatus doExecute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
					rfLineData.setRfValue(computedRfValue);
					return null;
				}
			};

			RfLineCommand cmdUpdate = new RfLineCommand(ed, RflinetoolTypes[1], roiEditPart);

			CreateAreaCommand cmdSetVisited = new CreateAreaCommand(rfLinePart, 12);

			// The steps run in order: set the value, update the ROI's Rf lines, then mark the
			// area. A failure is printed, and the steps after it are skipped.
			try {
				cmdChangeRfValue.execute(null, null);
				cmdUpdate.execute(null, null);
				cmdSetVisited.execute();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
		}
	}

	
	@Override
	public boolean isEnabled() {
		// Requires both that the licensing manager reports the feature and that the project is
		// writable.
		if (LICMManager.getInstance().isFeatureLicensed(100827L, 440L, 4)
				&& !LIRightManager.getInstance().isProjectReadOnly()) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public String getKey() {
		return PreferenceConstants.PREF_WORKFLOW_RF_ADD;
	}
	
	@Override
	public String getStatusBarMessage() {
		return Messages.CreateRfLineTool_toolStatuslineMessage;
	}

	/**
	 * Holds three strings: an operation label, a command label and the element type id.
	 */
	private static final String[] RflinetoolTypes;

	static {
		String[] decoded = new String[3];
		String[] target = decoded;
		int index = 0;
		String encoded = "";
		int nextStage = -1;
		// The passes fill index 0, then 1, then 2, in the same way as in CreateLaneTool, and the
		// last pass publishes the array.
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
						// The per-position keys differ from CreateLaneTool's, but they cycle over
						// five positions in the same way.
						switch (position % 5) {
							case 0:
								key = 11;
								break;
							case 1:
								key = 14;
								break;
							case 2:
								key = 104;
								break;
							case 3:
								key = 18;
								break;
							default:
								key = 64;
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
							RflinetoolTypes = decoded;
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
