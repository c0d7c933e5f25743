/*
 * Adds no members, so it differs from PriorityElement only by type.
 */
package com.obnozo.labimage.bt.testeditor.datamodelbttest;

public interface UnspecificPriorityElement extends PriorityElement {
} // UnspecificPriorityElement
