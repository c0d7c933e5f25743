/*
 * Declares the project model object: id, name, path, type, diagram ID, last workflow, status,
 * comments, the creating, changing and current user, the creation and change dates, and lists of
 * Area, ExtendedImage and MetadataTemplate objects. Alongside these modelled features it offers
 * ImageJ ImagePlus lookups and a method that sets up their list.
 */
package com.obnozo.labimage.core.model.datamodelProject;

import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage.core.model.datamodelMetadata.MetadataTemplate;

import ij.ImagePlus;

import java.util.Date;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

public interface Project extends EObject
{
  long getId();

  void setId(long id);
  
  /**
   * Only a getter here, so the creation date cannot be set through this interface, unlike the
   * change date.
   */
  Date getDateCreate();
  
  Date getDateChanged();
  
  void setDateChanged(Date d);  

  ProjectStatus getStatus();

  void setStatus(ProjectStatus status);

  String getComments();

  void setComments(String comments);

  String getType();

  void setType(String value);

  EList<Area> getAreas();
  
  String getName();

  void setName(String value);
  
  long getDiagramID();

  void setDiagramID(long value);

  String getLastWorkflow();

  void setLastWorkflow(String value);
  
  String getPath();

  void setPath(String value);

  EList<ExtendedImage> getImageStack();
 
  String getUserCreate();
  
  void setUserCreate(String u);
  
  String getUserChanged();  

  void setUserChanged(String u);
  
  String getUserCurrent();
  
  void setUserCurrent(String u);  
  
  EList<MetadataTemplate> getTemplateClones();
  
  void initializeImagePlusList();  
  
  /**
   * Two lookups: one by a stack and frame number pair, the other by an Img.
   */
  ImagePlus getImagePlus(int stackNr, int frameNr);
  
  ImagePlus getImagePlus(Img img);
}
