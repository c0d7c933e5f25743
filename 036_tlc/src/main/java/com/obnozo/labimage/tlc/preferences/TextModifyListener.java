package com.obnozo.labimage.tlc.preferences;

import org.eclipse.core.commands.IParameter;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Text;

class TextModifyListener implements ModifyListener {
	/**
	 * This listener is responsible for the modification of a text line in the tree viewer.
	 * @see WorkflowPreferencePage#createTextEditor
	 */
	final WorkflowPreferencePage page;
	private final String parameterTypeId;
	private static final String[] keyStrings = WorkflowPreferencePage.unmaskAll(new int[] {26, 103, 61, 42, 124}, "", "", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	TextModifyListener(WorkflowPreferencePage page,  String parameterTypeId) {
		this.page = page;
		this.parameterTypeId = parameterTypeId;
	}

	/**
	 * Notifies this listener that the user has modified the text.
	 * @param event  an event containing information about the modification
	 */

	@Override
	public void modifyText(ModifyEvent event) {
		if (event.getSource() instanceof Text && ((Text) event.getSource()).getData() instanceof IParameter) {
			Text t = (Text) event.getSource();
			if (parameterTypeId.equals(keyStrings[0]) && page.validateFloat(t.getText())) {
				WorkflowPreferencePage.preferenceStore.setValue(((IParameter) t.getData()).getId(), new Float(t.getText()).floatValue());
			}
			else if (parameterTypeId.equals(keyStrings[2]) && page.validateInteger(t.getText())) {
				WorkflowPreferencePage.preferenceStore.setValue(((IParameter) t.getData()).getId(), new Integer(t.getText()).intValue());
			}
			else if (parameterTypeId.equals(keyStrings[1])) {
				WorkflowPreferencePage.preferenceStore.setValue(((IParameter) t.getData()).getId(),t.getText());
			}
			page.treeViewer.refresh();
		}
	}
}
