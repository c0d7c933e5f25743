/*
 * Runs colony detection on the ROI figures selected in the last-used analysis diagram editor, as
 * one undoable compound command built inside a progress dialog. toExecute reads threshold and
 * size/circularity values from the event's parameters. When an autodetection id is given, it
 * replaces the thresholds with values computed from the project's second image. After the deletion
 * checks pass, it resets, clears and re-thresholds each selected ROI, then adds one analysis event
 * command for each distinct analysis and runs everything on the diagram command stack.
 */
package com.obnozo.labimage.cc.classify;

import com.obnozo.labimage.cc.Activator;
import com.obnozo.labimage.cc.external.Messages;
import com.obnozo.labimage.cc.commands.CcHelper;
import com.obnozo.labimage.cc.commands.CommandHelper;
import com.obnozo.labimage.cc.commands.DetectionDialogs;
import com.obnozo.labimage.cc.diagram.AnalysisDiagramEditor;
import com.obnozo.labimage.cc.editpolicy.AreaRoiCcEditPart;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.ILIMacroCommandHandler;
import com.obnozo.labimage.core.helper.external.LIHelperImageJ;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.logging.external.LILog;

import datamodelCc.Analysis;
import datamodelCc.AreaRoiCc;

import ij.process.ImageProcessor;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gmf.runtime.diagram.ui.commands.ICommandProxy;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Command handler whose toExecute runs the whole detection and returns the event it last stored,
 * which may have been rebuilt with computed thresholds.
 */
