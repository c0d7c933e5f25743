/*
 * Display converter for project creation dates, adding nothing to its superclass.
 */
package com.obnozo.labimage.core.touch.external;

import com.obnozo.labimage.core.touch.internal.nattable.project.DisplayConverterProjectDateCreate;

public class LIDisplayConverterProjectDateCreate extends DisplayConverterProjectDateCreate {
}
