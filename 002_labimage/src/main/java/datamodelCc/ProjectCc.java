/*
 * A project holding analyses and area ROIs; the diagram numbers each ROI by its list position plus
 * one.
 */
package datamodelCc;

import com.obnozo.labimage.core.model.datamodelProject.Project;
import org.eclipse.emf.common.util.EList;

public interface ProjectCc extends Project
{
  EList<Analysis> getAnalyses();

  EList<AreaRoiCc> getAreaRoiCCs();
}
