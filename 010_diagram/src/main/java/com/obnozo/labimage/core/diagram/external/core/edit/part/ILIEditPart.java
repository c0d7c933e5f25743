package com.obnozo.labimage.core.diagram.external.core.edit.part;

import org.eclipse.gef.EditPart;

/**
 * 
 * Interface for LI editparts
 * 
 */

public interface ILIEditPart extends EditPart {

	/**
	 * @return the visual id
	 */
	public int getVisualId();
}
