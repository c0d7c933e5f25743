package com.obnozo.labimage.bt.parser;

/**
 * Shared flag read when a qualified element label is split; toggled by nothing in this part.
 */
public class BtRegExpValidator {

	public static boolean flag;
}
