package com.obnozo.labimage.tlc.preferences;

import org.eclipse.core.commands.IParameter;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.e4.ui.internal.workbench.Parameter;

class ComboSelectionListener extends SelectionAdapter {
	/**
	 * This listener stores the index of the chosen combo item
	 * and refreshes the tree viewer.
	 */
	final WorkflowPreferencePage page;
	private final TreeItem item;

	ComboSelectionListener(WorkflowPreferencePage page, TreeItem item) {
		this.page = page;
		this.item = item;
	}
	/**
	 * Notifies this listener that the menu item has been selected.
	 * @param se  an event containing information about the selection
	 */
	@Override
	public void widgetSelected(SelectionEvent se) {
		if (se.getSource() instanceof Combo && ((Combo) se.getSource()).getData() instanceof IParameter) {
			Combo c = (Combo) se.getSource();
			String selection = c.getItems()[c.getSelectionIndex()];//it finds out which is the selected item
			String[] values = page.getChoices((Parameter) item.getData());//all choices of the parameter
			for (int i = 0; i < values.length; i++) {
				if (values[i].equals(selection)) {
					WorkflowPreferencePage.preferenceStore.setValue(((IParameter) c.getData()).getId(), i);
					page.treeViewer.refresh();
					break;
				}
			}
		}
	}

}
