package com.obnozo.labimage.tlc.edit.parts;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.ResizableShapeEditPolicy;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.XYLayoutEditPolicy;

/**
 * The layout edit policy for the {@link AreaGrimaceLineEditPart} element.
 */
class GrimaceLineLayoutEditPolicy extends XYLayoutEditPolicy {

	/**
	 * Corresponding EditPart.
	 */
	final AreaGrimaceLineEditPart owner;

	/**
	 * Constructor.
	 * 
	 * @param owner
	 *            Corresponding EditPart
	 */
	GrimaceLineLayoutEditPolicy(AreaGrimaceLineEditPart owner) {
		super();
		this.owner = owner;
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * Falls back to a resizable shape edit policy if the superclass creates none.
	 * </p>
	 */
	@Override
	protected EditPolicy createChildEditPolicy(EditPart child) {
		EditPolicy epresizable = super.createChildEditPolicy(child);
		if (epresizable == null)
			return new ResizableShapeEditPolicy();
		return epresizable;
	}

}
