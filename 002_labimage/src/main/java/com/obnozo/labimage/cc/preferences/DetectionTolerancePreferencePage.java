/*
 * Shows a single 0 to 255 spinner for a detection tolerance, framed by explanatory labels, and
 * keeps the value in the plug-in's preference store. Unlike a field-editor page, it moves the
 * value by hand. The spinner is filled from the store when the contents are built, written back
 * through saveTolerance on OK or applyData, and reset from the store's default on Restore
 * Defaults.
 */
package com.obnozo.labimage.cc.preferences;

import com.obnozo.labimage.cc.Activator;
import com.obnozo.labimage.cc.external.Messages;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class DetectionTolerancePreferencePage extends PreferencePage implements
		IWorkbenchPreferencePage {
	
	private Spinner toleranceSpinner;
	private final static String toleranceKey = "";
	
	public DetectionTolerancePreferencePage() {
		setPreferenceStore(Activator.getDefault().getPreferenceStore());
	}
	
	@Override
	protected Control createContents(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		// Two columns: the explanatory labels span both, while the tolerance caption and the
		// spinner share one row.
		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.verticalSpacing = 15;
		container.setLayout(gridLayout);
		container.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
		gridData.horizontalSpan = 2;
		Label label = new Label(container, SWT.NONE);
		label.setLayoutData(gridData);
		label.setText(Messages.PreferencePageCcWorkflowDetectionManual_0 + "\n" + Messages.PreferencePageCcWorkflowDetectionManual_2);

		new Label(container, SWT.NONE).setText(Messages.GlpLogCCElementTargetProperties_tolerance + " ");
		toleranceSpinner = new Spinner(container, SWT.BORDER);
		// The range 0 to 255 holds 256 values, the same count that is bound into the closing
		// message below.
		toleranceSpinner.setMinimum(0);
		toleranceSpinner.setMaximum(255);
		toleranceSpinner.setIncrement(1);
		// Loads the stored int each time the controls are created, so the spinner opens on the
		// saved value. A key with no stored value yields the store's default instead.
		toleranceSpinner.setSelection(getPreferenceStore().getInt(toleranceKey));
		toleranceSpinner.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));
		
		gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
		gridData.horizontalSpan = 2;
		label = new Label(container, SWT.NONE);
		label.setLayoutData(gridData);
		label.setText(Messages.PreferencePageCcWorkflowDetectionManual_1 + "\n" + NLS.bind(Messages.PreferencePageCcWorkflowDetectionManual_4, Integer.valueOf(256)));

		return parent;
	}

	@Override
	public void init(IWorkbench workbench) {
	}

	@Override
	public void applyData(Object data) {
		super.applyData(data);
		saveTolerance();
	}
	
	/**
	 * Copies the spinner into the store. It may only run after createContents, because
	 * toleranceSpinner stays null until then.
	 */
	private void saveTolerance(){
		getPreferenceStore().setValue(toleranceKey, toleranceSpinner.getSelection());
	}
	
	@Override
	public boolean performOk() {
		// The value is written before super.performOk so it is already in the store when the base
		// OK handling runs.
		saveTolerance();
		return super.performOk();
	}

	@Override
	protected void performDefaults() {
		super.performDefaults();
		// Only the spinner is changed here. The store keeps its old value until OK or applyData
		// writes the default back.
		toleranceSpinner.setSelection(getPreferenceStore().getDefaultInt(toleranceKey));
	}
}
