/*
 * Sets a quantification value on one lane (a run) of one ROI in the active TLC image diagram,
 * either by sending a parameterized workbench command or by handling it. executeLaneQuantCommand
 * packs 1-based ROI and lane indexes and the value into that command. toExecute parses them, walks
 * the diagram's filtered ROIs and lanes with range checks, and returns an error result naming the
 * bad index. If any band of any run in the ROI has a quant marker, the ROI's quantification
 * removal runs once; applyLaneQuant then changes the lane in an undoable recording command, and
 * the value is logged. The public strictMode flag here is also read by SetBandQuantCommandHandler.
 */
package com.obnozo.labimage.tlc.commands2;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.ILIMacroCommandHandler;
import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.commands.AbstractSelectionCommandHandler;
import com.obnozo.labimage.tlc.background.calculation.RemoveQuantificationCommand;
import com.obnozo.labimage.tlc.commands3.GlpLogElementCommand;
import com.obnozo.labimage.tlc.edit.parts.ImageDiagramEditPart;
import com.obnozo.labimage.tlc.edit.parts.Lane1DEditPart;
import com.obnozo.labimage.tlc.edit.parts.RoiEditPart;
import com.obnozo.labimage.tlc.editor.OutlineDiagramEditor;
import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.nobf.data.specialization.AreaTypeTlcUtils;

import datamodelTlc.AreaTlcPeak;
import datamodelTlc.AreaTlcRoi;
import datamodelTlc.AreaTlcRun;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IParameter;
import org.eclipse.core.commands.NotEnabledException;
import org.eclipse.core.commands.NotHandledException;
import org.eclipse.core.commands.Parameterization;
import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.core.GMFEditingDomainFactory;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;

public class SetLaneQuantCommandHandler extends AbstractSelectionCommandHandler implements ILIMacroCommandHandler{

	/**
	 * Public, static and mutable, and false unless other code sets it. It is read at the start of
	 * toExecute in this handler and in SetBandQuantCommandHandler, and again inside both apply
	 * methods when their recording commands run.
	 */
	public static boolean strictMode = false;

	/**
	 * Executes the lane quantification workbench command with the given parameters
	 */
	public static Object executeLaneQuantCommand(int roi1DIndex, int lane1DIndex, float value) {
		// Services come from the active workbench window, which must exist when this is called.
		ICommandService commandService = (ICommandService) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getService(ICommandService.class);
		IHandlerService handlerService = (IHandlerService) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getService(IHandlerService.class);
		// strings[3] is the command id, and strings[0] to strings[2] are its ROI, lane and value
		// parameters; toExecute reads the same slots.
		Command command = commandService.getCommand(strings[3]);

		try {
			IParameter roi1dIndexParameter = command.getParameter(strings[0]);
			IParameter lane1dIndexParameter = command.getParameter(strings[1]);
			IParameter valueParameter = command.getParameter(strings[2]);
			// Indexes are sent unchanged as decimal strings, so callers pass them 1-based:
			// lane1DIndex 2 reaches toExecute as "2" and selects index 1.
			Parameterization roi1dIndexParameterization = new Parameterization(roi1dIndexParameter, roi1DIndex + "");
			Parameterization lane1dIndexParameterization = new Parameterization(lane1dIndexParameter, lane1DIndex + "");
			Parameterization valueParameterization = new Parameterization(valueParameter, value + "");
			Object result = handlerService.executeCommand(new ParameterizedCommand(command, new Parameterization[] {roi1dIndexParameterization, lane1dIndexParameterization, valueParameterization }), null);
			return result;
		} catch (NotDefinedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		} catch (NotEnabledException e) {
			e.printStackTrace();
		} catch (NotHandledException e) {
			e.printStackTrace();
		}
		// Null means one of the four exceptions was caught and printed, and no CommandResult was
		// produced.
		return null;
	}

