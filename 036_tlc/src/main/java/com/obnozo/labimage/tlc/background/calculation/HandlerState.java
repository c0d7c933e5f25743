package com.obnozo.labimage.tlc.background.calculation;

/**
 * The state the computation handlers of this package read when they run.
 */
class HandlerState {

	static int counter;
}