public class DetectColoniesHandler extends LicensedCommandHandlerBase
		implements ILIMacroCommandHandler ,CommandHandlerMarker,CommandHandlerMarker2 {
	
	public static final String logTag = "";

	private static LILog logger = new LILog(DetectColoniesHandler.class);
	
	@Override
	public IPreferenceStore getPreferenceStore() {
		return Activator.getDefault().getPreferenceStore();
	}

	@Override
	public int getMacroFeatureID() {
		// Returns -1 rather than a macro feature id.
		return -1;
	}

	/**
	 * Shared between toExecute and its runnable: set from the incoming event, possibly replaced by
	 * a rebuilt event, then passed to the analysis event commands and returned.
	 */
	private ExecutionEvent executionEvent;
	
	@Override
	public Object toExecute(final ExecutionEvent event) {
		
		executionEvent = event;
	
		ProgressMonitorDialog progressDialog = new ProgressMonitorDialog(LIHelperPlatform.getDisplay().getActiveShell());
		try {
			// With fork and cancelable both false, JFace runs the runnable on the calling UI
			// thread, and the user cannot cancel it.
			progressDialog.run(false, false,
					new IRunnableWithProgress() {
	            public void run(final IProgressMonitor monitor) {

						// The total of 1000 units is shared with the commands below, which receive
						// this monitor.
						monitor
								.beginTask(
										Messages.CommandHandlerDetectColonies_5,
										1000);
						ILIEditor editor = LIEditorUtil.getLastEditor();

						// Only an AnalysisDiagramEditor is handled; any other editor, or none,
						// ends the run without a command.
						if (!(editor instanceof AnalysisDiagramEditor))
							return;

						monitor.subTask(Messages.CheckValues_0);

						AnalysisDiagramEditor diagramEditor = (AnalysisDiagramEditor) editor;

						//read threshold parameters
						Object capparam1 = executionEvent.getParameters().get(
								parameterKeys[2]);
						Object capparam2 = executionEvent.getParameters().get(
								parameterKeys[8]);
						Object capparam3 = executionEvent.getParameters().get(
								parameterKeys[6]);
						Object capparam4 = executionEvent.getParameters().get(
								parameterKeys[3]);

						Object param1 = executionEvent.getParameters().get(
								parameterKeys[5]);
						Object param2 = executionEvent.getParameters().get(
								parameterKeys[9]);
						Object param3 = executionEvent.getParameters().get(
								parameterKeys[4]);
						Object param4 = executionEvent.getParameters().get(
								parameterKeys[1]);
						Object param5 = executionEvent.getParameters().get(
								parameterKeys[7]);
						
						// These defaults stand for any parameter that is absent or not a String;
						// -1 marks an unset value and value4 starts at 0.
						int autodetectionId = -1;
						int value1 = -1;
						int value2 = -1;
						int value3 = -1;
						int value4 = 0;

						double capvalue1 = -1.0;
						double capvalue2 = -1.0;
						double capvalue3 = -1.0;
						double capvalue4 = -1.0;
						
						if (param5 instanceof String) {
							autodetectionId = Integer
									.parseInt((String) param5);
						}

						if (param1 instanceof String) {
							value1 = Integer.parseInt((String) param1);
						}

						if (param2 instanceof String) {
							value2 = Integer.parseInt((String) param2);
						}

						if (param3 instanceof String) {
							value3 = Integer.parseInt((String) param3);
						}

						if (param4 instanceof String) {
							// Uses toString where the others cast, which gives the same text for a
							// String.
							value4 = Integer.parseInt(param4.toString());
						}

						if (capparam1 instanceof String) {
							capvalue1 = Double.parseDouble((String) capparam1);
						}
						if (capparam2 instanceof String) {
							capvalue2 = Double.parseDouble((String) capparam2);
						}
						if (capparam3 instanceof String) {
							capvalue3 = Double.parseDouble((String) capparam3);
						}
						if (capparam4 instanceof String) {
							capvalue4 = Double.parseDouble((String) capparam4);
						}

						// Any positive autodetection id overrides the given thresholds: value3 is
						// forced to 6, and value4 becomes 1.
						if (autodetectionId > 0) {
							value3 = 6;
							// Works on a duplicate of the second image's processor, so extracting
							// the channel and setting the threshold leave the project image
							// unchanged.
							ImageProcessor ip = LIHelperImageJ
									.extractChannel(CcHelper
											.getSecondImagePlus(
													diagramEditor.getProject())
											.getProcessor().duplicate(),
											value3);
							// The id selects the threshold method label. The resulting min and max
							// thresholds become value2 and value1; for example, a 40..200 range
							// gives value2=40 and value1=200.
							ip.setAutoThreshold(
									CcHelper.getTypeLabel(autodetectionId),
									false, 1);
							value2 = (int) Math.round(ip.getMinThreshold());
							value1 = (int) Math.round(ip.getMaxThreshold());
							value4 = 1;

							// Records the computed values under the same keys they were read from,
							// so the analysis event commands and the caller see the thresholds
							// actually used.
							Map<String, String> parameters = new HashMap<String, String>();

							parameters.put(parameterKeys[7], new String()
									+ autodetectionId);
							parameters.put(parameterKeys[5], new String()
									+ value1);
							parameters.put(parameterKeys[9], new String()
									+ value2);
							parameters.put(parameterKeys[1], new String()
									+ value4);
							parameters.put(parameterKeys[4], new String()
									+ value3);

							parameters.put(parameterKeys[2], new String()
									+ capvalue1);
							parameters.put(parameterKeys[8], new String()
									+ capvalue2);
							parameters.put(parameterKeys[6], new String()
									+ capvalue3);
							parameters.put(parameterKeys[3], new String()
									+ capvalue4);

							executionEvent = new ExecutionEvent(null,
									parameters, null, null);

							// Also sends the new thresholds to the detection dialogs, on an
							// asynchronous path separate from this command.
							DetectionDialogs.getInstance().applyThresholdsAsync(value2, value1, value4, value3, diagramEditor.getProject());
						}

						ArrayList targetFigures = diagramEditor
								.getTargetFigures();

						// Danger zone -> check for deletion of ROI's and Analyses
						
						if (!CcHelper.confirmDeletionOfRois(diagramEditor,
								targetFigures))
							return;
						
						// The three checks differ in polarity: confirmDeletionOfRois aborts on
						// false, while this check and the next abort on true.
						if (CcHelper.confirmRoiRemoval(diagramEditor, targetFigures, null))
							return;
						
						if (CcHelper.confirmDeletion(targetFigures))
							return;

						// generate command for selected areaRois
						CompoundCommand command = new CompoundCommand(
								Messages.CommandHandlerDetectColonies_0);

						// Collects each analysis only once (by equals), so an analysis owning
						// several selected ROIs gets a single event command.
						ArrayList<Analysis> targetAnalysis = new ArrayList<Analysis>();

						ArrayList areaRoiss = CcHelper
								.getAreaRoisOfParts(targetFigures);
						
						// Accounts for the first 100 of the 1000 units before the commands start.
						monitor.worked(100);

						// The reset, remove and clear commands come first, so the per-ROI criteria
						// and threshold commands act on emptied ROIs.
						command.add(new ICommandProxy(CommandHelper
								.getInstance().createResetTargetClassesCommand(areaRoiss,
										monitor)));

						command.add(new ICommandProxy(CommandHelper
								.getInstance().createRemoveRoiEntriesCommand(
										areaRoiss)));

						command.add(new ICommandProxy(CommandHelper
								.getInstance().createClearManualFigureEntriesCommand(
										areaRoiss)));

						// Every target figure is cast to AreaRoiCcEditPart, and its notation
						// node's element to AreaRoiCc.
						Iterator i = targetFigures.iterator();

						while (i.hasNext()) {
							AreaRoiCcEditPart figure = (AreaRoiCcEditPart) i
									.next();
							AreaRoiCc areaRoi = (AreaRoiCc) ((Node) figure.getModel())
									.getElement();

							if (!targetAnalysis.contains(areaRoi.getAnalysis()))
								targetAnalysis.add(areaRoi.getAnalysis());

							// Removes the figure from the editor's list while the commands are
							// still being built and before they run.
							diagramEditor.removeFigure(figure);

							// Each command gets the total figure count, so it can scale its share
							// of the monitor.
							command.add(new ICommandProxy(
									CommandHelper
											.getInstance()
											.createSetSizeCircularityCriteriaCommand(
													areaRoi, capvalue1,
													capvalue2, capvalue3,
													capvalue4, monitor,
													targetFigures.size())));
							command.add(new ICommandProxy(
									CommandHelper
											.getInstance()
											.createApplyGlobalThresholdCommand(
													figure, value4, value3,
													value2, value1, monitor,
													targetFigures.size())));
						}

						// One event command for each affected analysis records the run under the
						// first parameter key, together with the current event.
						Iterator<Analysis> j = targetAnalysis.iterator();

						while (j.hasNext())
							command
									.add(new ICommandProxy(
											CommandHelper
													.getInstance()
													.createAnalysisEventCommand(
															j.next(),
															parameterKeys[0],
	                                                        executionEvent)));

						// These GLP log entries come before and after execution, with codes 13 and
						// 14.
						logger.glpAction(
								13,
								Messages.GlpLogCCElementType_roi,
								Messages.GlpCCLogElement_rois,
								Messages.CommandHandlerDetectColonies_0, new String[0]);
						// Executing the compound command on the diagram command stack makes the
						// whole detection a single undo step.
						diagramEditor.getDiagramEditDomain()
								.getDiagramCommandStack().execute(command);
						logger.glpAction(
								14,
								Messages.GlpLogCCElementType_roi,
								Messages.GlpCCLogElement_rois,
								Messages.CommandHandlerDetectColonies_0, new String[0]);
						monitor.done();

					}

					// The ten parameter keys are addressed only by index, so the index used for
					// reading a value must match the one used when rebuilding the event.
					private static final String[] parameterKeys;
					static {
						int i = 0;
						parameterKeys = new String[10];

						parameterKeys[i++] = "";
						parameterKeys[i++] = "";
						parameterKeys[i++] = "";
						parameterKeys[i++] = "";
						parameterKeys[i++] = "";
						parameterKeys[i++] = "";
						parameterKeys[i++] = "";
						parameterKeys[i++] = "";
						parameterKeys[i++] = "";
						parameterKeys[i++] = "";
					}

	            
	            });

		} catch (InvocationTargetException e) {
			// Failures from the dialog are only printed; the method still returns the stored
			// event.
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		// Returns the original event, or the rebuilt one if autodetection ran.
		return executionEvent;
	}
	

}
