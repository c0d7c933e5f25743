/*
 * Backs the spinner that edits the background method parameter of an AreaTlcRun. refreshForMethod
 * reads the method number, from the model or from the workflow's radio group, and sets the label,
 * range, digits and enabled state to match. store writes the spinner value back into the run's
 * backgroundParameter list through a transactional command. The static flag
 * LaneWidthHintOption.keepSelection decides whether each switch case stops at its break. The list
 * given to setBackgroundParameters is what method 1 stores, and toolActive, while true, stops
 * selection-driven refreshes.
 */
package com.obnozo.labimage.tlc.combo;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.workflow.external.LIWorkflowView;
import com.obnozo.labimage.core.workflow.external.parametervalues.LIAbstractSpinnerValues;
import com.obnozo.labimage.core.workflow.external.state.LIWorkflowSelectionState;
import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.ProjectImageUtil;
import com.obnozo.labimage.tlc.editor.OutlineDiagramEditor;
import com.obnozo.labimage.tlc.external.Messages;

import datamodelTlc.AreaTlcRun;

import ij.measure.Calibration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gef.EditPart;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.diagram.ui.commands.ICommandProxy;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

/**
 * Stores the parameter of the selected background method and shows a label depending on that method
 */
public class BgParameterStore extends LIAbstractSpinnerValues {
	/**
	 * Each constructor call overwrites this, so getInstance returns the most recently built
	 * object, or null before any is built.
	 */
	public static BgParameterStore instance;
	public static final String noParamLabel = Messages.BackgroundMethodParameterSpinnerValues_noParamLabel; 
	public static final String maxSlopeLabel=Messages.BackgroundMethodParameterSpinnerValues_maxSlopeLabel;
	public static final String radiusLabel=Messages.BackgroundMethodParameterSpinnerValues_radiusLabel;
	public static final String baselineLabel=Messages.BackgroundMethodParameterSpinnerValues_baselineLabel;
	public static final String rectangleMeanLabel=Messages.BackgroundMethodParameterSpinnerValues_rectangleMeanLabel;

	private boolean toolActive=false;
	
	private ArrayList<Double> backgroundParameters;
	
	/**
	 * Built once at class load; index 0 is compared with the active perspective id and index 1 is
	 * checked against the workflow selection state.
	 */
	private static final String[] STRINGS = { decode(""), decode("") };
	
