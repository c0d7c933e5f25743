/*
 * Declares a model point with four settable int components: x, y, z and t.
 */
package com.obnozo.labimage.core.model.datamodelProject;

import org.eclipse.emf.ecore.EObject;

public interface Coordinate extends EObject
{
  int getX();

  void setX(int value);

  int getY();

  void setY(int value);

  int getZ();

  void setZ(int value);

  int getT();

  void setT(int value);
}
