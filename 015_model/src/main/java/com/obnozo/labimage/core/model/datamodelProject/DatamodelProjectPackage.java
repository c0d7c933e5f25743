/*
 * Declares the EMF metadata for this model: the package name, namespace URI and prefix, the
 * singleton package instance, integer IDs for each class and enum, and per-class feature IDs with
 * their counts. Getters return the EClass, EAttribute, EReference and EEnum objects that these IDs
 * stand for. The nested Literals interface caches those same objects in constants. A feature's ID
 * is its position within its own class, so the int constants and the getters describe one shared
 * layout.
 */
package com.obnozo.labimage.core.model.datamodelProject;

import com.obnozo.labimage.core.model.datamodelProject.impl.DatamodelProjectPackageImpl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;

public interface DatamodelProjectPackage extends EPackage
{
  String eNAME = "datamodelProject";
  /**
   * Namespace URI that identifies this package in EMF's package registry and in serialized models;
   * eNS_PREFIX is the XML prefix paired with it.
   */
  String eNS_URI = "http://www.obnozo.com/labimage/project/400";
  String eNS_PREFIX = "labimage";
  /**
   * Reading the int constants below does not run this, because Java treats them as constant
   * expressions that need no interface initialization; touching eINSTANCE or Literals does.
   */
  DatamodelProjectPackage eINSTANCE = DatamodelProjectPackageImpl
      .init();

  /**
   * Classes and enums share one classifier numbering: FOLDER 0, PROJECT 1, AREA 2, COORDINATE 3,
   * then the enums PROJECT_STATUS 4 and SHAPE_TYPE 5. Feature IDs restart at 0 inside each class.
   */
  int FOLDER = 0;
  int FOLDER__NAME = 0;
  int FOLDER_FEATURE_COUNT = 1;

  int PROJECT = 1;
  int PROJECT__ID = 0;
  int PROJECT__DATE_CREATE = 1;
  int PROJECT__DATE_CHANGED = 2;
  int PROJECT__STATUS = 3;

  int PROJECT__COMMENTS = 4;
  int PROJECT__TYPE = 5;
  int PROJECT__AREAS = 6;
  int PROJECT__NAME = 7;
  int PROJECT__DIAGRAM_ID = 8;
  int PROJECT__LAST_WORKFLOW = 9;
  int PROJECT__PATH = 10;
  int PROJECT__IMAGE_STACK = 11;
  int PROJECT__USER_CREATE = 12;
  int PROJECT__USER_CHANGED = 13;
  int PROJECT__USER_CURRENT = 14;
  int PROJECT__TEMPLATE_CLONES = 15;
  /**
   * A feature count is the last feature ID plus one: PROJECT__TEMPLATE_CLONES is 15, so the count
   * is 16. A new feature takes the next ID and raises this count.
   */
  int PROJECT_FEATURE_COUNT = 16;

  int AREA = 2;
  int AREA__LEVEL = 0;

  int AREA__CHILDREN = 1;
  int AREA__NAME = 2;
  
  int AREA__COORDINATES = 3;
  int AREA__SHAPE_TYPE = 4;
  int AREA__COMMENT = 5;
  int AREA__METADATASET = 6;
  /**
   * The count is 7 because AREA__METADATASET, the last Area feature, is 6.
   */
  int AREA_FEATURE_COUNT = 7;

  int COORDINATE = 3;
  int COORDINATE__X = 0;
  int COORDINATE__Y = 1;
  int COORDINATE__Z = 2;
  int COORDINATE__T = 3;
  int COORDINATE_FEATURE_COUNT = 4;

  /**
   * These two are EEnum IDs, returned by getProjectStatus and getShapeType, and they continue the
   * classifier numbering after COORDINATE.
   */
  int PROJECT_STATUS = 4;

  int SHAPE_TYPE = 5;

  EClass getFolder();

  EAttribute getFolder_Name();

  EClass getProject();

  EAttribute getProject_Id();
  
  EAttribute getProject_DateCreate();
  
  EAttribute getProject_DateChanged();

  EAttribute getProject_Status();

  EAttribute getProject_Comments();

  EAttribute getProject_Type();

  /**
   * Areas, ImageStack and TemplateClones are Project's three references and come back as
   * EReference; the other thirteen Project features are attributes.
   */
  EReference getProject_Areas();

  EAttribute getProject_Name();

  EAttribute getProject_DiagramID();

  EAttribute getProject_LastWorkflow();

  EAttribute getProject_Path();

  EReference getProject_ImageStack();
  
  EAttribute getProject_UserCreate();
  
  EAttribute getProject_UserChanged();  

  EAttribute getProject_UserCurrent();
  
  EReference getProject_TemplateClones();

  EClass getArea();

  EAttribute getArea_Level();

  /**
   * Children, Coordinates and Metadataset are Area's references; Level, Name, ShapeType and
   * Comment are attributes.
   */
  EReference getArea_Children();

