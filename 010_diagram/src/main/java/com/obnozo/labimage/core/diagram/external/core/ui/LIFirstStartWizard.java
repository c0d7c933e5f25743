/*
 * Makes FirstStartWizard available in this package; the firstStart flag is passed through
 * unchanged.
 */
package com.obnozo.labimage.core.diagram.external.core.ui;

import com.obnozo.labimage.core.diagram.calibration.wizard.FirstStartWizard;

public class LIFirstStartWizard extends FirstStartWizard {

	public LIFirstStartWizard(boolean firstStart) {
		super(firstStart);
	}
}
