package com.obnozo.labimage.core.diagram.external.rm;

/**
 * The right manager under the name the applications use.
 */
public final class LIRightManager {

	private LIRightManager() {
	}

	public static com.obnozo.labimage.core.diagram.external.core.LIRightManager getInstance() {
		return com.obnozo.labimage.core.diagram.external.core.LIRightManager.getInstance();
	}
}
