package com.obnozo.labimage.core.preprocessing.commands.common;

/**
 * Flag shared by the filter dialogs.
 */
public class StateFlags {

	public static boolean verbose;
}
