/*
 * Project comparator by creation date that fixes ComparatorProjectDateCreate to Project and adds
 * no behaviour.
 */
package com.obnozo.labimage.core.touch.external;

import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.core.touch.internal.nattable.project.ComparatorProjectDateCreate;

public class LIComparatorTouchProjectDateCreate extends ComparatorProjectDateCreate<Project>{
}