	/**
	 * Returns the result of the execution, if the command was executed successfully or not.
	 */
	@Override
	public Object toExecute(ExecutionEvent event) {
		// Copied once, so both nested loops see the same value for this call.
		final boolean strictMode = SetLaneQuantCommandHandler.strictMode;
		
		int roi1DInt = 0;
		int lane1DInt = 0;
		// Defaults survive only for parameters not reached: with ROI "1" and lane "abc", the ROI
		// index is 0, the lane index stays 0 and the value stays 99.
		float value = 99;
		try {
			String roi1D = event.getParameter(strings[0]);
			roi1DInt = Integer.parseInt(roi1D) - 1;
			String lane1D = event.getParameter(strings[1]);
			lane1DInt = Integer.parseInt(lane1D) - 1;
			String valueS = event.getParameter(strings[2]);
			value = Float.parseFloat(valueS);
		} catch (NumberFormatException e1) {
			// leave input unchanged
		}

		//get editor & diagram
		ILIEditor activeEditor = LIEditorUtil.getLastEditor();
		// Any other last editor, or none, falls through to the invalid-editor error.
		if(activeEditor instanceof OutlineDiagramEditor && ((OutlineDiagramEditor)activeEditor).getDiagramEditPart() instanceof ImageDiagramEditPart) {	
			ImageDiagramEditPart imageDiagramEditPart = (ImageDiagramEditPart) ((OutlineDiagramEditor)activeEditor).getDiagramEditPart();

			final ArrayList<RoiEditPart> filteredChildrenForRois = imageDiagramEditPart.getFilteredChildrenForRois();
			
			// A ROI index of -1, which comes from a parameter "0", fails this check. The message
			// shows roi1DInt + 1, which is the number as given.
			if (roi1DInt >= 0 && roi1DInt < filteredChildrenForRois.size()) {
				final RoiEditPart roiEditPart = filteredChildrenForRois.get(roi1DInt);
				final ArrayList<Lane1DEditPart> filteredChildrenForLanes = roiEditPart.getFilteredChildrenForLanes();
				if (lane1DInt >= 0 && lane1DInt < filteredChildrenForLanes.size()) {
					final Lane1DEditPart lane1DEditPart = filteredChildrenForLanes.get(lane1DInt);
		
					// The lane's model element is a run, and its direct container is taken as the
					// ROI.
					final AreaTlcRun lane = (AreaTlcRun)((Node)lane1DEditPart.getModel()).getElement();
						
					//prüfe ob zum run bandenquantifikationsmarkierungen bestehen
					final AreaTlcRoi parentRoi = (AreaTlcRoi) lane.eContainer();
					final TransactionalEditingDomain editingDomain = GMFEditingDomainFactory.INSTANCE.getEditingDomain(parentRoi.eResource().getResourceSet());
					// Unchecked casts through List<?> view the ROI's children as runs and, below,
					// each run's children as peaks.
					Iterator<AreaTlcRun> runIter = ((List<AreaTlcRun>) (List<?>) parentRoi.getChildren()).iterator();
					// in strict mode the first run and the first peak are taken without a hasNext() check
					boolean skipRunHasNextCheck = strictMode;
					// The label lets the inner loop leave both loops at once. Outside strict mode,
					// the scan checks every peak of every run until it finds the first one with a
					// quant marker, runs the ROI-level removal once and stops; with no marked
					// peak, nothing is removed.
					runLoop:
					while(skipRunHasNextCheck || runIter.hasNext()) {
						skipRunHasNextCheck = false;
						final AreaTlcRun tlcRun = runIter.next();
						Iterator<AreaTlcPeak> peakIter = ((List<AreaTlcPeak>) (List<?>) tlcRun.getChildren()).iterator();
						boolean skipPeakHasNextCheck = strictMode;
						while(skipPeakHasNextCheck || peakIter.hasNext()) {
							skipPeakHasNextCheck = false;
							final AreaTlcPeak tlcPeak = peakIter.next();
							if (tlcPeak.isQuantMarker()) {
								//remove quantifizierungsmarkierungen von allen Banden
								final RemoveQuantificationCommand removeQuantCmd = new RemoveQuantificationCommand(editingDomain, parentRoi);
								try {
									removeQuantCmd.execute(null, null);
								} catch (ExecutionException e) {
									e.printStackTrace();
									if (strictMode) {
										continue;
									}
								}
								break runLoop;
							}
						}
					}
						
					//set lane quant
					applyLaneQuant(lane1DEditPart, value);
		        	
					// Two fraction digits in the default locale: 7 is logged as "7.00" where the
					// separator is a point.
					final NumberFormat nf = DecimalFormat.getInstance();
					nf.setMaximumFractionDigits(2);
					nf.setMinimumFractionDigits(2);
					// The GLP log command gets the lane edit part and the formatted value, and it
					// is executed directly rather than through the command stack.
					final GlpLogElementCommand glpLogElementCommand = new GlpLogElementCommand(lane1DEditPart, 11, 41, new String[] {nf.format(value)});
					glpLogElementCommand.execute();
					
					return CommandResult.newOKCommandResult();
				}
				String errorString = Messages.CommandResultError_InvalidLane + (lane1DInt + 1);
				return CommandResult.newErrorCommandResult(errorString);
			}
			String errorString = Messages.CommandResultError_InvalidRoi + (roi1DInt + 1);
			return CommandResult.newErrorCommandResult(errorString);
			
		}

		return CommandResult.newErrorCommandResult(Messages.CommandResultError_InvalidEditor);
	}


