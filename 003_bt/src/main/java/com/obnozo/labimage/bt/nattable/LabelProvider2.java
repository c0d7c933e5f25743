/*
 * Label configurer that also supplies a title string.
 */
package com.obnozo.labimage.bt.nattable;

public interface LabelProvider2 extends LabelAccumulatorConfigurer {
	String getTitle();
}
