/*
 * Declares a project area: a read-only level, a settable name, shape type as an int and comment,
 * plus lists of child areas, coordinates and Metadata entries.
 */
package com.obnozo.labimage.core.model.datamodelProject;

import com.obnozo.labimage.core.model.datamodelMetadata.Metadata;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

public interface Area extends EObject
{
  int getLevel();
  
  EList<Area> getChildren();

  String getName();
  
  void setName(String name);

  EList<Coordinate> getCoordinates();
  
  int getShapeType();
  
  void setShapeType(int shapeType);
  
  String getComment();
  
  void setComment(String comment);
  
  EList<Metadata> getMetadataset();
}
