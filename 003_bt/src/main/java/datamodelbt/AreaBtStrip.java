/*
 * Model interface of a strip area. It holds an ID text, the strip image and an analysis image as
 * raw bytes, a length, and its bands, results and variables. It also carries the test and subtest,
 * two Area markers for Rf zero and Rf one, a source image, and cavity and charge texts. Length and
 * the three lists have no setters; the lists are changed in place.
 */
package datamodelbt;

import com.obnozo.labimage.bt.testeditor.datamodelbttest.Result;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Test;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Variable;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import org.eclipse.emf.common.util.EList;

public interface AreaBtStrip extends Area
{
  String getId();

  void setId(String value);

  byte[] getImage();

  void setImage(byte[] value);

  byte[] getImageAnalysis();

  void setImageAnalysis(byte[] value);

  int getLength();

  EList<AreaBtBand> getBands();

  EList<Result> getResults();

  EList<Variable> getVariables();

  Test getTest();

  void setTest(Test value);

  String getSubTest();

  void setSubTest(String value);

  Area getRfZeroMarker();

  void setRfZeroMarker(Area value);

  Area getRfOneMarker();

  void setRfOneMarker(Area value);

  ExtendedImage getSourceImage();

  void setSourceImage(ExtendedImage value);

  String getCavity();

  void setCavity(String value);

  String getCharge();

  void setCharge(String value);
}
