package com.obnozo.labimage.tlc.tools;

/**
 * Whether the marker tools of this package take their alternate flow.
 */
class ToolFlags {

	static boolean alternateFlow;
}
