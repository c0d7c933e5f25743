package com.obnozo.labimage.core.touch.internal.nattable.project;

import com.obnozo.labimage.core.model.datamodelProject.Project;

import java.util.Comparator;

/**
 * Sorts projects by name, ignoring case.
 */
public class ComparatorProjectName<T extends Project> implements Comparator<T> {

	@Override
	public int compare(T project1, T project2) {
		return String.CASE_INSENSITIVE_ORDER.compare(String.valueOf(project1.getName()), String.valueOf(project2.getName()));
	}
}
