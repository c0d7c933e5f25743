package com.obnozo.labimage.tlc.band.handler;

/**
 * The workbench number the handlers of this package read and raise when they run.
 */
class HandlerCounter {

	static int workbenchNo;
}
