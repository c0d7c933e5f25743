/*
 * Supplies the display text for viewer elements: the name of an Analysis or TargetClass, and an
 * empty string for any other object.
 */
package com.obnozo.labimage.cc.classify;

import datamodelCc.Analysis;
import datamodelCc.TargetClass;

import org.eclipse.jface.viewers.LabelProvider;

class AnalysisNameLabelProvider extends LabelProvider {

	@Override
	public String getText(Object element) {
		if (element instanceof Analysis) {
			return ((Analysis)element).getName();
		} else if (element instanceof TargetClass) {
			return ((TargetClass)element).getName();
		}
		return "";
	}
}
