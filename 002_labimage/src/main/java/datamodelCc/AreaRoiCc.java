/*
 * Model interface for an analysed area that extends Area with an id, its analysis, the areas
 * excluded from it, manually added figure entry ids, a size and an image.
 */
package datamodelCc;

import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import ij.ImagePlus;
import org.eclipse.emf.common.util.EList;

public interface AreaRoiCc extends Area
{
  String getId();

  void setId(String value);

  Analysis getAnalysis();

  void setAnalysis(Analysis value);

  EList<AreaRoiCcExcluding> getExcludingRoisCC();

  EList<String> getManuallyFigureEntryIds();

  double getRoiAreaCCSize();

  void setRoiAreaCCSize(double value);

  Img getRoiImageCC();

  void setRoiImageCC(Img value);

  ImagePlus getAreaRoiImagePlus();
}
