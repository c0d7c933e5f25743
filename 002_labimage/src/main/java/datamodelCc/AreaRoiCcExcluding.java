/*
 * Subtype of Area, listed by AreaRoiCc.getExcludingRoisCC; adds no features.
 */
package datamodelCc;

import com.obnozo.labimage.core.model.datamodelProject.Area;

public interface AreaRoiCcExcluding extends Area
{
}
