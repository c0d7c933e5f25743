/*
 * Checks two things. A LINattableTouch writes its layout state to a preference store under its
 * preference id when disposed, and reads it back only when loadProperties is called. The project
 * comparators and display converter order and label projects. One shell serves all tests and is
 * disposed after them.
 */
package com.obnozo.labimage.core.touch.external;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectFactory;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.core.model.datamodelProject.impl.ProjectImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.nebula.widgets.nattable.layer.DataLayer;
import org.eclipse.nebula.widgets.nattable.grid.data.DummyBodyDataProvider;
import org.eclipse.nebula.widgets.nattable.resize.command.ColumnResizeCommand;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The touch tables' state kept in a preference store, and the project sorting and display
 * (with SWT, on DISPLAY).
 */
class TouchTablesTest {

	private static Shell shell;

	@BeforeAll
	static void openShell() {
		shell = new Shell(Display.getDefault());
	}

	@AfterAll
	static void closeShell() {
		shell.dispose();
	}

	@Test
	void tableStateIsSavedOnDisposeAndLoadedAgain() {
		PreferenceStore store = new PreferenceStore();
		LINattableTouch table = new LINattableTouch(shell, SWT.NONE, false);
		// DummyBodyDataProvider takes columns then rows: four columns and three rows, so column
		// position 2 exists.
		table.setLayer(new DataLayer(new DummyBodyDataProvider(4, 3)));
		table.setPreferenceStore(store);
		table.setPreferenceId("touchTable"); //$NON-NLS-1$
		// With an empty store loadProperties changes nothing, so the width read next is the
		// table's default.
		table.loadProperties(); // nothing stored yet: the table keeps its sizes
		int defaultWidth = table.getColumnWidthByPosition(2);
		// Widening column 2 by 40 pixels makes the saved state differ from the default.
		table.doCommand(new ColumnResizeCommand(table, 2, defaultWidth + 40));
		table.dispose();
		// Disposing the table is what writes the state, so the store now holds a non-empty string
		// under this id.
		assertFalse(store.getString("touchTable").isEmpty()); //$NON-NLS-1$

		LINattableTouch reopened = new LINattableTouch(shell, SWT.NONE, false);
		reopened.setLayer(new DataLayer(new DummyBodyDataProvider(4, 3)));
		reopened.setPreferenceStore(store);
		reopened.setPreferenceId("touchTable"); //$NON-NLS-1$
		// Setting store and id alone applies nothing; the width stays at the default until
		// loadProperties runs.
		assertEquals(defaultWidth, reopened.getColumnWidthByPosition(2));
		reopened.loadProperties();
		assertEquals(defaultWidth + 40, reopened.getColumnWidthByPosition(2));
		reopened.dispose();
	}

	@Test
	void projectsSortByNameAndDateAndShowByName() {
		Project beta = DatamodelProjectFactory.eINSTANCE.createProject();
		beta.setName("beta"); //$NON-NLS-1$
		Project alpha = DatamodelProjectFactory.eINSTANCE.createProject();
		alpha.setName("Alpha"); //$NON-NLS-1$
		List<Project> projects = new ArrayList<>(Arrays.asList(beta, alpha));
		// By name, alpha must come first.
		projects.sort(new LIComparatorTouchProjectName());
		assertSame(alpha, projects.get(0));
		assertEquals("beta", new LIDisplayConverterProjectName().canonicalToDisplayValue(beta)); //$NON-NLS-1$
		((ProjectImpl) beta).setDateCreate(new Date(0));
		projects.sort(new LIComparatorTouchProjectDateCreate());
		assertSame(beta, projects.get(0));
	}
}
