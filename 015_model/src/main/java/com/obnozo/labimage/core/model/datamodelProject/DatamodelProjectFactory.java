/*
 * Declares the EMF factory for Folder, Project, Area and Coordinate objects; eINSTANCE holds
 * whatever DatamodelProjectFactoryImpl.init() returns when the interface is initialized.
 */
package com.obnozo.labimage.core.model.datamodelProject;

import com.obnozo.labimage.core.model.datamodelProject.impl.DatamodelProjectFactoryImpl;

import org.eclipse.emf.ecore.EFactory;

public interface DatamodelProjectFactory extends EFactory
{
  DatamodelProjectFactory eINSTANCE = DatamodelProjectFactoryImpl
      .init();

  Folder createFolder();

  Project createProject();

  Area createArea();

  Coordinate createCoordinate();

  DatamodelProjectPackage getDatamodelProjectPackage();
}
