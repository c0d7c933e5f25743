package com.obnozo.labimage.core.touch.internal.nattable.project;

import com.obnozo.labimage.core.model.datamodelProject.Project;

import java.text.DateFormat;

import org.eclipse.nebula.widgets.nattable.data.convert.DisplayConverter;

/**
 * Shows a project by its creation date.
 */
public class DisplayConverterProjectDateCreate extends DisplayConverter {

	@Override
	public Object canonicalToDisplayValue(Object canonicalValue) {
		if (canonicalValue instanceof Project && ((Project) canonicalValue).getDateCreate() != null) {
			return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM)
					.format(((Project) canonicalValue).getDateCreate());
		}
		return null;
	}

	@Override
	public Object displayToCanonicalValue(Object displayValue) {
		// only used for display
		return null;
	}
}
