/*
 * Acts as the project specialization hook, returning a new `ProjectBt` from the
 * `DatamodelbtFactory` singleton on each call, typed as the base `Project`.
 */
package com.obnozo.labimage.bt;

import com.obnozo.labimage.core.diagram.external.core.interfaces.ILIProjectSpecializationFactory;
import com.obnozo.labimage.core.model.datamodelProject.Project;

import datamodelbt.DatamodelbtFactory;

public class ProjectSpecializationFactoryBt implements ILIProjectSpecializationFactory {

  public Project createNewSpecialProjectInstance() {  
    Project resultProject = DatamodelbtFactory.eINSTANCE.createProjectBt();
    return resultProject;
  }

}