	/**
	 * Sets the lane quant value or deletes the quant marker
	 */
	private void applyLaneQuant(final Lane1DEditPart laneEditPart, final float value) {
		// The domain comes from the lane's own resource set, so the recording command changes the
		// model inside its own transactional domain.
		TransactionalEditingDomain editingDomain = GMFEditingDomainFactory.INSTANCE.getEditingDomain(((Node)laneEditPart.getModel()).getElement().eResource().getResourceSet());
		// Executed on the domain's command stack, the recording command captures its changes so
		// they undo as one step named by the message.
		final RecordingCommand mainCommand = new RecordingCommand(editingDomain,Messages.SetLaneQuantCommandHandler_CommandName) {

			@Override
			protected void doExecute() {
				// The run is fetched again from the edit part inside the transaction instead of
				// reusing the element found in toExecute.
				final AreaTlcRun lane = AreaTypeTlcUtils.getLaneFromEditPart(laneEditPart);
				// Outside strict mode, a positive value is stored and the marker is set if
				// missing; a value of 0 or less stores -1 and clears any marker. For example, 25
				// on an unmarked lane gives quant value 25 and marker true.
				if (value > 0) {
					lane.setQuantValue(value);
					if (lane.isQuantMarker()) {
						return;
					}
					lane.setQuantMarker(true);
					if (!SetLaneQuantCommandHandler.strictMode) {
						return;
					}
				}
				lane.setQuantValue(-1);
				if (lane.isQuantMarker()) {
					lane.setQuantMarker(false);
				}
				return;
			}
		};
		editingDomain.getCommandStack().execute(mainCommand);
	}

	@Override
	public IPreferenceStore getPreferenceStore() {
		// Preferences come from this plug-in's Activator.
		return Activator.getDefault().getPreferenceStore();
	}

	@Override
	public int getMacroFeatureID() {
		return -1;
	}
	/**
	 * Set once at class load. Slots 0 ROI, 1 lane, 2 value and 3 command id must match both
	 * executeLaneQuantCommand and toExecute.
	 */
	private static final String[] strings;
	static {
		String[] decoded = new String[4];
		decoded[0] = decode("");
		decoded[1] = decode("");
		decoded[2] = decode("");
		decoded[3] = decode("");
		strings = decoded;
	}

	/**
	 * Reverses the character-wise XOR encoding of the command and parameter ids.
	 */
	private static String decode(String encoded) {
		// Keys cycle by index % 5, so index 5 reuses the case-0 key. XOR with the same key twice
		// gives back the char.
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 114;
				break;
			case 1:
				key = 87;
				break;
			case 2:
				key = 30;
				break;
			case 3:
				key = 45;
				break;
			default:
				key = 61;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		// Interned, so equal ids share one String instance.
		return new String(chars).intern();
	}
	
}
