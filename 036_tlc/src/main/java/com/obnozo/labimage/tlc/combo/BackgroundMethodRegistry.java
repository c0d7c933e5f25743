/*
 * Backs a radio-button parameter that picks the background method of an AreaTlcRun, stored as an
 * int code from NONE (0) to BASELINE (6). getAvailableItems keeps only the methods switched on in
 * the plugin preference store, so once any are off, a method's code and its button position
 * differ; indexOfItem maps codes to positions. Each time the widget is built or enabled, every
 * visible method's button is enabled or disabled by a license check. The selection is read from
 * the live radio group when it exists and from the preference store otherwise. It is synced from
 * the selected model object when the workbench selection changes, and written back to that object
 * through store.
 */
package com.obnozo.labimage.tlc.combo;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.workflow.external.LIWorkflowView;
import com.obnozo.labimage.core.workflow.external.parametervalues.LIAbstractRadioButtonGroupValues;
import com.obnozo.labimage.core.workflow.external.state.LIWorkflowSelectionState;
import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.preferences.QualifiedName;
import com.obnozo.labimage.tlc.preferences.WorkflowPreferencePage;

import datamodelTlc.AreaTlcRun;
import datamodelTlc.DatamodelTlcPackage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.eclipse.core.commands.IParameter;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gef.EditPart;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramEditDomain;
import org.eclipse.gmf.runtime.diagram.ui.resources.editor.parts.DiagramDocumentEditor;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

public class BackgroundMethodRegistry extends LIAbstractRadioButtonGroupValues{
	/** instance */
	private static BackgroundMethodRegistry instance;

	/** constants */
	public static final int NONE = 0;
	/**
	 * Codes match the order of getButtonLabels and the order in which getAvailableItems and
	 * indexOfItem test the labels, so a new method has to be added to all three in the same
	 * position.
	 */
	public static final int RECTANGLE = 1;
	public static final int RUBBER_BAND  = 2;
	public static final int VALLEY = 3;
	public static final int ROLLING_DISC = 4;
	public static final int MIN_PROFILE = 5;
	public static final int BASELINE = 6;

	/** encoded string table, decoded once at class load */
	private static final String[] STRINGS = { decode(""), decode(""), decode("") };

	/**
	 * Each character is XORed with a key chosen by its position mod 5, so the key sequence repeats
	 * every five characters and applying the method twice returns the input; the result is
	 * interned so equal strings share one instance.
	 */
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 54;
				break;
			case 1:
				key = 76;
				break;
			case 2:
				key = 42;
				break;
			case 3:
				key = 116;
				break;
			default:
				key = 48;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	/** constructor */
	public BackgroundMethodRegistry() {
			// Each construction replaces the shared instance, so getInstance returns the most
			// recently built object, or null before any exists.
			instance = this;
			// Passes the full, unfiltered label list, so positions in getRadioButtons equal the
			// method codes while this list is in place.
			setRadioButtons(getButtonLabels());
	}

	/**
	 * Reads the code saved under the command parameter id; if nothing is saved, JFace returns the
	 * store's registered default, or 0 (NONE) if none is registered.
	 */
	public Integer getStoredSelection() {
		return Activator.getDefault().getPreferenceStore().getInt(getCommandParameterId());
	}

	public String[] getButtonLabels() {

		return new String[] {
				Messages.BackgroundRadioGroupValues_noneLabel,
				Messages.BackgroundRadioGroupValues_rectLabel,
				Messages.BackgroundRadioGroupValues_rubberLabel,
				Messages.BackgroundRadioGroupValues_valeyLabel,
				Messages.BackgroundRadioGroupValues_rollingDiscLabel,
				Messages.BackgroundRadioGroupValues_minProfLabel,
				Messages.BackgroundRadioGroupValues_baselineLabel};
		
	}
	
	@Override
	public Composite createWidgetComposite(Composite parent,
			IParameter parameter, long extraStyles, HashSet<Image> addedImages) {
		Composite c=super.createWidgetComposite(parent, parameter, extraStyles, addedImages);
		// Runs after super has built the buttons, so setButtonEnabled has buttons to address by
		// index.
		updateButtonStates();
		return c;
	}
	
