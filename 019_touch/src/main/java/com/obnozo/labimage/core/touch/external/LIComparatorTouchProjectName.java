/*
 * Project comparator by name that fixes ComparatorProjectName to Project and adds nothing.
 */
package com.obnozo.labimage.core.touch.external;

import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.core.touch.internal.nattable.project.ComparatorProjectName;

public class LIComparatorTouchProjectName extends ComparatorProjectName<Project>{
}
