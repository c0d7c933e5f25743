/*
 * An Area carrying a single double reference value; AreaTlcRun holds these in its list of grimace
 * lines.
 */
package datamodelTlc;

import com.obnozo.labimage.core.model.datamodelProject.Area;

public interface AreaTlcGrimaceLine extends Area
{
  double getReferenceValue();

  void setReferenceValue(double value);
}
