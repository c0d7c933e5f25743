/*
 * Contract for a touch composite that builds its own bottom button band inside a given parent
 * composite.
 */
package com.obnozo.labimage.core.touch.external;

import org.eclipse.swt.widgets.Composite;

public interface ILICompositeTouchWithButtons {
	
	/**
	 * Creates the button band.
	 * @see com.obnozo.labimage.core.touch.external.LICompositeTouch#enableButtons()
	 */
	public Composite createButtonsOnBottom(Composite compositeParent);
}
