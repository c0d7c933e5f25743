/*
 * Extends the core project with manufacturer and device ids and a background-reduction flag. It
 * also exposes live lists of strips, tests and patient strips, which have no setters and are
 * changed through the returned lists.
 */
package datamodelbt;

import com.obnozo.labimage.bt.testeditor.datamodelbttest.Test;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import org.eclipse.emf.common.util.EList;

public interface ProjectBt extends Project
{
  String getManufacturerId();

  void setManufacturerId(String value);

  String getDeviceId();

  void setDeviceId(String value);

  boolean isBackgroundReductionUsed();

  void setBackgroundReductionUsed(boolean value);

  EList<AreaBtStrip> getStrips();

  EList<Test> getTests();

  EList<AreaBtStripPatient> getStripsPatient();
}
