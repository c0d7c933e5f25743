/*
 * Spinner with a button for the laneSearchWidthHint of an AreaTlcRoi: the value is read from the
 * ROI and written back through the base store with that model feature. The button installs a
 * DistanceCreationTool in the outline editor and sets toolActive, which stops edit-part selections
 * from reloading the spinner until setMeasuring(false) is called. The public static keepSelection
 * flag, also read by BgParameterStore, decides whether selectionChanged returns early after an
 * edit-part refresh. Widgets start disabled when created.
 */
package com.obnozo.labimage.tlc.combo;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.workflow.external.LIWorkflowView;
import com.obnozo.labimage.core.workflow.external.parametervalues.LIAbstractSpinnerButtonValues;
import com.obnozo.labimage.core.workflow.external.state.LIWorkflowSelectionState;
import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.editor.OutlineDiagramEditor;
import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.tools.measure.DistanceCreationTool;

import datamodelTlc.AreaTlcRoi;
import datamodelTlc.DatamodelTlcPackage;

import java.util.HashSet;

import org.eclipse.core.commands.IParameter;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gef.EditPart;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

/**
 * Spinner button values for the lane search width hint
 */

public class LaneWidthHintOption extends LIAbstractSpinnerButtonValues {
	public static boolean allNumbers;
	private boolean toolActive=false;
	
	/**
	 * Shared with BgParameterStore; while false, selection handling returns early and each switch
	 * case stops at its break.
	 */
	public static boolean keepSelection = false; 
		
	private static LaneWidthHintOption instance;
	
	/**
	 * Index 0 is the perspective id, 1 the workflow selection state, 2 the plugin, 3 the button
	 * image and 4 the name passed to store.
	 */
	private static final String[] STRINGS = { decode(""), decode(""), decode(""), decode(""), decode("") };
	
	// XOR-decodes a string constant
	private static String decode(String encoded) {
		// Uses the same position-modulo-5 XOR as BgParameterStore but with its own key sequence.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 98;
				break;
			case 1:
				key = 71;
				break;
			case 2:
				key = 91;
				break;
			case 3:
				key = 109;
				break;
			default:
				key = 66;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	public LaneWidthHintOption(){
		instance=this;
		// Plugin and image are set in the constructor, before any widget is created.
		setPlugin(STRINGS[2]);
		setButtonImage(STRINGS[3]);
		setButtonTooltip(Messages.LaneWidthSpinnerButtonValues_buttonTooltip);
	}
	
	public Double getPreferredValue() {
		double defaultValue = Activator.getDefault().getPreferenceStore().getDouble(getCommandParameterId());
		return defaultValue;

	}
	
	public static LaneWidthHintOption getInstance() {
		return instance;
	}

	/**
	 * the lane width control of the workflow, which the lane detection sets to the width it found
	 */
	public static LaneWidthHintOption getLaneWidthControl() {
		return instance;
	}
	
	
	@Override
	public Composite createWidgetComposite(Composite parent,
			IParameter parameter, long projectId,
			HashSet<Image> imagesToBeDisposed) {
		Composite composite = super.createWidgetComposite(parent, parameter, projectId, imagesToBeDisposed);
		
		// The spinner, button and label start disabled; setWidgetsEnabled must be called with true
		// to make them usable.
		setWidgetsEnabled(false, getCurrentProjectId());
		
		return composite;
	}
	
	@Override
	protected void performButtonAction(SelectionEvent e){
		// The flag is set before the editor check, so it stays true even when no tool was
		// installed, until setMeasuring resets it.
		toolActive=true;
		ILIEditor editor = LIEditorUtil.getLastEditor();
		if (editor instanceof OutlineDiagramEditor) {
			if(editor.getEditDomain()!=null){
				// A new tool is created for each click and replaces the editor's active tool.
				DistanceCreationTool lineCreationTool = new DistanceCreationTool();
				editor.getEditDomain().setActiveTool(lineCreationTool);
			}
		}
	}
	
	@Override
	public Class<? extends EObject> getAffectedEObject() {
		return AreaTlcRoi.class;
	}
		
	@Override
	protected Object getDefaultFromModel(EObject affectedEObject) {
		AreaTlcRoi roi = (AreaTlcRoi)affectedEObject;
		// The hint is returned as stored on the ROI, without conversion.
		Object value = roi.getLaneSearchWidthHint();
		return value;
	}
	
	@Override
	public void store(String localAffectedEObjectId) {
		// Writes the value to the laneSearchWidthHint feature of the affected AreaTlcRoi objects.
		store(getAffectedEObject(), 
				DatamodelTlcPackage.eINSTANCE.getAreaTlcRoi_LaneSearchWidthHint(), 
				STRINGS[4],
				getCurrentValueToStore(localAffectedEObjectId));
	}
	
	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection){
		if(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getPerspective().getId().equals(STRINGS[0])){
			// refresh from the selected edit part unless the tool started by the button is active
			if (LIWorkflowSelectionState.getInstance().isActivated(STRINGS[1])) {
				// The value is loaded from the model first, and the range is then reset to 1 to
				// 2000.
				if(selection instanceof StructuredSelection && ((StructuredSelection) selection).getFirstElement() instanceof EditPart && (toolActive==false)){
					setSelection(getCurrentItemFromEObject());
					setMin(1);
					setMax(2000);
					if(keepSelection == false){
						return;
					}
				} else {
					return;
				}
			}
			// An empty selection in the workflow view also reloads the value and range.
			if(part instanceof LIWorkflowView && selection.isEmpty()){
				setSelection(getCurrentItemFromEObject());
				setMin(1);
				setMax(2000);
			}
		}
	}
	
	public void setWidgetsEnabled(boolean enabled, long projectId) {
		
		// Each widget is looked up by project id and skipped when it is absent or disposed, so a
		// project without widgets does not cause an error.
		if (getWorkflowSpinners().get(projectId) != null && !((Spinner) getWorkflowSpinners().get(projectId)).isDisposed())
			((Spinner) getWorkflowSpinners().get(projectId)).setEnabled(enabled);
		if (getWorkflowButtons().get(projectId) != null && !((Button) getWorkflowButtons().get(projectId)).isDisposed())
			((Button) getWorkflowButtons().get(projectId)).setEnabled(enabled);
		if (getWorkflowLabels().get(projectId) != null && !((Label) getWorkflowLabels().get(projectId)).isDisposed())
			((Label) getWorkflowLabels().get(projectId)).setEnabled(enabled);
	}
	
	@Override
	protected IPreferenceStore getModuleStore() {
		return Activator.getDefault().getPreferenceStore();
	}
	
	/**
	 * Clears or sets the flag that performButtonAction sets; while true, edit-part selections do
	 * not reload the spinner.
	 */
	public void setMeasuring(boolean active){
		this.toolActive=active;
	}
	
	public boolean getToolActive(){
		return this.toolActive;
	}

	public Object getDefault() {
		return getPreferredValue();
	}
}
