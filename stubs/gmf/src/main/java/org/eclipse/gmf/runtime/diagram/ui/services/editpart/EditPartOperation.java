// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.ui.services.editpart): an operation about a view.
package org.eclipse.gmf.runtime.diagram.ui.services.editpart;

import org.eclipse.gmf.runtime.notation.View;

public abstract class EditPartOperation implements IEditPartOperation {

	private final View view;

	protected EditPartOperation(View view) {
		this.view = view;
	}

	public View getView() {
		return view;
	}
}
