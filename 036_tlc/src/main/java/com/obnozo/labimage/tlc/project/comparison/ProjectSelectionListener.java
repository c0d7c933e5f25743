package com.obnozo.labimage.tlc.project.comparison;

import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.tlc.project.comparison.external.LIDialogProjectComparison;

import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

/**
 * Listener that fires a property change event when the selection of a project changes.
 */
class ProjectSelectionListener
	extends SelectionAdapter {
	
	private static final String PROPERTY_NAME = decode("");
	
	private final ProjectComparisonTab tab;
	private final Project project;
	
	/**
	 * Creates a selection listener for a check button that indicates project selection.
	 * 
	 * @param aProjectComparisonOverlay the tab holding the project selection
	 * @param aProject the project to change the selection of
	 */
	ProjectSelectionListener(ProjectComparisonTab aProjectComparisonOverlay, Project aProject) {
		tab = aProjectComparisonOverlay;
		project = aProject;
	}

	/**
	 * Decodes a string that is stored XOR-encoded in the class file.
	 */
	private static String decode(String encoded) {
		int[] key = {65, 10, 124, 51, 68};
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key[i % 5]);
		}
		return new String(chars).intern();
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		tab.projectSelected.put(project, ((Button)e.widget).getSelection());
		LIDialogProjectComparison.getInstance().firePropertyChange(new PropertyChangeEvent(tab.projectSelected, PROPERTY_NAME, null, null));
		super.widgetSelected(e);
	}

}
