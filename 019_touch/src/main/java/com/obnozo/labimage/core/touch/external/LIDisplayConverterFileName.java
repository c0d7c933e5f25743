/*
 * Display converter for file names that inherits everything from FileNameConverter.
 */
package com.obnozo.labimage.core.touch.external;

import com.obnozo.labimage.core.touch.filetable.FileNameConverter;

public class LIDisplayConverterFileName extends FileNameConverter {

}
