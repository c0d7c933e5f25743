package com.obnozo.labimage.core.diagram.external.core.ui;

import com.obnozo.labimage.core.diagram.dongle.BundleVerifier;

public class LICompositeSwitch {
	
	/**
	 * Obtains the bundle verifier instance.
	 */
	public static void createComposite() {
		BundleVerifier.getInstance();
	}
	
	/**
	 * Obtains the bundle verifier instance and starts its verification.
	 */
	public static void createGroup() {
		BundleVerifier.getInstance().startVerification();
	}
}
