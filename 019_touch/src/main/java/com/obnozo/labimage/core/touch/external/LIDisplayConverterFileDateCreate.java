/*
 * Display converter for file creation dates that inherits everything from CreationDateConverter.
 */
package com.obnozo.labimage.core.touch.external;

import com.obnozo.labimage.core.touch.filetable.CreationDateConverter;

public class LIDisplayConverterFileDateCreate extends CreationDateConverter {

}
