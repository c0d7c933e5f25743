package com.obnozo.labimage.bt;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectFactory;
import com.obnozo.labimage.core.model.datamodelProject.Folder;

import datamodelbt.DatamodelbtFactory;
import datamodelbt.ProjectBt;

import org.junit.jupiter.api.Test;

class ManufacturerColumnTest {

	/** The project table sorted by manufacturer puts a folder before a blot project, whichever is compared first. */
	@Test
	void foldersSortBeforeProjects() {
		ManufacturerColumn column = new ManufacturerColumn();
		ProjectBt project = DatamodelbtFactory.eINSTANCE.createProjectBt();
		Folder folder = DatamodelProjectFactory.eINSTANCE.createFolder();
		assertTrue(column.compare(folder, project) < 0 && column.compare(project, folder) > 0);
	}
}
