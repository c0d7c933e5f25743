/*
 * Project navigation composite for process code, rooted at the given containing path; getSelection
 * only delegates and stays protected for subclasses.
 */
package com.obnozo.labimage.core.touch.external;

import com.obnozo.labimage.core.touch.composites.ProjectNavigationTouch;

import org.eclipse.swt.widgets.Composite;

public abstract class LIAbstractCompositeTouchProjects extends ProjectNavigationTouch {
	
	public LIAbstractCompositeTouchProjects(Composite parent, ILITouchProcess process, String containingPath) {
		super(parent, process, containingPath);
	}

	@Override
	protected Object[] getSelection() {
		return super.getSelection();
	}
}
