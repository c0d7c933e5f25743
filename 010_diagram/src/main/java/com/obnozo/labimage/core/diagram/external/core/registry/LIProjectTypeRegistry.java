package com.obnozo.labimage.core.diagram.external.core.registry;

/**
 * The project type registry under the name the applications use.
 */
public final class LIProjectTypeRegistry {

	private LIProjectTypeRegistry() {
	}

	public static com.obnozo.labimage.core.diagram.external.core.LIProjectTypeRegistry getInstance() {
		return com.obnozo.labimage.core.diagram.external.core.LIProjectTypeRegistry.getInstance();
	}
}
