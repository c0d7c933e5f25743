/*
 * Describes the model's metadata to EMF: a class id for each model type and, for each, a feature
 * id per attribute or reference, plus accessors for the matching EClass, EAttribute and EReference
 * objects. The feature ids are what AnalysisImpl switches on in eGet, eSet, eUnset and eIsSet, so
 * they must stay consistent with the package implementation. The nested Literals interface caches
 * those meta objects as constants, and eINSTANCE is built by DatamodelCcPackageImpl.init on first
 * use.
 */
package datamodelCc;

import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectPackage;
import datamodelCc.impl.DatamodelCcPackageImpl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;

public interface DatamodelCcPackage extends EPackage
{
  /**
   * Name and namespace prefix under which EMF registers and serialises the package.
   */
  String eNAME = "datamodelCc";
  String eNS_URI = "http://www.obnozo.com/labimage/cc/400";
  String eNS_PREFIX = "labimage";
  DatamodelCcPackage eINSTANCE = DatamodelCcPackageImpl
      .init();

  /**
   * Class ids number the seven model types from 0, in the order they are declared here.
   */
  int PROJECT_CC = 0;
  /**
   * ProjectCc extends Project, so its own features are numbered after the inherited ones: with n
   * Project features, the analyses are n and the area list n + 1.
   */
  int PROJECT_CC__ANALYSES = DatamodelProjectPackage.PROJECT_FEATURE_COUNT + 0;
  int PROJECT_CC__AREA_ROI_CCS = DatamodelProjectPackage.PROJECT_FEATURE_COUNT + 1;
  /**
   * Feature count including the inherited features; a subclass would number its own features from
   * this value.
   */
  int PROJECT_CC_FEATURE_COUNT = DatamodelProjectPackage.PROJECT_FEATURE_COUNT + 2;

  int AREA_ROI_CC = 1;
  /**
   * AreaRoiCc numbers its six own features after the Area features it inherits, so its count is
   * the Area count plus 6.
   */
  int AREA_ROI_CC__ID = DatamodelProjectPackage.AREA_FEATURE_COUNT + 0;
  int AREA_ROI_CC__ANALYSIS = DatamodelProjectPackage.AREA_FEATURE_COUNT + 1;
  int AREA_ROI_CC__EXCLUDING_ROIS_CC = DatamodelProjectPackage.AREA_FEATURE_COUNT + 2;
  int AREA_ROI_CC__MANUALLY_FIGURE_ENTRY_IDS = DatamodelProjectPackage.AREA_FEATURE_COUNT + 3;
  int AREA_ROI_CC__ROI_AREA_CCSIZE = DatamodelProjectPackage.AREA_FEATURE_COUNT + 4;
  int AREA_ROI_CC__ROI_IMAGE_CC = DatamodelProjectPackage.AREA_FEATURE_COUNT + 5;
  int AREA_ROI_CC_FEATURE_COUNT = DatamodelProjectPackage.AREA_FEATURE_COUNT + 6;

  int AREA_ROI_CC_EXCLUDING = 2;
  /**
   * AreaRoiCcExcluding adds nothing to Area, so its count equals Area's.
   */
  int AREA_ROI_CC_EXCLUDING_FEATURE_COUNT = DatamodelProjectPackage.AREA_FEATURE_COUNT + 0;

  int ANALYSIS = 3;
  /**
   * Analysis extends EObject directly, so its features start at 0; the ids 0 to 3 are the cases of
   * AnalysisImpl's switches.
   */
  int ANALYSIS__ID = 0;
  int ANALYSIS__NAME = 1;
  int ANALYSIS__COMMANDS = 2;
  int ANALYSIS__TARGET_CLASSES = 3;
  /**
   * Four features, numbered 0 to 3, give a count of 4; adding a feature means appending it and
   * raising this count.
   */
  int ANALYSIS_FEATURE_COUNT = 0 + 4;

  int TARGET_CLASS = 4;
  /**
   * TargetClass, like Analysis, starts at 0, and its six features run to 5.
   */
  int TARGET_CLASS__ID = 0;
  int TARGET_CLASS__NAME = 1;
  int TARGET_CLASS__COLOR = 2;
  int TARGET_CLASS__VISIBLE = 3;
  int TARGET_CLASS__CRITERIA = 4;
  int TARGET_CLASS__ROI_FIGURE_OBJECT_ENTRY_IDS = 5;
  int TARGET_CLASS_FEATURE_COUNT = 0 + 6;

  int CRITERION = 5;
  int CRITERION__ID = 0;
  int CRITERION__NAME = 1;
  int CRITERION__CRITERION_VALUES = 2;
  int CRITERION_FEATURE_COUNT = 0 + 3;

  int CRITERION_VALUE = 6;
  int CRITERION_VALUE__ID = 0;
  int CRITERION_VALUE__NAME = 1;
  int CRITERION_VALUE__VALUE = 2;
  int CRITERION_VALUE_FEATURE_COUNT = 0 + 3;

  /**
   * Each accessor returns a meta object of the registered package, which Literals caches below.
   */
  EClass getProjectCc();

  EReference getProjectCc_Analyses();

  EReference getProjectCc_AreaRoiCCs();

  EClass getAreaRoiCc();

  EAttribute getAreaRoiCc_Id();

  EReference getAreaRoiCc_Analysis();

  EReference getAreaRoiCc_ExcludingRoisCC();

  EAttribute getAreaRoiCc_ManuallyFigureEntryIds();

