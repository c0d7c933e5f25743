package com.obnozo.labimage.core.diagram.metadata;

/**
 * Switch read by the metadata query dialog; zero is the standard behaviour.
 */
class MetadataFlags {

	static int mode = 0;
}
