/*
 * Handles the manual classification command. It reads the criterion index, two bounds, a
 * calibration flag and a names string from the event parameters, and builds the classification
 * through buildClassifyCommand. Per-ROI refresh commands and per-analysis event commands are then
 * added, and all of these run as one compound command on the diagram command stack inside a
 * progress dialog. Finally it rebuilds the execution event from the resolved parameters, adding
 * the joined class names when none were given, and returns that event.
 */
package com.obnozo.labimage.cc.classify;

import com.obnozo.labimage.cc.Activator;
import com.obnozo.labimage.cc.commands.CcHelper;
import com.obnozo.labimage.cc.commands.CommandHelper;
import com.obnozo.labimage.cc.diagram.AnalysisDiagramEditor;
import com.obnozo.labimage.cc.editpolicy.AreaRoiCcEditPart;
import com.obnozo.labimage.cc.external.Messages;
import com.obnozo.labimage.core.calibration.external.LIHelperCalibrationSize;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.ILIMacroCommandHandler;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;

import datamodelCc.Analysis;
import datamodelCc.AreaRoiCc;
import datamodelCc.TargetClass;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gmf.runtime.diagram.ui.commands.ICommandProxy;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.PlatformUI;

public class ClassifyTargetsManuallyCommandHandler extends AbstractClassifyCommandHandler implements ILIMacroCommandHandler, CommandHandlerMarker {
	
	/**
	 * Both constants are decoded once when the class loads; listSeparator is placed between names
	 * by joinTargetNames.
	 */
	public static final String commandName = decode("", 78, 77, 123, 42, 1);
	public static final String listSeparator = decode("", 78, 77, 123, 42, 1);
	
	/**
	 * Set at the start of toExecute and replaced inside the runnable with the rebuilt event. The
	 * returned event is the rebuilt one only if the runnable got that far.
	 */
	private ExecutionEvent executionEvent = null;
	private static LILog log = new LILog(ClassifyTargetsManuallyCommandHandler.class);
	
	@Override
	public IPreferenceStore getPreferenceStore() {
		return Activator.getDefault().getPreferenceStore();
	}
	
	@Override
	public int getMacroFeatureID() {
		return -1;
	}

	@Override
	public Object toExecute(ExecutionEvent event) {
		this.executionEvent = event;
		
		ILIEditor editor = LIEditorUtil.getLastEditor();
		// Returns null without running anything when the last editor is not an analysis diagram
		// editor.
		if (!(editor instanceof AnalysisDiagramEditor)) {
			return null;
		}
		
		final AnalysisDiagramEditor editorCC = (AnalysisDiagramEditor) editor;
		
		ProgressMonitorDialog pmd = new ProgressMonitorDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell());
		