  EAttribute getAreaRoiCc_RoiAreaCCSize();

  EReference getAreaRoiCc_RoiImageCC();

  EClass getAreaRoiCcExcluding();

  EClass getAnalysis();

  EAttribute getAnalysis_Id();

  EAttribute getAnalysis_Name();

  EReference getAnalysis_Commands();

  EReference getAnalysis_TargetClasses();

  EClass getTargetClass();

  EAttribute getTargetClass_Id();

  EAttribute getTargetClass_Name();

  EAttribute getTargetClass_Color();

  EAttribute getTargetClass_Visible();

  EReference getTargetClass_Criteria();

  EAttribute getTargetClass_RoiFigureObjectEntryIds();

  EClass getCriterion();

  EAttribute getCriterion_Id();

  EAttribute getCriterion_Name();

  EReference getCriterion_CriterionValues();

  EClass getCriterionValue();

  EAttribute getCriterionValue_Id();

  EAttribute getCriterionValue_Name();

  EAttribute getCriterionValue_Value();

  DatamodelCcFactory getDatamodelCcFactory();

  /**
   * Each constant is read from eINSTANCE when Literals is first loaded, so touching any of them
   * initialises the package; AnalysisImpl.eStaticClass returns ANALYSIS from here.
   */
  public interface Literals
  {
    EClass PROJECT_CC = DatamodelCcPackage.eINSTANCE.getProjectCc();

    EReference PROJECT_CC__ANALYSES = DatamodelCcPackage.eINSTANCE.getProjectCc_Analyses();

    EReference PROJECT_CC__AREA_ROI_CCS = DatamodelCcPackage.eINSTANCE.getProjectCc_AreaRoiCCs();

    EClass AREA_ROI_CC = DatamodelCcPackage.eINSTANCE.getAreaRoiCc();

    EAttribute AREA_ROI_CC__ID = DatamodelCcPackage.eINSTANCE.getAreaRoiCc_Id();

    EReference AREA_ROI_CC__ANALYSIS = DatamodelCcPackage.eINSTANCE.getAreaRoiCc_Analysis();

    EReference AREA_ROI_CC__EXCLUDING_ROIS_CC = DatamodelCcPackage.eINSTANCE.getAreaRoiCc_ExcludingRoisCC();

    EAttribute AREA_ROI_CC__MANUALLY_FIGURE_ENTRY_IDS = DatamodelCcPackage.eINSTANCE.getAreaRoiCc_ManuallyFigureEntryIds();

    EAttribute AREA_ROI_CC__ROI_AREA_CCSIZE = DatamodelCcPackage.eINSTANCE.getAreaRoiCc_RoiAreaCCSize();

    EReference AREA_ROI_CC__ROI_IMAGE_CC = DatamodelCcPackage.eINSTANCE.getAreaRoiCc_RoiImageCC();

    EClass AREA_ROI_CC_EXCLUDING = DatamodelCcPackage.eINSTANCE.getAreaRoiCcExcluding();

    EClass ANALYSIS = DatamodelCcPackage.eINSTANCE.getAnalysis();

    EAttribute ANALYSIS__ID = DatamodelCcPackage.eINSTANCE.getAnalysis_Id();

    EAttribute ANALYSIS__NAME = DatamodelCcPackage.eINSTANCE.getAnalysis_Name();

    EReference ANALYSIS__COMMANDS = DatamodelCcPackage.eINSTANCE.getAnalysis_Commands();

    EReference ANALYSIS__TARGET_CLASSES = DatamodelCcPackage.eINSTANCE.getAnalysis_TargetClasses();

    EClass TARGET_CLASS = DatamodelCcPackage.eINSTANCE.getTargetClass();

    EAttribute TARGET_CLASS__ID = DatamodelCcPackage.eINSTANCE.getTargetClass_Id();

    EAttribute TARGET_CLASS__NAME = DatamodelCcPackage.eINSTANCE.getTargetClass_Name();

    EAttribute TARGET_CLASS__COLOR = DatamodelCcPackage.eINSTANCE.getTargetClass_Color();

    EAttribute TARGET_CLASS__VISIBLE = DatamodelCcPackage.eINSTANCE.getTargetClass_Visible();

    EReference TARGET_CLASS__CRITERIA = DatamodelCcPackage.eINSTANCE.getTargetClass_Criteria();

    EAttribute TARGET_CLASS__ROI_FIGURE_OBJECT_ENTRY_IDS = DatamodelCcPackage.eINSTANCE.getTargetClass_RoiFigureObjectEntryIds();

    EClass CRITERION = DatamodelCcPackage.eINSTANCE.getCriterion();

    EAttribute CRITERION__ID = DatamodelCcPackage.eINSTANCE.getCriterion_Id();

    EAttribute CRITERION__NAME = DatamodelCcPackage.eINSTANCE.getCriterion_Name();

    EReference CRITERION__CRITERION_VALUES = DatamodelCcPackage.eINSTANCE.getCriterion_CriterionValues();

    EClass CRITERION_VALUE = DatamodelCcPackage.eINSTANCE.getCriterionValue();

    EAttribute CRITERION_VALUE__ID = DatamodelCcPackage.eINSTANCE.getCriterionValue_Id();

    EAttribute CRITERION_VALUE__NAME = DatamodelCcPackage.eINSTANCE.getCriterionValue_Name();

    EAttribute CRITERION_VALUE__VALUE = DatamodelCcPackage.eINSTANCE.getCriterionValue_Value();

  }
}
