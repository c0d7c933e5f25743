/*
 * Abstract base for action bar contributors whose buildActions and init only delegate to the
 * superclass, while each subclass must name its editor class and editor ID.
 */
package com.obnozo.labimage.core.diagram.external.core.ui.editor;

import com.obnozo.labimage.core.diagram.editor.AbstractLabimagingActionBarContributor;

import org.eclipse.ui.IActionBars;

public abstract class LIAbstractLabImageActionBarContributor extends AbstractLabimagingActionBarContributor {


	@Override
	protected void buildActions() {
		super.buildActions();
	}

	@Override
	public void init(IActionBars bars) {
		super.init(bars);
	}
	
	protected abstract Class<?> getEditorClass();
	
	protected abstract String getEditorId();
}
