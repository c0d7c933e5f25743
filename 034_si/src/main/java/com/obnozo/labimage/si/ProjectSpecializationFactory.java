/*
 * Plugs into the core project factory hook so that newly created projects are instances of the Si
 * project type built by its EMF factory.
 */
package com.obnozo.labimage.si;

import com.obnozo.labimage.core.diagram.external.core.interfaces.ILIProjectSpecializationFactory;
import com.obnozo.labimage.core.model.datamodelProject.Project;

import datamodelSi.DatamodelSiFactory;

public class ProjectSpecializationFactory implements ILIProjectSpecializationFactory{

	@Override
	public Project createNewSpecialProjectInstance() {
		return DatamodelSiFactory.eINSTANCE.createProjectSi();
	}

}