	// XOR-decodes a string constant
	private static String decode(String encoded) {
		// Each char is XORed with one of five keys picked by its position modulo 5, and the result
		// is interned.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 111;
				break;
			case 1:
				key = 22;
				break;
			case 2:
				key = 77;
				break;
			case 3:
				key = 90;
				break;
			default:
				key = 119;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	public BgParameterStore() {
		instance = this;
	}

	/**
	 * Reads a double from the plugin preference store under this parameter's command id; JFace
	 * returns 0.0 when the key is absent.
	 */
	public Double getPreferredValue() {
		double defaultValue = Activator.getDefault().getPreferenceStore().getDouble(getCommandParameterId());
		return defaultValue;

	}
	
	/**
	 * Long.MIN_VALUE marks that no editor was found, and then the no-parameter label is used
	 * whatever the method.
	 */
	private String getLabelText() {
		Integer selectedMethod=(Integer) BackgroundMethodRegistry.getInstance().getCurrentItemFromEObject();
		Long projectId=Long.MIN_VALUE;
		ILIEditor editor = LIEditorUtil.getLastEditor();
		if(editor != null)
		{
			projectId = editor.getProject().getId();			
		}
		
		if (projectId!=Long.MIN_VALUE) {
			// Method numbers map to labels as 3 max slope, 6 baseline, 1 rectangle mean and 4
			// radius; any other number gets the no-parameter label.
			switch (selectedMethod) {
			
			case 3: return maxSlopeLabel;
			case 6:	return baselineLabel;
			case 1: return rectangleMeanLabel;
			case 4: return radiusLabel;
			default: return BgParameterStore.noParamLabel;
			}
		}
		else
			return noParamLabel;
	}
	
	@Override
	protected void init(){
		super.init();
		
		// The label is computed once here at init, and later changes come only from
		// refreshForMethod.
		setLabelText(getLabelText());
		setLabelWidth(150);
	}
	
	/**
	 * A null item takes the method from the model; otherwise it is the position of the selected
	 * radio label in the registry's button array, and indexOf gives -1 when the label is absent,
	 * which lands in the default case.
	 */
	public void refreshForMethod(Object item) {
		boolean shouldKeepUserSelection = LaneWidthHintOption.keepSelection;
		
		// without an item the method is taken from the model, otherwise from the selected radio button of the workflow
		Integer selectedMethod=(Integer) BackgroundMethodRegistry.getInstance().getCurrentItemFromEObject();
		
		if (item != null) {
			List<?> radioButtons = Arrays.asList(BackgroundMethodRegistry.getInstance().getRadioButtons());
			selectedMethod = radioButtons.indexOf(BackgroundMethodRegistry.getInstance().getWorkflowRadioGroup(getCurrentProjectId()).getSelectedButtonLabel());
		}
				
		ILIEditor activeEditor=LIEditorUtil.getLastEditor();
		// A null editor also fails instanceof, so nothing below runs without an
		// OutlineDiagramEditor.
		if (!(activeEditor instanceof OutlineDiagramEditor))
			return;
		
		long project = Long.MIN_VALUE;
		if(activeEditor != null)
			project = activeEditor.getProject().getId();
		
		
		if (project!=Long.MIN_VALUE) {
			// Digits are reset to 0 first; only the baseline and rectangle mean cases raise them
			// to 3.
			setDigits(0);
			Calibration calibration = ProjectImageUtil.getSecondImagePlus(getProject()).getCalibration();
			
		
			switch (selectedMethod) {
			
			case 3: // max slope
				setLabelText(maxSlopeLabel);
				setEnabled(true);
				setMin(0);
				setMax(400);
				setIncrement(1);
				// The break runs only when keepSelection is false; when it is true, control
				// continues into the next case and on to default, so the last settings applied are
				// default's.
				if(!shouldKeepUserSelection)
					break;
			case 4: // radius
				setLabelText(radiusLabel);
				setEnabled(true);
				setMin(1);
				setMax(Integer.MAX_VALUE);
				setIncrement(1);
				if(!shouldKeepUserSelection)
					break;
			case 6: // baseline
				setLabelText(baselineLabel);
				setDigits(3);
				setEnabled(true);
				setMin(0);
				// The max is 1000 times the calibrated value of the top raw level, 65535 for
				// 16-bit images and 255 otherwise, cut to int; if getCValue(255) gives 255.0 the
				// max is 255000, shown as 255.000 with three digits.
				setMax((int)(1000*(ProjectImageUtil.getSecondImagePlus(getProject()).getBitDepth()==16 ? calibration.getCValue(65535) : calibration.getCValue(255))));
				setIncrement(1);
				if(!shouldKeepUserSelection)
					break;
			case 1: // rectangle mean
				setLabelText(rectangleMeanLabel);
				setDigits(3);
				setMin(0);
				setMax((int)(1000*(ProjectImageUtil.getSecondImagePlus(getProject()).getBitDepth()==16 ? calibration.getCValue(65535) : calibration.getCValue(255))));
				// Rectangle mean stays disabled, so the user cannot edit it here; its parameters
				// come through setBackgroundParameters.
				setEnabled(false);
				if(!shouldKeepUserSelection)
					break;
			default:
				setLabelText(BgParameterStore.noParamLabel);
				setEnabled(false);
				break;
			}
		
			// The value is loaded only after the range and digits are set, so it is applied
			// against the new limits.
			setSelection(getCurrentItemFromEObject());
		}
	}
	
	/**
	 * Method 6 reads index 1 because store puts the baseline second; other methods read index 0,
	 * and an empty list falls back to the preference value.
	 */
	protected Double getBackgroundValue(final EObject affectedEObject){
		AreaTlcRun run = (AreaTlcRun)affectedEObject;
		Double backgroundValue = null;
		if(run.getBackgroundParameter().size()>0){
			switch (run.getBackgroundMethod()) {
			
			case 6:
				Double val = (Double) run.getBackgroundParameter().get(1);
				backgroundValue = val; 
				break;
			default:
				backgroundValue = (Double) run.getBackgroundParameter().get(0);
			}
		}else{
			backgroundValue = getPreferredValue();
		}
		
		return backgroundValue;
	}
	
	@Override
	public void store(final String localAffectedEObjectId) {
		// One command is built and run immediately for each affected object, and the editor is
		// fetched again each time.
		for (final EObject element : searchAffectedEObjects()) {
			final ILIEditor editor = LIEditorUtil.getLastEditor();
			if (editor != null) {
				AbstractTransactionalCommand command = new AbstractTransactionalCommand(editor.getEditingDomain(), Messages.LaneCoordinates_inititalizeCommandName,
						null) {
					@Override
					protected CommandResult doExecuteWithResult(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
						boolean shouldKeepUserSelection = LaneWidthHintOption.keepSelection;
						EObject affectedEObject = element;
						// Objects of another type or another project get a null result and are
						// left unchanged.
						if (getAffectedEObject().isInstance(affectedEObject) && belongsToCurrentProject(affectedEObject)) {
							AreaTlcRun run = (AreaTlcRun) affectedEObject;
							if (run != null) {
								double value=getCurrentValueToStore(localAffectedEObjectId);
								switch (run.getBackgroundMethod()) {
								//update only parameter linked to method
								case 3:
								case 4:
									run.getBackgroundParameter().clear();
									run.getBackgroundParameter().add(value);
									if(!shouldKeepUserSelection){
										return CommandResult.newOKCommandResult();
									}
								case 6:
									run.getBackgroundParameter().clear();
									
									// Four entries are written: 0.0, the value, the y of the
									// middle coordinate minus the y of the first, then the value
									// again; for 5 coordinates with y 10 at index 0 and 40 at
									// index 2, the third entry is 30.0.
									run.getBackgroundParameter().add(0.0);
									run.getBackgroundParameter().add(value);//baseline
									run.getBackgroundParameter().add(Double.valueOf((double) ((Coordinate) run.getCoordinates().get(run.getCoordinates().size()/2)).getY()-((Coordinate) run.getCoordinates().get(0)).getY()));
									run.getBackgroundParameter().add(value);
									if(!shouldKeepUserSelection){
										return CommandResult.newOKCommandResult();
									}
								case 1:
									run.getBackgroundParameter().clear();
									// With no list given through setBackgroundParameters, the run
									// is left with an empty parameter list.
									if(getBackgroundParameters()==null){
										return CommandResult.newOKCommandResult();
									}

									run.getBackgroundParameter().addAll(getBackgroundParameters());
						
									if(!shouldKeepUserSelection){
										return CommandResult.newOKCommandResult();
									}
								default:
									// Methods with no parameter end with an empty list.
									run.getBackgroundParameter().clear();
								}
							}
							return CommandResult.newOKCommandResult();
						}
						return null;
					}
				};
				new ICommandProxy(command).execute();
			}
		}
	}
	
	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection){
		// Runs only while the active perspective id equals the first constant.
		if(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getPerspective().getId().equals(STRINGS[0])){
			// refresh from the selected edit part unless the tool is active
			if (LIWorkflowSelectionState.getInstance().isActivated(STRINGS[1])) {
				// An edit-part selection refreshes from the model unless the tool is active; any
				// other selection returns at once, and keepSelection decides whether the
				// workflow-view check below is reached.
				if(selection instanceof StructuredSelection && ((StructuredSelection) selection).getFirstElement() instanceof EditPart && toolActive==false){
					refreshForMethod(null);
					if(LaneWidthHintOption.keepSelection == false){
						return;
					}
				} else {
					return;
				}
			}
			
			// An empty selection in the workflow view also reloads from the model.
			if(part instanceof LIWorkflowView && selection.isEmpty()){
				refreshForMethod(null);
			}
		}
	}
	
