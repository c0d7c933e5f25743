/*
 * Keeps a check button for the auto lane width flag of an AreaTlcRoi in step with the plug-in
 * preferences, the model and the selected diagram element. The constructor puts the latest
 * instance in a static field, which getInstance returns and which is null until one is built.
 * Toggling the button enables or disables LaneWidthHintOption's widgets for the same row. Enabling
 * depends on the licence check, the project's read-only state and
 * LaneWidthHintOption.keepSelection.
 */
package com.obnozo.labimage.tlc.combo;

import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.workflow.external.LIWorkflowView;
import com.obnozo.labimage.core.workflow.external.parametervalues.LIAbstractCheckButtonValues;
import com.obnozo.labimage.core.workflow.external.state.LIWorkflowSelectionState;
import com.obnozo.labimage.tlc.Activator;

import datamodelTlc.AreaTlcRoi;
import datamodelTlc.DatamodelTlcPackage;

import java.util.HashSet;

import org.eclipse.core.commands.IParameter;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.gef.EditPart;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

public class LaneAutoWidthOption extends LIAbstractCheckButtonValues implements Listener{

	private static LaneAutoWidthOption instance = null;

	public LaneAutoWidthOption() {
		instance = this;

	}

	/**
	 * The preference key is the command parameter id, so the value shown before a model is read
	 * comes from the preference store rather than from any area.
	 */
	public Boolean getStoredValue() {

		IPreferenceStore res = Activator.getDefault().getPreferenceStore();
		return res.getBoolean(getCommandParameterId());

	}


	@Override
	public Composite createWidgetComposite(Composite parent, IParameter p,
			long row, HashSet<Image> allocatedImages) {
				
		super.createWidgetComposite(parent, p, row, allocatedImages);
		
		// The base call may leave no live button for this row, so listener and data are only
		// attached when one exists. The long row is boxed to a Long, which handleEvent casts back.
		if (getWorkflowButton(row)!=null && !getWorkflowButton(row).isDisposed()){
			getWorkflowButton(row).addListener(SWT.Selection, this);
			getWorkflowButton(row).setData(row);			
		}
		
			
			return getComposite();
	}


	/**
	 * Callers must pass an AreaTlcRoi; any other EObject makes the cast throw ClassCastException.
	 */
	protected Boolean getModelValue(EObject er) {
		AreaTlcRoi area = (AreaTlcRoi) er;
		return area.isLaneSearchAutoLaneWidth();
	}

	public void selectionChanged(IWorkbenchPart part, ISelection selection) {

		IWorkbenchPage activePage = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage();
		String activePerspectiveId = activePage.getPerspective().getId();

		// Selection changes are ignored unless the active perspective's id equals keys[2].
		if (activePerspectiveId.equals(keys[2])) {

			if (LIWorkflowSelectionState.getInstance()
					.isActivated(keys[1])) {
				
				if (!(selection instanceof StructuredSelection))
					return;
				Object object = ((StructuredSelection) selection)
						.getFirstElement();

				if (!(object instanceof EditPart))
					return;
				// leave the selection unchanged while the tool is active
				if (LaneWidthHintOption.getInstance().getToolActive())
					return;
				
				// Refreshes the check from the current element. When keepSelection is false this
				// ends the handling; when it is true, control falls through to the workflow view
				// test below.
				setSelection(getCurrentItemFromEObject());
				if (!LaneWidthHintOption.keepSelection)
					return;
			}

			// When the workflow state for keys[1] is not activated, the check is only refreshed
			// when the workflow view itself reports an empty selection.
			if (part instanceof LIWorkflowView && selection.isEmpty())
				setSelection(getCurrentItemFromEObject());
		}
	}

	public void store(String val) {

		final Class targetClass = getAffectedEObject();
		final EStructuralFeature feature = DatamodelTlcPackage.eINSTANCE
				.getAreaTlcRoi_LaneSearchAutoLaneWidth();
		// Writes the selection to the auto lane width feature of AreaTlcRoi objects under keys[0].
		store(targetClass, feature, keys[0],
				getCurrentSelecetionToStore(val));

	}

	/**
	 * @return the instance
	 */
	public static LaneAutoWidthOption getInstance() {
		return instance;
	}

	public Class<? extends EObject> getAffectedEObject() {
		return AreaTlcRoi.class;
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Without the licensed feature, or in a read-only project, the button is disabled whatever
		// the caller asks.
		if (!LICMManager.getInstance()
				.isFeatureLicensed(100827L, 440L, 1)
				|| LIRightManager.getInstance().isProjectReadOnly()) {
		super.setEnabled(false);
		return;		
		}
		super.setEnabled(enabled);	
		// With keepSelection set, the requested state is overridden to disabled. The button
		// therefore ends up enabled only if it is licensed, the project is writable, keepSelection
		// is false and enabled is true.
		if (!LaneWidthHintOption.keepSelection)
			return;
		super.setEnabled(false);
	}

	@Override
	public void handleEvent(Event event) {
		if (event.type == SWT.Selection && event.widget instanceof Button) {
			// Example: checking the box gives autoWidth true, so setWidgetsEnabled(false, row)
			// switches that row's hint widgets off. Unchecking switches them back on.
			boolean autoWidth = ((Button) event.widget).getSelection();// SWT button selection state
			
			// Buttons without row data, or a hint option that has not been built yet, are skipped.
			if (event.widget.getData() != null) {
				LaneWidthHintOption laneWidthHintOption = LaneWidthHintOption.getInstance();
				if (laneWidthHintOption != null) 
					laneWidthHintOption.setWidgetsEnabled(!autoWidth, (Long) ((Button) event.widget).getData());
			}
		}
		
	}

	@Override
	protected IPreferenceStore getModuleStore() {
		return Activator.getDefault().getPreferenceStore();
	}

	@Override
	protected Object getDefaultFromModel(EObject er) {
		return getModelValue(er);
	}

	@Override
	public Object getDefault() {
		return getStoredValue();
	}


	/**
	 * Filled once at class load and used, in turn, as the stored-value key, the workflow
	 * activation key and the perspective id.
	 */
	private final static String[] keys = new String[3];

	static {
		keys[0] = decode("");
		keys[1] = decode("");
		keys[2] = decode("");
	}

	/**
	 * Reverses the XOR masking of a stored key.
	 */
	private static String decode(String encoded) {
		// Each char is XORed with a mask picked by its index mod 5, so the five masks repeat. For
		// example, index 7 gives 7 % 5 = 2 and mask 113.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 86;
				break;
			case 1:
				mask = 96;
				break;
			case 2:
				mask = 113;
				break;
			case 3:
				mask = 80;
				break;
			default:
				mask = 73;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		// Interning makes equal keys share one String instance.
		return new String(chars).intern();
	}


}
