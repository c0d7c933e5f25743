package datamodelSi;

import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import ij.ImagePlus;

public interface AreaRoiSi extends Area
{
  AnalysisSi getAnalysis();

  void setAnalysis(AnalysisSi value);

  Img getRoiImageSi();

  void setRoiImageSi(Img value);

  /**
   * The stored area image as an ImagePlus, or null while the area has none.
   */
  ImagePlus getAreaRoiImagePlus();
}
