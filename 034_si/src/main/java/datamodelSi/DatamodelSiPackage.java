/*
 * Describes the SI model to EMF: its name and prefix, the class IDs 0 to 3 for project, area ROI,
 * measure object and analysis, the feature IDs of each class, and getters for the classes and
 * their features. AnalysisSiImpl switches on these feature IDs in eGet, eSet, eUnset and eIsSet.
 */
package datamodelSi;

import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectPackage;
import datamodelSi.impl.DatamodelSiPackageImpl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;

public interface DatamodelSiPackage extends EPackage
{
  String eNAME = "datamodelSi";
  String eNS_URI = "http://www.obnozo.com/labimage/si/400";
  String eNS_PREFIX = "labimage";
  DatamodelSiPackage eINSTANCE = DatamodelSiPackageImpl
      .init();

  int PROJECT_SI = 0;
  /**
   * ProjectSi extends Project, so its own features are numbered after all inherited project
   * features: the first takes PROJECT_FEATURE_COUNT, and the count grows by two.
   */
  int PROJECT_SI__AREA_ROI_SI = DatamodelProjectPackage.PROJECT_FEATURE_COUNT + 0;
  int PROJECT_SI__MEASURE_OBJECTS_SI = DatamodelProjectPackage.PROJECT_FEATURE_COUNT + 1;
  int PROJECT_SI_FEATURE_COUNT = DatamodelProjectPackage.PROJECT_FEATURE_COUNT + 2;

  int AREA_ROI_SI = 1;
  /**
   * AreaRoiSi extends Area, so its two features follow the area feature count in the same way.
   */
  int AREA_ROI_SI__ANALYSIS = DatamodelProjectPackage.AREA_FEATURE_COUNT + 0;
  int AREA_ROI_SI__ROI_IMAGE_SI = DatamodelProjectPackage.AREA_FEATURE_COUNT + 1;
  int AREA_ROI_SI_FEATURE_COUNT = DatamodelProjectPackage.AREA_FEATURE_COUNT + 2;

  int MEASURE_OBJECT_SI = 2;
  /**
   * MeasureObjectSi also extends Area, so its one feature, the values list, takes the first ID
   * after the area features, the same number as AREA_ROI_SI__ANALYSIS but in a different class.
   */
  int MEASURE_OBJECT_SI__VALUES = DatamodelProjectPackage.AREA_FEATURE_COUNT + 0;
  int MEASURE_OBJECT_SI_FEATURE_COUNT = DatamodelProjectPackage.AREA_FEATURE_COUNT + 1;

  int ANALYSIS_SI = 3;
  /**
   * AnalysisSi inherits no model features, so name is 0, commands is 1 and the count is 2.
   */
  int ANALYSIS_SI__NAME = 0;
  int ANALYSIS_SI__COMMANDS = 1;
  int ANALYSIS_SI_FEATURE_COUNT = 0 + 2;

  EClass getProjectSi();

  EReference getProjectSi_AreaRoiSi();

  EReference getProjectSi_MeasureObjectsSi();

  EClass getAreaRoiSi();

  EReference getAreaRoiSi_Analysis();

  EReference getAreaRoiSi_RoiImageSi();

  EClass getMeasureObjectSi();

  EAttribute getMeasureObjectSi_Values();

  EClass getAnalysisSi();

  EAttribute getAnalysisSi_Name();

  EReference getAnalysisSi_Commands();

  DatamodelSiFactory getDatamodelSiFactory();

  /**
   * Each field calls into eINSTANCE on first access.
   */
  public interface Literals
  {
    EClass PROJECT_SI = DatamodelSiPackage.eINSTANCE.getProjectSi();

    EReference PROJECT_SI__AREA_ROI_SI = DatamodelSiPackage.eINSTANCE.getProjectSi_AreaRoiSi();

    EReference PROJECT_SI__MEASURE_OBJECTS_SI = DatamodelSiPackage.eINSTANCE.getProjectSi_MeasureObjectsSi();

    EClass AREA_ROI_SI = DatamodelSiPackage.eINSTANCE.getAreaRoiSi();

    EReference AREA_ROI_SI__ANALYSIS = DatamodelSiPackage.eINSTANCE.getAreaRoiSi_Analysis();

    EReference AREA_ROI_SI__ROI_IMAGE_SI = DatamodelSiPackage.eINSTANCE.getAreaRoiSi_RoiImageSi();

    EClass MEASURE_OBJECT_SI = DatamodelSiPackage.eINSTANCE.getMeasureObjectSi();

    EAttribute MEASURE_OBJECT_SI__VALUES = DatamodelSiPackage.eINSTANCE.getMeasureObjectSi_Values();

    EClass ANALYSIS_SI = DatamodelSiPackage.eINSTANCE.getAnalysisSi();

    EAttribute ANALYSIS_SI__NAME = DatamodelSiPackage.eINSTANCE.getAnalysisSi_Name();

    EReference ANALYSIS_SI__COMMANDS = DatamodelSiPackage.eINSTANCE.getAnalysisSi_Commands();
  }
}
