/*
 * Empty marker interface for classification callbacks; it declares no methods.
 */
package com.obnozo.labimage.cc.classify;

public interface ClassifyCallback {}
