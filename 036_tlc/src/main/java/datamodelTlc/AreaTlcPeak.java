/*
 * An Area holding one band's measured and derived numbers: area, peak height and position with and
 * without background, raw volumes, normalization and quantification values with their marker
 * flags, and the Rf value. In AreaTlcPeakImpl, normValue, quantValue and rfValue default to -1 and
 * the other members to 0 or false.
 */
package datamodelTlc;

import com.obnozo.labimage.core.model.datamodelProject.Area;

public interface AreaTlcPeak extends Area
{
  float getArea();

  void setArea(float value);

  boolean isNormMarker();

  void setNormMarker(boolean value);

  double getNormValue();

  void setNormValue(double value);

  float getPeakValue();

  void setPeakValue(float value);

  float getPeakValueWithoutBG();

  void setPeakValueWithoutBG(float value);

  int getPeakX();

  void setPeakX(int value);

  int getPeakY();

  void setPeakY(int value);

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

  double getRfValue();

  void setRfValue(double value);
}
