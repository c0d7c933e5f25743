package com.obnozo.labimage.core.touch.external;

import com.obnozo.labimage.core.touch.composites.CompositeTouchProgressProjectOpen;

import org.eclipse.swt.widgets.Composite;

public abstract class LIAbstractCompositeTouchProgressProjectOpen extends CompositeTouchProgressProjectOpen {

	/**
	 * Only for project opening.<br>
	 * Updates the progress in the gui.
	 */
	public LIAbstractCompositeTouchProgressProjectOpen(Composite parent, Object[] objects, ILITouchProcess process) {
		super(parent, objects, process);
	}
}
