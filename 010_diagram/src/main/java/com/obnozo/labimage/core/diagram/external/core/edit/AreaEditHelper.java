package com.obnozo.labimage.core.diagram.external.core.edit;

import com.obnozo.labimage.core.diagram.edithelper.CombiningEditHelper;

/**
 * EditHelper for areas, based on {@link CombiningEditHelper}.
 *
 */
public class AreaEditHelper extends CombiningEditHelper {

}
