/*
 * Checked exception that adds no fields, messages or constructors of its own.
 */
package com.obnozo.labimage.core.diagram.external.device;

public class UnsupportedImageFormatException extends Exception {

	private static final long serialVersionUID = 7664885357691437019L;

}
