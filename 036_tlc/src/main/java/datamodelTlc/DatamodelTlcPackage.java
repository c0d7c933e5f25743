/*
 * Describes the TLC model's metadata: its name, namespace URI and prefix, the classifier and
 * feature ID numbers, and accessors for each EClass, some of their attributes and references, and
 * the two EEnums. eINSTANCE is built by DatamodelTlcPackageImpl.init(). The nested Literals caches
 * EClasses read from it, and the Impl classes' eStaticClass() return those cached values. The ID
 * numbers here must agree with the bare numbers that the Impl classes use in their notifications
 * and switch statements.
 */
package datamodelTlc;

import datamodelTlc.impl.DatamodelTlcPackageImpl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;

/**
 * The TLC model: ROIs, lanes (runs), bands (peaks), Rf lines and smile-correction (grimace) lines
 * extend the project's Area, so they sit in the same area tree; a TLC project extends Project.
 */
public interface DatamodelTlcPackage extends EPackage
{
  String eNAME = "datamodelTlc";
  /**
   * Namespace URI written into serialized models and used to look the package up, so stored models
   * depend on it staying unchanged.
   */
  String eNS_URI = "http://www.obnozo.com/labimage/tlc/400";
  String eNS_PREFIX = "labimageTlc";

  /**
   * Shared package instance; Literals reads its constants from it, and Java initializes this field
   * before Literals can use it.
   */
  DatamodelTlcPackage eINSTANCE = DatamodelTlcPackageImpl.init();

  /**
   * Feature IDs of the area classes go on after the seven of Area (AREA_FEATURE_COUNT), those of
   * ProjectTlc after the sixteen of Project.
   */
  int AREA_TLC_ROI = 0;
  /**
   * Own features start at 7, the first number after Area's; AreaTlcPeakImpl, for example, uses
   * bare 7 for area, which matches AREA_TLC_PEAK__AREA.
   */
  int AREA_TLC_ROI__LANE_SEARCH_MODE = 7;
  int AREA_TLC_ROI__LANE_SEARCH_WIDTH_HINT = 8;
  int AREA_TLC_ROI__LANE_SEARCH_AUTO_LANE_WIDTH = 9;
  int AREA_TLC_ROI__LANE_SEARCH_EQUAL_LANE_WIDTH = 10;
  int AREA_TLC_ROI__NORM_MODE_SUM = 11;
  int AREA_TLC_ROI__NORM_UNIT = 12;
  int AREA_TLC_ROI__NORM_VALUE = 13;
  int AREA_TLC_ROI__NORMUSE_BG_RED = 14;
  int AREA_TLC_ROI__QUANT_FITTER_TYPE = 15;
  int AREA_TLC_ROI__QUANT_MODE_ALL_LANES = 16;
  int AREA_TLC_ROI__QUANT_MODE_FORCE_ORIGIN = 17;
  int AREA_TLC_ROI__QUANT_UNIT = 18;
  int AREA_TLC_ROI__QUANTUSE_BG_RED = 19;
  int AREA_TLC_ROI__RF_REFERENCE_INDEX = 20;
  int AREA_TLC_ROI__RF_LINES = 21;
  /**
   * Seven inherited features plus fifteen own ones numbered 7 to 21 give 22.
   */
  int AREA_TLC_ROI_FEATURE_COUNT = 22;

  int AREA_TLC_RUN = 1;
  int AREA_TLC_RUN__AREA = 7;
  int AREA_TLC_RUN__BACKGROUND_METHOD = 8;
  int AREA_TLC_RUN__BACKGROUND_PARAMETER = 9;
  int AREA_TLC_RUN__BAND_SEARCH_INTENSITY = 10;
  int AREA_TLC_RUN__BAND_SEARCH_MIN_HEIGHT = 11;
  int AREA_TLC_RUN__BAND_SEARCH_MIN_SLOPE = 12;
  int AREA_TLC_RUN__BAND_SEARCH_SMOOTH = 13;
  int AREA_TLC_RUN__QUANT_MARKER = 14;
  int AREA_TLC_RUN__QUANT_OUT_OF_RANGE = 15;
  int AREA_TLC_RUN__QUANT_VALUE = 16;
  int AREA_TLC_RUN__RAW_VOLUME = 17;
  int AREA_TLC_RUN__RAW_VOLUME_WITHOUT_BG = 18;
  int AREA_TLC_RUN__RAW_VOLUME_GAP = 19;
  int AREA_TLC_RUN__RAW_VOLUME_GAP_WITHOUT_BG = 20;
  int AREA_TLC_RUN__GRIMACE_LINES = 21;
  /**
   * Seven inherited features plus fifteen own ones numbered 7 to 21 give 22, the same as the ROI
   * by coincidence of size.
   */
  int AREA_TLC_RUN_FEATURE_COUNT = 22;