		try {
			// With fork set to false the runnable runs on the UI thread, so the dialogs it opens
			// can show. With cancelable set to false the progress dialog offers no cancel.
			pmd.run(false, false, new IRunnableWithProgress() {
				
				// Parameter keys and fixed values, addressed by array index in the code below.
				private final String[] constants = {
						decode("", 35, 12, 57, 120, 78),
						decode("", 35, 12, 57, 120, 78),
						decode("", 35, 12, 57, 120, 78),
						decode("", 35, 12, 57, 120, 78),
						decode("", 35, 12, 57, 120, 78),
						decode("", 35, 12, 57, 120, 78),
						decode("", 35, 12, 57, 120, 78),
						decode("", 35, 12, 57, 120, 78),
						decode("", 35, 12, 57, 120, 78) };
				
				@Override
				public void run(IProgressMonitor pm) {
					Object value1Object = executionEvent.getParameters().get(constants[6]);
					Object value2Object = executionEvent.getParameters().get(constants[4]);
					Object criterionObject = executionEvent.getParameters().get(constants[3]);
					Object criterionCalibrateObject = executionEvent.getParameters().get(constants[8]);
					Object analysisNamesToClassifyObject = executionEvent.getParameters().get(constants[2]);
					
					// These stay at -1 when a parameter is missing or is not a String. A
					// non-numeric string makes the parse throw.
					int criterionIndex = -1;
					double value1 = -1;
					double value2 = -1;
					double calibrationValue = -1;
					String analysisNamesToClassify = new String();
					
					if (criterionObject instanceof String) {
						criterionIndex = Integer.parseInt((String) criterionObject);
					}
					if (value1Object instanceof String) {
						value1 = Double.parseDouble((String) value1Object);
					}
					if (value2Object instanceof String) {
						value2 = Double.parseDouble((String) value2Object);
					}
					// Calibration is used only if the flag parses to true, the project has images,
					// and the first image carries a calibration size; otherwise it stays at -1.
					if (criterionCalibrateObject instanceof String) {
						if (editorCC.getProject() != null) {
							if (!editorCC.getProject().getImageStack().isEmpty()) {
								if (Boolean.parseBoolean((String) criterionCalibrateObject)) {
									if (LIHelperCalibrationSize.getCalibrationSizeFromExtendedImage((ExtendedImage) editorCC.getProject().getImageStack().get(0)) != null) {
										calibrationValue = LIHelperCalibrationSize.getCalibrationSizeScaleValueFromExtendedImage((ExtendedImage) editorCC.getProject().getImageStack().get(0));
									}
								}
							}
						}
					}
					if (analysisNamesToClassifyObject instanceof String) {
						analysisNamesToClassify = (String) analysisNamesToClassifyObject;
					}
					
					String taskName = Messages.CommandHandlerCCClassifyTargetsManually_0
							+ constants[5]
							+ CcHelper.getConfigurationElementByIndex(criterionIndex).getAttribute(constants[0])
							+ ""; //$NON-NLS-1$
					pm.beginTask(taskName,IProgressMonitor.UNKNOWN);
					
					CompoundCommand cmd = new CompoundCommand(taskName);
					
					// Extract all necessary analysis objects
					ArrayList<AreaRoiCcEditPart> selectedAreaRois = editorCC.getTargetFigures();
					ArrayList<Analysis> analysisList = new ArrayList<Analysis>();
					
					// If confirmRoiDeletion returns true, the run stops before anything is built.
					if (CcHelper.confirmRoiDeletion(selectedAreaRois)) {
						return;
					}
					
					// Buildup the command which classifies all targets
					CompoundCommand allTargetCommand = buildClassifyCommand(selectedAreaRois, criterionIndex, value2, value1, analysisNamesToClassify);
					// An empty command means nothing was created or chosen, so nothing is executed
					// and pm.done is never reached.
					if (allTargetCommand.isEmpty()) {
						return;
					}
					
					cmd.add(allTargetCommand);

					// This check comes after the build, so any dialogs from the build have already
					// been shown by this point.
					if (!CcHelper.confirmNoRoiSelection(selectedAreaRois)) {
						return;
					}
					
					for (AreaRoiCcEditPart selectedAreaRoi : selectedAreaRois) {
						AreaRoiCc areaRoiCc = (AreaRoiCc) ((Node) selectedAreaRoi.getModel()).getElement();
						// Each ROI refresh uses the class list from the build just done, together
						// with the calibration value.
						cmd.add(new ICommandProxy(CommandHelper.getInstance().createRefreshRoiCriteriaCommand(selectedAreaRoi, getTargetClasses2(), calibrationValue)));

						// Extract all necessary analysis objects
						if (!analysisList.contains(areaRoiCc.getAnalysis())) {
							analysisList.add(areaRoiCc.getAnalysis());
						}
					}
					
					Map<Object,Object> map = new HashMap<Object, Object>();
					
					// Copies the parameters. The calibration key gets a fixed constant instead of
					// its value whenever no positive calibration value was found.
					for (Object key : executionEvent.getParameters().keySet()) {
						Object value = executionEvent.getParameters().get(key);
						
						if (key.equals(constants[8])) {
							if (calibrationValue <= 0) {
								map.put(key, constants[1]);
								continue;
							}
						}
						
						map.put(key, value);
					}
					
					// Stores the chosen class names, e.g. "A", separator, "B". When the event runs
					// again, the build receives a non-empty string and opens no dialog.
					if (analysisNamesToClassify.isEmpty()) {
						map.put(constants[2], joinTargetNames());
					}

					// Execute analysis event command after all targets are classified
					executionEvent = new ExecutionEvent(executionEvent.getCommand(), map, null, null);
					for (Analysis analysis : analysisList) {
						cmd.add(new ICommandProxy(CommandHelper.getInstance().createAnalysisEventCommand(analysis, constants[7], executionEvent)));
					}
					
					// Log entries are written before and after execution. Executing on the stack
					// lets the whole classification be undone as one step.
					log.glpAction(13 , Messages.GlpLogCCElementType_roi, Messages.GlpCCLogElement_rois, Messages.CommandHandlerDetectColonies_0, new String[] {});
					editorCC.getDiagramEditDomain().getDiagramCommandStack().execute(cmd);
					log.glpAction(14 , Messages.GlpLogCCElementType_roi, Messages.GlpCCLogElement_rois, Messages.CommandHandlerDetectColonies_0, new String[] {});
					
					pm.done();
				}
			});
		} catch (InvocationTargetException _ex) {
			// Exceptions are only printed, and the current event is still returned.
			_ex.printStackTrace();
		} catch (InterruptedException _ex) {
			_ex.printStackTrace();
		}
		
		return executionEvent;
	}
	
	/**
	 * Puts the separator only between names, so one class gives just its name and an empty list
	 * gives an empty string.
	 */
	private String joinTargetNames() {
		ArrayList<TargetClass> targets = getTargetClasses2();
		String joined = new String();
		
		for (int i = 0; i < targets.size(); i++) {
			if (i > 0) {
				joined += listSeparator;
			}
			joined += targets.get(i).getName();
		}
		return joined;
	}
	
	@Override
	protected int getFeatureID() {
		return 11;
	}

}
