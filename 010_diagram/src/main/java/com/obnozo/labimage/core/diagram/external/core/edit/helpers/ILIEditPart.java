/*
 * Alias of the same-named edit part interface; it adds no members.
 */
package com.obnozo.labimage.core.diagram.external.core.edit.helpers;

public interface ILIEditPart extends com.obnozo.labimage.core.diagram.external.core.edit.part.ILIEditPart {
}
