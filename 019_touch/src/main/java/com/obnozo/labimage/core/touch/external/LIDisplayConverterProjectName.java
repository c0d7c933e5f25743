/*
 * Display converter for project names that adds nothing to its superclass.
 */
package com.obnozo.labimage.core.touch.external;

import com.obnozo.labimage.core.touch.internal.nattable.project.DisplayConverterProjectName;

public class LIDisplayConverterProjectName extends DisplayConverterProjectName {
}
