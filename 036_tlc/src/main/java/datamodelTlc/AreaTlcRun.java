package datamodelTlc;

import com.obnozo.labimage.core.model.datamodelProject.Area;

import org.eclipse.emf.common.util.EList;

/**
 * A lane in the area tree: its background method with a list of double parameters, band-search
 * thresholds, the quantification result and flags, raw volumes and gap volumes with and without
 * background, and the grimace lines that belong to it. Only the background parameters and the
 * grimace lines are lists, and the interface has no setter for either, so their contents are
 * changed through the returned lists.
 */
public interface AreaTlcRun extends Area
{
  float getArea();

  void setArea(float value);

  int getBackgroundMethod();

  void setBackgroundMethod(int value);

  EList<Double> getBackgroundParameter();

  double getBandSearchIntensity();

  void setBandSearchIntensity(double value);

  double getBandSearchMinHeight();

  void setBandSearchMinHeight(double value);

  double getBandSearchMinSlope();

  void setBandSearchMinSlope(double value);

  double getBandSearchSmooth();

  void setBandSearchSmooth(double value);

  boolean isQuantMarker();

  void setQuantMarker(boolean value);

  boolean isQuantOutOfRange();

  void setQuantOutOfRange(boolean value);

  double getQuantValue();

  void setQuantValue(double value);

  float getRawVolume();

  void setRawVolume(float value);

  float getRawVolumeWithoutBG();

  void setRawVolumeWithoutBG(float value);

  double getRawVolumeGap();

  void setRawVolumeGap(double value);

  double getRawVolumeGapWithoutBG();

  void setRawVolumeGapWithoutBG(double value);

  EList<AreaTlcGrimaceLine> getGrimaceLines();
}
