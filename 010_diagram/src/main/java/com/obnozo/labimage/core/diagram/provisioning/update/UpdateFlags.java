package com.obnozo.labimage.core.diagram.provisioning.update;

/**
 * Switch read and toggled by the repository update.
 */
class UpdateFlags {

	static boolean inverted = false;
}
