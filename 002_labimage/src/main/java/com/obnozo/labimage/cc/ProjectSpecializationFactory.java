/*
 * Supplies the core with new projects: each call returns a fresh ProjectCc made by the
 * DatamodelCcFactory singleton, handed back as the core's Project type.
 */
package com.obnozo.labimage.cc;

import com.obnozo.labimage.core.diagram.external.core.interfaces.ILIProjectSpecializationFactory;
import com.obnozo.labimage.core.model.datamodelProject.Project;

import datamodelCc.DatamodelCcFactory;

public class ProjectSpecializationFactory implements ILIProjectSpecializationFactory {

	@Override
	public Project createNewSpecialProjectInstance() {
		return DatamodelCcFactory.eINSTANCE.createProjectCc();
	}

}
