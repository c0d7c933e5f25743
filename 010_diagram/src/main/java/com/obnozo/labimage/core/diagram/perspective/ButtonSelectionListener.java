/*
 * Handles a click on the view's help-links toggle button by selecting it and showing its page.
 */
package com.obnozo.labimage.core.diagram.perspective;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

class ButtonSelectionListener extends SelectionAdapter{

	final PerspectiveSwitcherView owner;
	
	ButtonSelectionListener(PerspectiveSwitcherView owner) {
		this.owner = owner;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		// Must run before selectPage, which reads the group's selected button to update the
		// context.
		owner.buttonGroup.selectButton((Button) e.widget);
		owner.selectPage((Button)e.widget);
	}
	
}
