package com.obnozo.labimage.cc.report.events;

/**
 * Counts the report date items created while the analysis editor is changed.
 */
class EventCounter {

	static int count;
}
