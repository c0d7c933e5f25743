/*
 * Gives a LIMS transfer its live list of band mappings.
 */
package datamodelbt;

import com.obnozo.labimage.core.model.datamodelBasics.LimsTransfer;
import org.eclipse.emf.common.util.EList;

public interface IEMapping extends LimsTransfer
{
  EList<BandMapping> getBandMappings();
}
