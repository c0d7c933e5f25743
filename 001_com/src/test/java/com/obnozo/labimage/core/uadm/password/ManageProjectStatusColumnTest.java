/*
 * Checks the status column in a real SWT shell. It builds the combo search widget and registers a
 * listener that collects update events. It then picks a status and reads back the query parts, the
 * column text and the sort order.
 */
package com.obnozo.labimage.core.uadm.password;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectFactory;
import com.obnozo.labimage.core.model.datamodelProject.Folder;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.core.model.datamodelProject.ProjectStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

class ManageProjectStatusColumnTest {

	/**
	 * The status column of the manage-projects dialog shows each project's status, sorts by it and
	 * filters the database query by the status chosen in its combo (the blank entry filters nothing); folders sort
	 * before projects, whichever is compared first.
	 */
	@Test
	void statusColumnShowsSortsAndFiltersByProjectStatus() {
		Shell shell = new Shell(Display.getDefault());
		ManageProjectStatusColumn column = new ManageProjectStatusColumn();
		column.createSearchWidget(shell);
		List<Event> updates = new ArrayList<Event>();
		column.addListerner(updates::add);
		Combo combo = (Combo) column.getControl();

		// The combo holds one entry per ProjectStatus value plus one more for the blank entry.
		// With nothing chosen, no query and no substitution is produced.
		assertEquals(ProjectStatus.values().length + 1, combo.getItemCount());
		assertTrue(column.getDatabaseQueries().isEmpty());
		assertTrue(column.getDatabaseSubstitutions().isEmpty());

		// The combo index is the status value plus one because index 0 is the blank entry, so a
		// status whose value is 2 sits at item 3.
		combo.select(ProjectStatus.APPROVED.getValue() + 1);
		// In SWT, select() alone sends no Selection event, so the event is fired by hand to make
		// the column react.
		combo.notifyListeners(SWT.Selection, new Event());
		// One pick must reach the collected listener exactly once and give one query, one variable
		// and one substitution.
		assertEquals(1, updates.size());
		assertEquals(Collections.singletonList(ProjectStatus.APPROVED), column.getDatabaseSubstitutions());
		assertEquals(1, column.getDatabaseVariables().size());
		assertEquals(1, column.getDatabaseQueries().size());

		Project approved = DatamodelProjectFactory.eINSTANCE.createProject();
		approved.setStatus(ProjectStatus.APPROVED);
		Project inUse = DatamodelProjectFactory.eINSTANCE.createProject();
		inUse.setStatus(ProjectStatus.IN_USE);
		assertEquals(ProjectStatus.APPROVED.getTranslatedName(), column.getColumnText(approved));
		// Approved sorts before in-use whichever argument comes first, so the order does not
		// depend on the call order.
		assertTrue(column.compare(approved, inUse) < 0 && column.compare(inUse, approved) > 0);
		Folder folder = DatamodelProjectFactory.eINSTANCE.createFolder();
		assertTrue(column.compare(folder, inUse) < 0 && column.compare(inUse, folder) > 0);
		// Disposing the shell also disposes the combo that was created on it.
		shell.dispose();
	}
}