	/**
	 * Applies the same license query to every method but NONE, whose button is left as it is; a
	 * method hidden by preferences has index -1 and is skipped. Example: with only NONE and VALLEY
	 * enabled, items is [none, valley], so VALLEY's check targets button 1 and RECTANGLE is
	 * skipped.
	 */
	private void updateButtonStates() {
		List<QualifiedName> items = getAvailableItems();
		
		if(indexOfItem(RECTANGLE, items)>-1){
			setButtonEnabled(indexOfItem(RECTANGLE, items), LICMManager.getInstance().isFeatureLicensed(100827L, 440L, 3));
		}
		
		if(indexOfItem(RUBBER_BAND, items)>-1){
			setButtonEnabled(indexOfItem(RUBBER_BAND, items), LICMManager.getInstance().isFeatureLicensed(100827L, 440L, 3));
		}
		
		if(indexOfItem(VALLEY, items)>-1){
			setButtonEnabled(indexOfItem(VALLEY, items), LICMManager.getInstance().isFeatureLicensed(100827L, 440L, 3));
		}
		
		if(indexOfItem(ROLLING_DISC, items)>-1){
			setButtonEnabled(indexOfItem(ROLLING_DISC, items), LICMManager.getInstance().isFeatureLicensed(100827L, 440L, 3));
		}
		
		if(indexOfItem(MIN_PROFILE, items)>-1){
			setButtonEnabled(indexOfItem(MIN_PROFILE, items), LICMManager.getInstance().isFeatureLicensed(100827L, 440L, 3));
		}
		
		if(indexOfItem(BASELINE, items)>-1){
			setButtonEnabled(indexOfItem(BASELINE, items), LICMManager.getInstance().isFeatureLicensed(100827L, 440L, 3));
		}
	}
	
	/**
	 * Builds the list in code order, adding each method whose preference key (built from this
	 * class name and its label) holds true. An unset key reads as the store default, false unless
	 * one is registered, so with no keys set the list is empty.
	 */
	public List<QualifiedName> getAvailableItems(){
		List<QualifiedName> items = new ArrayList<>();
		
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		
		if(store.getBoolean(WorkflowPreferencePage.buildFullKey(new QualifiedName(this.getClass().getName(), Messages.BackgroundRadioGroupValues_noneLabel)))){
			items.add(new QualifiedName(this.getClass().getName(), Messages.BackgroundRadioGroupValues_noneLabel));
		}
		if(store.getBoolean(WorkflowPreferencePage.buildFullKey(new QualifiedName(this.getClass().getName(), Messages.BackgroundRadioGroupValues_rectLabel)))){
			items.add(new QualifiedName(this.getClass().getName(), Messages.BackgroundRadioGroupValues_rectLabel));
		}
		if(store.getBoolean(WorkflowPreferencePage.buildFullKey(new QualifiedName(this.getClass().getName(), Messages.BackgroundRadioGroupValues_rubberLabel)))){
			items.add(new QualifiedName(this.getClass().getName(), Messages.BackgroundRadioGroupValues_rubberLabel));
		}
		if(store.getBoolean(WorkflowPreferencePage.buildFullKey(new QualifiedName(this.getClass().getName(), Messages.BackgroundRadioGroupValues_valeyLabel)))){
			items.add(new QualifiedName(this.getClass().getName(), Messages.BackgroundRadioGroupValues_valeyLabel));
		}
		if(store.getBoolean(WorkflowPreferencePage.buildFullKey(new QualifiedName(this.getClass().getName(), Messages.BackgroundRadioGroupValues_rollingDiscLabel)))){
			items.add(new QualifiedName(this.getClass().getName(), Messages.BackgroundRadioGroupValues_rollingDiscLabel));
		}
		if(store.getBoolean(WorkflowPreferencePage.buildFullKey(new QualifiedName(this.getClass().getName(), Messages.BackgroundRadioGroupValues_minProfLabel)))){
			items.add(new QualifiedName(this.getClass().getName(), Messages.BackgroundRadioGroupValues_minProfLabel));
		}
		if(store.getBoolean(WorkflowPreferencePage.buildFullKey(new QualifiedName(this.getClass().getName(), Messages.BackgroundRadioGroupValues_baselineLabel)))){
			items.add(new QualifiedName(this.getClass().getName(), Messages.BackgroundRadioGroupValues_baselineLabel));
		}
		
		return items;
	}
	
	/**
	 * Rebuilds the same QualifiedName for the code and finds it with indexOf, which depends on
	 * QualifiedName equality. A code outside 0-6, or a method missing from the list, gives -1.
	 */
	private int indexOfItem(int item, List<QualifiedName> items){
		switch (item) {
		case 0:
			return items.indexOf(new QualifiedName(this.getClass().getName(), Messages.BackgroundRadioGroupValues_noneLabel));
		case 1:
			return items.indexOf(new QualifiedName(this.getClass().getName(), Messages.BackgroundRadioGroupValues_rectLabel));
		case 2:
			return items.indexOf(new QualifiedName(this.getClass().getName(), Messages.BackgroundRadioGroupValues_rubberLabel));
		case 3:
			return items.indexOf(new QualifiedName(this.getClass().getName(), Messages.BackgroundRadioGroupValues_valeyLabel));
		case 4:
			return items.indexOf(new QualifiedName(this.getClass().getName(), Messages.BackgroundRadioGroupValues_rollingDiscLabel));
		case 5:
			return items.indexOf(new QualifiedName(this.getClass().getName(), Messages.BackgroundRadioGroupValues_minProfLabel));
		case 6:
			return items.indexOf(new QualifiedName(this.getClass().getName(), Messages.BackgroundRadioGroupValues_baselineLabel));
		}
		return -1;
	}
	
