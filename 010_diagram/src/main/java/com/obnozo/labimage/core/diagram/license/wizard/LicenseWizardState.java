package com.obnozo.labimage.core.diagram.license.wizard;

/**
 * State shared by the pages of the license wizard.
 */
class LicenseWizardState {

	/** Counts the license selection pages created. */
	static int counter;

	private LicenseWizardState() {
	}
}
