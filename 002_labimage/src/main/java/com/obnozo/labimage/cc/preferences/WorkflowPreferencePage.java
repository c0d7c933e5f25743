/*
 * Offers one check box that writes its boolean to the workflow tool registry's preference store as
 * soon as it is clicked. It then saves that store to disk if the store supports persistence.
 * Because each click takes effect at once, the constructor hides the Restore Defaults and Apply
 * buttons and no performOk override is needed.
 */
package com.obnozo.labimage.cc.preferences;

import com.obnozo.labimage.cc.external.Messages;
import com.obnozo.labimage.core.workflow.external.tools.LIWorkflowToolRegistry;

import java.io.IOException;

import org.eclipse.jface.preference.IPersistentPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class WorkflowPreferencePage extends PreferencePage implements
		IWorkbenchPreferencePage {
	
	private final static String preferenceKey = "";
	
	public WorkflowPreferencePage() {
		noDefaultAndApplyButton();
	}
	
	@Override
	public void init(IWorkbench workbench) {
	}
	
	@Override
	protected Control createContents(Composite parent) {
		Button enableButton = new Button(parent, SWT.CHECK);
		enableButton.setText(Messages.PreferencePageCcWorkflow_0);			
		enableButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Each toggle stores the new state, then saves right away if the store is
				// persistent. If the save throws, the stack trace is printed and the value stays
				// only in memory.
				LIWorkflowToolRegistry.getInstance().getPreferenceStore().setValue(preferenceKey, ((Button) e.widget).getSelection());
				if (LIWorkflowToolRegistry.getInstance().getPreferenceStore() instanceof IPersistentPreferenceStore) {
					try {
						((IPersistentPreferenceStore) LIWorkflowToolRegistry.getInstance().getPreferenceStore()).save();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
		});
		// Runs after the listener is attached. SWT's setSelection fires no selection event, so
		// loading the saved state here does not trigger a write or save.
		enableButton.setSelection(LIWorkflowToolRegistry.getInstance().getPreferenceStore().getBoolean(preferenceKey));
		return parent;
	}

}
