/*
 * Empty subclass that gives BinaryModelResource a name in this package.
 */
package com.obnozo.labimage.core.diagram.external.rcp.commandhandlers;

import com.obnozo.labimage.core.diagram.handlers.BinaryModelResource;

public class LIBinaryResourceImpl extends BinaryModelResource {
}
