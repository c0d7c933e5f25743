// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.ui.services.editpart): asks for the edit part of a view.
package org.eclipse.gmf.runtime.diagram.ui.services.editpart;

import org.eclipse.gmf.runtime.notation.View;

public class CreateGraphicEditPartOperation extends EditPartOperation {

	public CreateGraphicEditPartOperation(View view) {
		super(view);
	}
}
