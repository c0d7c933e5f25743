/*
 * File icon painter for tables that inherits all behaviour from FileIconPainter.
 */
package com.obnozo.labimage.core.touch.external;

import com.obnozo.labimage.core.touch.internal.nattable.FileIconPainter;

public class LIImagePainterTouch extends FileIconPainter {

}
