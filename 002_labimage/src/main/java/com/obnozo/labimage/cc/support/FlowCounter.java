package com.obnozo.labimage.cc.support;

/**
 * Counts the creations of excluding ROIs inside area ROIs.
 */
public class FlowCounter {

	public static int value;
}
