/*
 * Declares a model object whose only state is a settable name.
 */
package com.obnozo.labimage.core.model.datamodelProject;

import org.eclipse.emf.ecore.EObject;

public interface Folder extends EObject
{
  String getName();
  
  void setName(String newName);
}
