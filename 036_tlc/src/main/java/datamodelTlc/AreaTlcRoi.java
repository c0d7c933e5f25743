/*
 * A region of interest in the area tree that carries the settings for lane search, normalization
 * and quantification, and the list of Rf lines drawn in it. Most settings are plain ints or flags.
 * getNormValue returns a String here, while AreaTlcPeak keeps its normalization value as a double,
 * so moving between the two needs a conversion.
 */
package datamodelTlc;

import com.obnozo.labimage.core.model.datamodelProject.Area;

import org.eclipse.emf.common.util.EList;

public interface AreaTlcRoi extends Area
{
  int getLaneSearchMode();

  void setLaneSearchMode(int value);

  double getLaneSearchWidthHint();

  void setLaneSearchWidthHint(double value);

  boolean isLaneSearchAutoLaneWidth();

  void setLaneSearchAutoLaneWidth(boolean value);

  boolean isLaneSearchEqualLaneWidth();

  void setLaneSearchEqualLaneWidth(boolean value);

  int getNormModeSum();

  void setNormModeSum(int value);

  int getNormUnit();

  void setNormUnit(int value);

  String getNormValue();

  void setNormValue(String value);

  boolean isNormuseBGRed();

  void setNormuseBGRed(boolean value);

  int getQuantFitterType();

  void setQuantFitterType(int value);

  int getQuantModeAllLanes();

  void setQuantModeAllLanes(int value);

  boolean isQuantModeForceOrigin();

  void setQuantModeForceOrigin(boolean value);

  int getQuantUnit();

  void setQuantUnit(int value);

  boolean isQuantuseBGRed();

  void setQuantuseBGRed(boolean value);

  int getRfReferenceIndex();

  void setRfReferenceIndex(int value);

  EList<AreaTlcRfLine> getRfLines();
}
