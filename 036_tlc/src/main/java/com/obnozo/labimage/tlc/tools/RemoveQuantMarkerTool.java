/*
 * A workflow selection tool that, on mouse release, finds a quantification handle under the
 * pointer and removes the marker from the band or lane that owns it. Each removal runs a recording
 * command on the model's transactional editing domain, which also triggers recomputation. A GLP
 * log command then runs after that. The tool is enabled only while the project is not read-only.
 */
package com.obnozo.labimage.tlc.tools;

import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.workflow.external.tools.LIAbstractWorkflowSelectionTool;
import com.obnozo.labimage.tlc.edit.handles.QuantHandle;
import com.obnozo.labimage.tlc.edit.handles.QuantHandle2;
import com.obnozo.labimage.tlc.edit.parts.Lane1DEditPart;
import com.obnozo.labimage.tlc.edit.parts.PeakBandEditPart;
import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.commands3.GlpLogElementCommand;
import com.obnozo.labimage.tlc.nobf.data.specialization.AreaTypeTlcUtils;
import com.obnozo.labimage.tlc.nobf.preferences.PreferenceConstants;

import datamodelTlc.AreaTlcPeak;
import datamodelTlc.AreaTlcRun;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.Handle;
import org.eclipse.gmf.runtime.emf.core.GMFEditingDomainFactory;

/**
 * Removes quantification marker from a lane or band.
 */
public class RemoveQuantMarkerTool extends LIAbstractWorkflowSelectionTool {

	/**
	 * Returned by getCommandName; decoded once, when the class loads.
	 */
	private static final String COMMAND_NAME = decode("");

	/**
	 * Reverses the XOR encoding of a stored string.
	 */
	private static String decode(String encoded) {
		// Same cycling five-key XOR scheme as BendPointSelectionTool, but with different keys.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 109;
				break;
			case 1:
				key = 100;
				break;
			case 2:
				key = 50;
				break;
			case 3:
				key = 13;
				break;
			default:
				key = 75;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	@Override
	public boolean isEnabled() {
		boolean licensed = !LIRightManager.getInstance().isProjectReadOnly();
		return licensed;
	}

	@Override
	protected boolean handleButtonUp(final int button) {
		GraphicalEditPart editPart;

		EditPartViewer viewer = getCurrentViewer();
		if (viewer instanceof GraphicalViewer) {
			GraphicalViewer graphicalViewer = (GraphicalViewer) viewer;
			Point pt = getLocation();
			// Only the two quantification handle types are handled; any other handle, or none,
			// leaves editPart null and nothing changes.
			Handle handle = graphicalViewer.findHandleAt(pt);
			editPart = null;
			if (handle instanceof QuantHandle2) {

				editPart = ((QuantHandle2) handle).getOwner();
			} else if (handle instanceof QuantHandle) {

				editPart = ((QuantHandle) handle).getOwner();
			}

			if (editPart != null) {

				// The two type checks are independent, so an owner of either type triggers its
				// matching removal.
				if (editPart instanceof PeakBandEditPart) {

					removeBandMarker((PeakBandEditPart) editPart);
				}
				if (editPart instanceof Lane1DEditPart) {

					removeLaneMarker((Lane1DEditPart) editPart);
				}

			}
		}

		// The tool reports itself finished on every release, whether or not a marker was removed.
		handleFinished();

		return true;
	}

	/**
	 * Removes the quantification marker from a lane.
	 * 
	 * @param lanePart
	 */
	private void removeLaneMarker(Lane1DEditPart lanePart) {
		AreaTlcRun lane = AreaTypeTlcUtils.getLaneFromEditPart(lanePart);
		// An unmarked lane produces neither a model change nor a log entry.
		if (lane.isQuantMarker()) {
			// The editing domain is looked up from the resource set of the lane's resource, so the
			// lane must belong to a resource.
			TransactionalEditingDomain domain = GMFEditingDomainFactory.INSTANCE.getEditingDomain(lane.eResource()
					.getResourceSet());
			// The log command is built before the model change but executed after it.
			GlpLogElementCommand glpCommand = new GlpLogElementCommand(lanePart, 11, 61, null);
			Command command = new RemoveLaneMarkerCommand(this, domain, Messages.RemoveQuantificationMarkerTool_removeLaneQuantMarkerCommandName,lane, domain, lanePart);
			domain.getCommandStack().execute(command);
			glpCommand.execute();

		}
	}

	/**
	 * Removes band marker from band.
	 * 
	 * @param bandPart
	 */
	private void removeBandMarker(PeakBandEditPart bandPart) {
		AreaTlcPeak band = AreaTypeTlcUtils.getBandFromEditPart(bandPart);
		// For an unmarked band, the whole block is skipped and control goes straight to the lane
		// removal below.
		if (band.isQuantMarker()) {
			TransactionalEditingDomain domain = GMFEditingDomainFactory.INSTANCE.getEditingDomain(band.eResource()
					.getResourceSet());
			GlpLogElementCommand glpCommand = null;
			glpCommand = new GlpLogElementCommand(bandPart, 14, 61, null);

			Command command = new RemoveBandMarkerCommand(this, domain, Messages.RemoveQuantificationMarkerTool_removeBandQuantMarkerCommandName,band, domain, bandPart);
			domain.getCommandStack().execute(command);
			glpCommand.execute();

			// After a marked band is handled, the method returns here unless bendPointMode is set;
			// in that case it also removes the parent lane's marker.
			if (!BendPointSelectionTool.bendPointMode) {
				return;
			}

		}
		// The cast assumes the band part's parent is a Lane1DEditPart.
		removeLaneMarker((Lane1DEditPart)bandPart.getParent());
	}

	@Override
	protected String getCommandName() {
		return COMMAND_NAME;
	}

	@Override
	public String getKey() {
		return PreferenceConstants.PREF_WORKFLOW_QUANT_REMOVE;
	}

	@Override
	public String getStatusBarMessage() {
		return Messages.RemoveQuantificationMarkerTool_toolStatuslineMessage;
	}

}
