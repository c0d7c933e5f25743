/*
 * An Area with one Rf value; AreaTlcRoi lists these in getRfLines().
 */
package datamodelTlc;

import com.obnozo.labimage.core.model.datamodelProject.Area;

public interface AreaTlcRfLine extends Area
{
  double getRfValue();

  void setRfValue(double value);
}
