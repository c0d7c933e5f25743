package com.obnozo.labimage.core.diagram.external.core.interfaces;

import com.obnozo.labimage.core.model.datamodelProject.Project;

/**
 * Factory for specialised projects. Each call returns a newly created Project.
 */
public interface ILIProjectSpecializationFactory {

	/**
	 * 
	 * @return the created Special Project Instance
	 */
	Project createNewSpecialProjectInstance();

}
