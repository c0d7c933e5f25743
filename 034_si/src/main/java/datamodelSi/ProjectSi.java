/*
 * A project of the SI module, holding its area ROIs and measure objects.
 */
package datamodelSi;

import com.obnozo.labimage.core.model.datamodelProject.Project;
import org.eclipse.emf.common.util.EList;

public interface ProjectSi extends Project
{
  EList<AreaRoiSi> getAreaRoiSi();

  EList<MeasureObjectSi> getMeasureObjectsSi();
}
