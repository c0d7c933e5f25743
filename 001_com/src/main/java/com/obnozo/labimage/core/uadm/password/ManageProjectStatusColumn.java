/*
 * Project list column that shows, sorts and filters by ProjectStatus, and is visible only in UADM
 * mode. createSearchWidget builds a label and a read-only combo whose first item is empty,
 * followed by each status's translated name; a selection change calls notifyListeners. The
 * database methods then read the combo. Index -1 (nothing selected) or 0 adds nothing. Index n
 * above 0 adds one variable, one query and the substitution ProjectStatus.get(n - 1).
 */
package com.obnozo.labimage.core.uadm.password;

import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.diagram.external.core.ui.dialogs.LIAbstractManageProjectColumn;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.core.model.datamodelProject.ProjectStatus;
import com.obnozo.labimage.core.uadm.external.Messages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class ManageProjectStatusColumn extends LIAbstractManageProjectColumn {

	/** combo box with project statuses */
	private Combo statusCombo;

	private static final String[] queryStrings;

	@Override
	public void createSearchWidget(Composite parent) {

		// Create search widget
		Composite panel = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		panel.setLayout(layout);

		// Label
		Label label = new Label(panel, SWT.NONE);
		label.setText(getName());

		// Combo
		statusCombo = new Combo(panel, SWT.READ_ONLY);
		statusCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				notifyListeners();
			}
		});

		// Fill with values
		ProjectStatus[] values = ProjectStatus.values();

		// The empty first item shifts every status one place down, so selecting index 2 maps back
		// to ProjectStatus.get(1).
		statusCombo.add(new String());
		for (ProjectStatus status : values)
			statusCombo.add(status.getTranslatedName());
	}

	@Override
	public boolean isDatabaseQueryValid() {
		// Only checks that the combo was created, not that a status was chosen.
		return statusCombo != null;
	}

	@Override
	public Control getControl() {
		return statusCombo;
	}

	@Override
	public int compare(Object obj1, Object obj2) {
		// Non-Project objects sort before Projects: a Project against a non-Project gives 1 - 0 =
		// 1, and two non-Projects give 0.
		if (!(obj1 instanceof Project) || !(obj2 instanceof Project))
			return (obj1 instanceof Project ? 1 : 0) - (obj2 instanceof Project ? 1 : 0);
		else
			return ((Project) obj1).getStatus().compareTo(((Project) obj2).getStatus());
	}

	@Override
	public String getColumnText(Object obj) {
		if (obj instanceof Project)
			return ((Project) obj).getStatus().getTranslatedName();
		else
			return new String();
	}

	@Override
	public String getName() {
		return Messages.ManageProjectColumnStatus_0;
	}

	@Override
	public String getId() {
		// Entry 0 of queryStrings is the column id; entries 1 and 2 are the variable and query
		// added when filtering.
		return queryStrings[0];
	}

	@Override
	protected int getDefaultWidth() {
		return 100;
	}

	@Override
	public int getIndex() {
		return 3;
	}

	@Override
	public List<Object> getDatabaseSubstitutions() {
		List<Object> substitutions = new ArrayList<Object>();
		int selection = ((Combo) getControl()).getSelectionIndex();
		if (selection > 0)
			substitutions.add(ProjectStatus.get(((Combo) getControl()).getSelectionIndex() - 1));
		return substitutions;
	}

	@Override
	public List<String> getDatabaseVariables() {
		List<String> variables = new ArrayList<String>();
		// Uses the same index > 0 test as the other two database methods, so the variables,
		// queries and substitutions lists each hold one entry, or none, together.
		if (((Combo) getControl()).getSelectionIndex() > 0)
			variables.add(queryStrings[1]);
		return variables;
	}

	@Override
	public List<String> getDatabaseQueries() {
		List<String> queries = new ArrayList<String>();
		if (((Combo) getControl()).getSelectionIndex() > 0)
			queries.add(queryStrings[2]);
		return queries;
	}

	@Override
	public boolean isVisible() {
		return LIRightManager.getInstance().isUADM();
	}

	static {
		queryStrings = new String[] {
				"".intern() //$NON-NLS-1$
				, "".intern() //$NON-NLS-1$
				, "".intern() //$NON-NLS-1$
		};
	}
}
