package com.obnozo.labimage.tlc.edit.tracker;

/**
 * The drag mode the trackers of this package read before they move or resize figures.
 */
class TrackerFlags {

	static int mode;
}
