package com.obnozo.labimage.core.diagram.handlers;

import org.eclipse.emf.ecore.resource.impl.BinaryResourceImpl;

/**
 * Binary resource used to write exported models.
 *
 */
public class BinaryModelResource extends BinaryResourceImpl {

}
