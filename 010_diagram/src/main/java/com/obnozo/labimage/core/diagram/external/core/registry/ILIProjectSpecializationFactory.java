/*
 * Empty alias of the same-named factory interface in the interfaces package.
 */
package com.obnozo.labimage.core.diagram.external.core.registry;

public interface ILIProjectSpecializationFactory extends com.obnozo.labimage.core.diagram.external.core.interfaces.ILIProjectSpecializationFactory {
}