	public static BgParameterStore getInstance() {
		return instance;
	}
	
	/**
	 * Stores the given reference; a non-empty list also clears the tool flag on the static
	 * instance and shows its first entry, while null or empty leaves the spinner as it is.
	 */
	public void setBackgroundParameters(ArrayList<Double> backgroundParameters) {
		this.backgroundParameters = backgroundParameters;
		if(backgroundParameters!=null && backgroundParameters.size()>0){
			 getInstance().setToolActive(false);
			 setSelection(backgroundParameters.get(0));
		}
	}
	
	public ArrayList<Double> getBackgroundParameters() {
		return backgroundParameters;
	}
	
	
	@Override
	public Class<? extends EObject> getAffectedEObject() {
		return AreaTlcRun.class;
	}
	
	
	
	@Override
	protected IPreferenceStore getModuleStore() {
		return Activator.getDefault().getPreferenceStore();
	}
	
	public void setToolActive(boolean active){
		this.toolActive=active;
	}
	
	public boolean getToolActive(){
		return this.toolActive;
	}

	/**
	 * The model default goes through getBackgroundValue, so a run with no parameters shows the
	 * preference value.
	 */
	@Override
	protected Object getDefaultFromModel(EObject affectedEObject) {
		return getBackgroundValue(affectedEObject);
	}

	public Object getDefault() {
		return getPreferredValue();
	}
}
