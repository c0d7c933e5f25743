/*
 * A LIMS entry mapping for one band: the band's LIMS entry, the test name and subtest it belongs
 * to, and whether the mapping is used.
 */
package datamodelbt;

import com.obnozo.labimage.core.model.datamodelBasics.LimsEntry;
import com.obnozo.labimage.core.model.datamodelBasics.LimsEntryMapping;

public interface BandMapping extends LimsEntryMapping
{
  LimsEntry getBandBt();

  void setBandBt(LimsEntry value);

  String getTestName();

  void setTestName(String value);

  String getSubTest();

  void setSubTest(String value);

  boolean isUse();

  void setUse(boolean value);
}
