package com.obnozo.labimage.core.touch.internal.nattable.project;

import com.obnozo.labimage.core.model.datamodelProject.Project;

import org.eclipse.nebula.widgets.nattable.data.convert.DisplayConverter;

/**
 * Shows a project by its name.
 */
public class DisplayConverterProjectName extends DisplayConverter {

	@Override
	public Object canonicalToDisplayValue(Object canonicalValue) {
		if (canonicalValue instanceof Project) {
			return ((Project) canonicalValue).getName();
		}
		return String.valueOf(canonicalValue);
	}

	@Override
	public Object displayToCanonicalValue(Object displayValue) {
		// only used for display
		return null;
	}
}
