package com.obnozo.labimage.core.touch.internal.nattable.project;

import com.obnozo.labimage.core.model.datamodelProject.Project;

import java.util.Comparator;
import java.util.Date;

/**
 * Sorts projects by creation date, projects without a date first.
 */
public class ComparatorProjectDateCreate<T extends Project> implements Comparator<T> {

	@Override
	public int compare(T project1, T project2) {
		return Comparator.nullsFirst(Comparator.<Date>naturalOrder()).compare(project1.getDateCreate(), project2.getDateCreate());
	}
}