	/**
	 * Copies getName of each available item into an array with the same length and order as
	 * getAvailableItems.
	 */
	public String[] filterButtons(){
		
		String[] filtered;
		
		List<QualifiedName> available = getAvailableItems();

		
		filtered = new String[available.size()];
		for (int i = 0; i < available.size(); i++) {
			filtered[i] = available.get(i).getName();
		}
		
		return filtered;
	}
	
	@Override
	protected void init() {

		// Turns the stored code into a position in the filtered list; if that method is hidden,
		// the position passed to setSelection is -1.
		setSelection(indexOfItem(getStoredSelection(),getAvailableItems()));

	}
	
	@Override
	public int getCurrentSelection() {
		// Uses the current project's live radio group when it exists and is not disposed. If the
		// group is missing or disposed, or its selected label is not in getRadioButtons, the
		// stored code is returned instead. The position returned equals the method code while
		// getRadioButtons holds the full label list.
		if(getWorkflowRadioGroup(getCurrentProjectId())!=null&&!(getWorkflowRadioGroup(getCurrentProjectId()).isDisposed())){
			List<String> x = Arrays.asList(getRadioButtons());
			int index=x.indexOf(getWorkflowRadioGroup(getCurrentProjectId()).getSelectedButtonLabel());
			if(index!=-1){
				return index;
				
			}else{
				return getStoredSelection();
			}
		}else{
			return getStoredSelection();
		}
	}
	
	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		
		// Reacts only in the perspective whose id matches STRINGS[1]. While workflow state
		// STRINGS[0] is active, only a diagram edit-part selection resyncs the buttons from the
		// model, and only when the parameter store does not report its tool active; the method
		// returns either way.
		if (PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getPerspective().getId().equals(STRINGS[1])){
			if (LIWorkflowSelectionState.getInstance().isActivated(STRINGS[0])){
				if(selection instanceof StructuredSelection)
				{
					if(((StructuredSelection)selection).getFirstElement() instanceof EditPart)
					{//selection changed in diagramview
						if(!BgParameterStore.getInstance().getToolActive()){
							setSelection(indexOfItem((Integer) getCurrentItemFromEObject(), getAvailableItems()));
						}
					}
				}
				return;
			}
			// When that state is not active, an empty selection coming from the workflow view also
			// resyncs from the model object.
			if (part instanceof LIWorkflowView && selection.isEmpty()){
				setSelection(indexOfItem((Integer) getCurrentItemFromEObject(), getAvailableItems()));
			}
		}
	}

	@Override
	public void store(String fullKey){
		
		// Writes the selection for fullKey into the BackgroundMethod attribute of the affected
		// AreaTlcRun through the base class.
		super.store(getAffectedEObject(), DatamodelTlcPackage.eINSTANCE.getAreaTlcRun_BackgroundMethod(), STRINGS[2], getCurrentSelectionToStore(fullKey));
	}

	@Override
	public Class<? extends EObject> getAffectedEObject() {
		return AreaTlcRun.class;
	}

	@Override
	protected void fireRadioButtonChanged(SelectionEvent e) {
		// Refreshes the parameter store for the button that fired, then resets its selection to
		// its preferred value before the new method is checked.
		BgParameterStore.getInstance().refreshForMethod(e.getSource());
		BgParameterStore.getInstance().setSelection(BgParameterStore.getInstance().getPreferredValue());
		// Choosing RECTANGLE switches the last editor, which must be a DiagramDocumentEditor or
		// the cast throws, to RoiCreationTool. It also flags the tool as active, which stops
		// selectionChanged from resyncing on edit-part selections.
		if(getCurrentSelection()==RECTANGLE){
			((DiagramEditDomain)((DiagramDocumentEditor)LIEditorUtil.getLastEditor()).getDiagramEditDomain()).setActiveTool(new RoiCreationTool());
			BgParameterStore.getInstance().setToolActive(true);
		}

	}

	/**
	 * Returns the method code stored on the model object; the caller must pass an AreaTlcRun.
	 */
	protected Integer getModelSelection(EObject areaTlc) {
		return ((AreaTlcRun) areaTlc).getBackgroundMethod();
	}

	/**
	 * Get the {@link BackgroundMethodRegistry} - Instance
	 */
	public static BackgroundMethodRegistry getInstance() {
		return instance;
	}

	@Override
	public void setEnabled(boolean enabled) {
		// A read-only project turns the whole group off, whatever value is passed in. Otherwise
		// the license states are reapplied after super.setEnabled, so they are what each button
		// ends up with.
		if(!LIRightManager.getInstance().isProjectReadOnly()){
			super.setEnabled(enabled);
			updateButtonStates();
		}else{
			super.setEnabled(false);
		}
	}

	@Override
	protected IPreferenceStore getModuleStore() {
		return Activator.getDefault().getPreferenceStore();
	}

	@Override
	protected Object getDefaultFromModel(EObject eObject) {
		// The default taken from a model object is that object's stored code, while getDefault
		// below uses the preference value.
		return getModelSelection(eObject);
	}
	
	@Override
	public Object getDefault() {
		return getStoredSelection();
	}
}
