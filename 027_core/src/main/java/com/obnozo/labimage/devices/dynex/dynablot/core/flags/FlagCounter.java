package com.obnozo.labimage.devices.dynex.dynablot.core.flags;

/**
 * Counter read and raised by the processed-protocol object factory.
 */
public class FlagCounter {

	public static int counter;

}
