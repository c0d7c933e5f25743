/*
 * Concrete subclass of CombiningEditHelper that adds nothing and behaves exactly like its parent.
 */
package com.obnozo.labimage.core.diagram.edithelper;

public class DefaultCombiningEditHelper extends CombiningEditHelper {

}
