/*
 * Contract for a touch composite that supplies its help page as another touch composite.
 */
package com.obnozo.labimage.core.touch.external;

import org.eclipse.swt.widgets.Composite;

public interface ILICompositeTouchWithHelp {
	
	/**
	 * Creates the help page.
	 */
	public LICompositeTouch createHelpComposite(Composite compositeParent);
}
