/*
 * Shape node edit part base that turns off edit mode whenever LIRightManager reports the project
 * read-only, and otherwise keeps the superclass decision.
 */
package com.obnozo.labimage.core.diagram.rights;

import com.obnozo.labimage.core.diagram.external.core.LIRightManager;

import org.eclipse.gmf.runtime.diagram.ui.editparts.ShapeNodeEditPart;
import org.eclipse.gmf.runtime.notation.View;

public abstract class ReadOnlyShapeNodeEditPart  extends ShapeNodeEditPart {

	public ReadOnlyShapeNodeEditPart(View view) {
		super(view);
	}
	
	@Override
	public boolean isEditModeEnabled() {			
		if (!LIRightManager.getInstance().isProjectReadOnly()){
			return super.isEditModeEnabled();
		}
		return false;
	}
}
