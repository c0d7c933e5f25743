/*
 * Sorts a folder and a project with the compare method of each of the three project columns, once
 * from each starting order. Each column must put the folder first and give the same list from both
 * orders.
 */
package com.obnozo.labimage.core.diagram.j.d.projectcolumns;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obnozo.labimage.core.diagram.external.core.ui.dialogs.LIAbstractManageProjectColumn;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectFactory;
import com.obnozo.labimage.core.model.datamodelProject.Folder;
import com.obnozo.labimage.core.model.datamodelProject.Project;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class ProjectNameColumnTest {

	/** The project table sorted by any of its columns puts its folders and projects in one order, whatever order they come in. */
	@Test
	void columnsSortFoldersAndProjectsInOneOrder() {
		Project project = DatamodelProjectFactory.eINSTANCE.createProject();
		project.setName("gel");
		project.setUserCreate("anna");
		Folder folder = DatamodelProjectFactory.eINSTANCE.createFolder();
		folder.setName("blots");
		// The column's simple name is the assertion message, so a failure names the column that
		// broke.
		for (LIAbstractManageProjectColumn column : new LIAbstractManageProjectColumn[] { new ProjectNameColumn(),
				new ProjectCreationDateColumn(), new ProjectCreationUserColumn() }) {
			List<Object> rows = new ArrayList<Object>(Arrays.asList(project, folder));
			// The two starting orders make compare see the folder both as first and as second
			// argument.
			rows.sort(column::compare);
			List<Object> otherRows = new ArrayList<Object>(Arrays.asList(folder, project));
			otherRows.sort(column::compare);
			assertEquals(Arrays.asList(folder, project), rows, column.getClass().getSimpleName());
			assertEquals(rows, otherRows, column.getClass().getSimpleName());
		}
	}
}
