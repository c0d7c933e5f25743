package datamodelSi;

import com.obnozo.labimage.core.model.datamodelProject.Area;
import org.eclipse.emf.common.util.EList;

public interface MeasureObjectSi extends Area
{
  /**
   * The measured values: the area in pixels for shapes, the length or the angle for lines.
   */
  EList<Double> getValues();
}
