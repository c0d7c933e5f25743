package com.obnozo.labimage.bt.dialogs;

/**
 * Shared flag read by the strip dialogs and the image canvas.
 */
public class DialogFlags {

	public static boolean enabled;
}
