/*
 * Lets a user set a lane's quantity by double-clicking it. A dialog shows the current value and
 * accepts only a positive number. On OK, the value goes to SetLaneQuantCommandHandler along with
 * the 1-based positions of the lane's ROI and of the lane within it. Dragging does nothing, and
 * the source request is null.
 */
package com.obnozo.labimage.tlc.edit.tracker;

import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.tlc.commands2.SetLaneQuantCommandHandler;
import com.obnozo.labimage.tlc.edit.parts.ImageDiagramEditPart;
import com.obnozo.labimage.tlc.edit.parts.Lane1DEditPart;
import com.obnozo.labimage.tlc.edit.parts.RoiEditPart;
import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.nobf.data.specialization.AreaTypeTlcUtils;

import datamodelTlc.AreaTlcRun;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.tools.SimpleDragTracker;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.PlatformUI;

public class QuantDragTracker extends SimpleDragTracker {

	private static LILog log = new LILog(QuantDragTracker.class);
	
	private final GraphicalEditPart editPart;
	public final static String commandName = "";

	public QuantDragTracker(GraphicalEditPart editPart) {
		this.editPart = editPart;
	}

	/**
	 * Skipping the base transition keeps the tracker out of the drag-in-progress state, so mouse
	 * moves build no command.
	 */
	protected boolean handleDragStarted(){
		// do nothing
		return false;
	}
	 
	@Override
	protected boolean handleDoubleClick(int button) {
		
		AreaTlcRun lane = AreaTypeTlcUtils.getLaneFromEditPart(editPart);
		DecimalFormat df= (DecimalFormat) DecimalFormat.getInstance();
		df.setMinimumFractionDigits(2);
		// The initial text uses the default locale with exactly two decimals. For example, 3.5
		// shows as 3.50, or as 3,50 in a German locale, and the validator parses with the same
		// default locale.
		df.setMaximumFractionDigits(2);
		InputDialog dia = new InputDialog(
				PlatformUI.getWorkbench().getDisplay().getActiveShell(), 
				Messages.ValueDialog_titleMessage,
				Messages.DialogMessage_enterQuantity, 
				df.format(lane.getQuantValue()),
				new IInputValidator() {

					public String isValid(String newText) {
						try {
							// Zero, negative and unparsable text all give the same message.
							// NumberFormat.parse reads only a leading number, so text like 2.5x
							// passes as 2.5.
							if (NumberFormat.getInstance().parse(newText).floatValue() <= 0.0F) {
								return Messages.ValueError_negativeQuantity; 
							}
							return null;
						} catch (ParseException e) {
							return Messages.ValueError_negativeQuantity; 
						}
					}
					
				});
		if (dia.open() != Window.OK) {
			return true;
		} else {
			// These casts require a Lane1DEditPart inside a RoiEditPart inside an
			// ImageDiagramEditPart.
			Lane1DEditPart laneEdit = (Lane1DEditPart) editPart;
			RoiEditPart roiEdit = (RoiEditPart) laneEdit.getParent();
			
			ImageDiagramEditPart xEditPart = (ImageDiagramEditPart) roiEdit.getParent();
			// indexOf is 0-based and the handler gets index + 1. A part missing from its filtered
			// list yields -1, which is sent as 0.
			int roiCount = xEditPart.getFilteredChildrenForRois().indexOf(roiEdit);
			int track = roiEdit.getFilteredChildrenForLanes().indexOf(laneEdit);
			float value = 0;
			try {
				value =NumberFormat.getInstance().parse(dia.getValue()).floatValue();
			} catch (ParseException pe) {
				// nothing to do.
			}
			
			// Only an ERROR status is logged, at debug level. The method returns true whether or
			// not the command succeeded.
			Object result = SetLaneQuantCommandHandler.executeLaneQuantCommand(roiCount + 1, track + 1, value);
			if (result instanceof CommandResult) {
				if (((CommandResult) result).getStatus().getSeverity() == IStatus.ERROR) {
					log.debug(((CommandResult) result).getStatus().getMessage());
				}
			} 
		}
	
		return true;
	}
	
	@Override
	protected String getCommandName() {
		return commandName;
	}

	@Override
	protected Request createSourceRequest() {
		return null;
	}
	
}