  int AREA_TLC_PEAK = 2;
  /**
   * AreaTlcPeakImpl writes 7 to 19 as literals rather than using these constants, so any
   * renumbering here has to be repeated there by hand.
   */
  int AREA_TLC_PEAK__AREA = 7;
  int AREA_TLC_PEAK__NORM_MARKER = 8;
  int AREA_TLC_PEAK__NORM_VALUE = 9;
  int AREA_TLC_PEAK__PEAK_VALUE = 10;
  int AREA_TLC_PEAK__PEAK_VALUE_WITHOUT_BG = 11;
  int AREA_TLC_PEAK__PEAK_X = 12;
  int AREA_TLC_PEAK__PEAK_Y = 13;
  int AREA_TLC_PEAK__QUANT_MARKER = 14;
  int AREA_TLC_PEAK__QUANT_OUT_OF_RANGE = 15;
  int AREA_TLC_PEAK__QUANT_VALUE = 16;
  int AREA_TLC_PEAK__RAW_VOLUME = 17;
  int AREA_TLC_PEAK__RAW_VOLUME_WITHOUT_BG = 18;
  int AREA_TLC_PEAK__RF_VALUE = 19;
  /**
   * Seven inherited features plus thirteen own ones numbered 7 to 19 give 20.
   */
  int AREA_TLC_PEAK_FEATURE_COUNT = 20;

  int AREA_TLC_RF_LINE = 3;
  int AREA_TLC_RF_LINE__RF_VALUE = 7;
  /**
   * One own feature (7) after Area's seven gives 8.
   */
  int AREA_TLC_RF_LINE_FEATURE_COUNT = 8;

  int AREA_TLC_GRIMACE_LINE = 4;
  int AREA_TLC_GRIMACE_LINE__REFERENCE_VALUE = 7;
  /**
   * One own feature (7) after Area's seven gives 8.
   */
  int AREA_TLC_GRIMACE_LINE_FEATURE_COUNT = 8;

  int PROJECT_TLC = 5;
  /**
   * ProjectTlc declares no members, so its count equals Project's.
   */
  int PROJECT_TLC_FEATURE_COUNT = 16;

  /**
   * Classifier IDs 0 to 5 are the six EClasses; 6 and 7 are the two EEnums returned by
   * getUnitType() and getFitterType().
   */
  int UNIT_TYPE = 6;

  int FITTER_TYPE = 7;

  EClass getAreaTlcRoi();

  /**
   * These EAttribute objects identify ROI settings for reflective eGet/eSet calls or for comparing
   * with a notification's feature, instead of relying on raw IDs.
   */
  EAttribute getAreaTlcRoi_LaneSearchMode();

  EAttribute getAreaTlcRoi_LaneSearchWidthHint();

  EAttribute getAreaTlcRoi_LaneSearchAutoLaneWidth();

  EAttribute getAreaTlcRoi_LaneSearchEqualLaneWidth();

  EAttribute getAreaTlcRoi_NormModeSum();

  EAttribute getAreaTlcRoi_NormUnit();

  EAttribute getAreaTlcRoi_NormValue();

  EAttribute getAreaTlcRoi_NormuseBGRed();

  EAttribute getAreaTlcRoi_QuantFitterType();

  EAttribute getAreaTlcRoi_QuantModeAllLanes();

  EAttribute getAreaTlcRoi_QuantModeForceOrigin();

  EAttribute getAreaTlcRoi_QuantUnit();

  EAttribute getAreaTlcRoi_QuantuseBGRed();

  /**
   * The ROI's list of AreaTlcRfLine objects, feature ID 21.
   */
  EReference getAreaTlcRoi_RfLines();

  EClass getAreaTlcRun();

  EAttribute getAreaTlcRun_BackgroundMethod();

  EAttribute getAreaTlcRun_BandSearchIntensity();

  EAttribute getAreaTlcRun_BandSearchMinHeight();

  EAttribute getAreaTlcRun_BandSearchMinSlope();

  EAttribute getAreaTlcRun_BandSearchSmooth();

  /**
   * The run's list of AreaTlcGrimaceLine objects, feature ID 21.
   */
  EReference getAreaTlcRun_GrimaceLines();

  EClass getAreaTlcPeak();

  EClass getAreaTlcRfLine();

  EClass getAreaTlcGrimaceLine();

  EClass getProjectTlc();

  /**
   * Metadata for UnitType and FitterType, whose int values the ROI stores in its unit and fitter
   * fields.
   */
  EEnum getUnitType();

  EEnum getFitterType();

  DatamodelTlcFactory getDatamodelTlcFactory();

  /**
   * Each constant is filled from eINSTANCE when Literals is first used;
   * AreaTlcGrimaceLineImpl.eStaticClass(), for example, returns AREA_TLC_GRIMACE_LINE.
   */
  interface Literals
  {
    EClass AREA_TLC_ROI = eINSTANCE.getAreaTlcRoi();
    EClass AREA_TLC_RUN = eINSTANCE.getAreaTlcRun();
    EClass AREA_TLC_PEAK = eINSTANCE.getAreaTlcPeak();
    EClass AREA_TLC_RF_LINE = eINSTANCE.getAreaTlcRfLine();
    EClass AREA_TLC_GRIMACE_LINE = eINSTANCE.getAreaTlcGrimaceLine();
    EClass PROJECT_TLC = eINSTANCE.getProjectTlc();
  }
}