  EAttribute getArea_Name();

  EReference getArea_Coordinates();

  EAttribute getArea_ShapeType();

  EAttribute getArea_Comment();
  
  EReference getArea_Metadataset();  

  EClass getCoordinate();

  EAttribute getCoordinate_X();

  EAttribute getCoordinate_Y();

  EAttribute getCoordinate_Z();

  EAttribute getCoordinate_T();

  EEnum getProjectStatus();

  /**
   * EEnum descriptor for ShapeType; Area's own getShapeType returns a plain int.
   */
  EEnum getShapeType();

  DatamodelProjectFactory getDatamodelProjectFactory();

  /**
   * Each constant is read once from eINSTANCE when Literals is first used, so it holds the same
   * object as the matching getter and can be passed, for example to eGet, without calling the
   * getter.
   */
  public interface Literals
  {
    EClass FOLDER = DatamodelProjectPackage.eINSTANCE.getFolder();

    EAttribute FOLDER__NAME = DatamodelProjectPackage.eINSTANCE.getFolder_Name();

    EClass PROJECT = DatamodelProjectPackage.eINSTANCE.getProject();

    EAttribute PROJECT__ID = DatamodelProjectPackage.eINSTANCE.getProject_Id();

    EAttribute PROJECT__DATE_CREATE = DatamodelProjectPackage.eINSTANCE.getProject_DateCreate();

    EAttribute PROJECT__DATE_CHANGED = DatamodelProjectPackage.eINSTANCE.getProject_DateChanged();

    EAttribute PROJECT__STATUS = DatamodelProjectPackage.eINSTANCE.getProject_Status();

    EAttribute PROJECT__COMMENTS = DatamodelProjectPackage.eINSTANCE.getProject_Comments();

    EAttribute PROJECT__TYPE = DatamodelProjectPackage.eINSTANCE.getProject_Type();

    EReference PROJECT__AREAS = DatamodelProjectPackage.eINSTANCE.getProject_Areas();

    EAttribute PROJECT__NAME = DatamodelProjectPackage.eINSTANCE.getProject_Name();

    EAttribute PROJECT__DIAGRAM_ID = DatamodelProjectPackage.eINSTANCE.getProject_DiagramID();

    EAttribute PROJECT__LAST_WORKFLOW = DatamodelProjectPackage.eINSTANCE.getProject_LastWorkflow();

    EAttribute PROJECT__PATH = DatamodelProjectPackage.eINSTANCE.getProject_Path();

    EReference PROJECT__IMAGE_STACK = DatamodelProjectPackage.eINSTANCE.getProject_ImageStack();

    EAttribute PROJECT__USER_CREATE = DatamodelProjectPackage.eINSTANCE.getProject_UserCreate();

    EAttribute PROJECT__USER_CHANGED = DatamodelProjectPackage.eINSTANCE.getProject_UserChanged();

    EAttribute PROJECT__USER_CURRENT = DatamodelProjectPackage.eINSTANCE.getProject_UserCurrent();

    EReference PROJECT__TEMPLATE_CLONES = DatamodelProjectPackage.eINSTANCE.getProject_TemplateClones();

    EClass AREA = DatamodelProjectPackage.eINSTANCE.getArea();

    EAttribute AREA__LEVEL = DatamodelProjectPackage.eINSTANCE.getArea_Level();

    EReference AREA__CHILDREN = DatamodelProjectPackage.eINSTANCE.getArea_Children();

    EAttribute AREA__NAME = DatamodelProjectPackage.eINSTANCE.getArea_Name();

    EReference AREA__COORDINATES = DatamodelProjectPackage.eINSTANCE.getArea_Coordinates();

    EAttribute AREA__SHAPE_TYPE = DatamodelProjectPackage.eINSTANCE.getArea_ShapeType();
    
    EAttribute AREA__COMMENT = DatamodelProjectPackage.eINSTANCE.getArea_Comment();    

    EReference AREA__METADATASET = DatamodelProjectPackage.eINSTANCE.getArea_Metadataset();
    
    EClass COORDINATE = DatamodelProjectPackage.eINSTANCE.getCoordinate();

    EAttribute COORDINATE__X = DatamodelProjectPackage.eINSTANCE.getCoordinate_X();

    EAttribute COORDINATE__Y = DatamodelProjectPackage.eINSTANCE.getCoordinate_Y();

    EAttribute COORDINATE__Z = DatamodelProjectPackage.eINSTANCE.getCoordinate_Z();

    EAttribute COORDINATE__T = DatamodelProjectPackage.eINSTANCE.getCoordinate_T();

    EEnum PROJECT_STATUS = DatamodelProjectPackage.eINSTANCE.getProjectStatus();

    EEnum SHAPE_TYPE = DatamodelProjectPackage.eINSTANCE.getShapeType();

  }
}
