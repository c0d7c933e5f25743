/*
 * Abstract holder for a named group of comparison columns, with an id, a description and a column
 * viewer supplied by the subclass. It keeps plain references: setColumns stores the given list
 * itself, and the id and description stay null until set.
 */
package com.obnozo.labimage.tlc.project.comparison.ui;

import com.obnozo.labimage.tlc.project.comparison.external.IProjectComparisonColumn;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ColumnViewer;

public abstract class ComparisonSection {
	private String id;
	/**
	 * Starts as an empty list rather than null, so getColumns returns a list unless null is passed
	 * to setColumns.
	 */
	private List<IProjectComparisonColumn> columns = new ArrayList<IProjectComparisonColumn>();
	private String description;

	public abstract String getName();
	public abstract ColumnViewer getViewer();
	public void setId(String id) {
		this.id = id;
	}
	public String getId() {
		return id;
	}
	public List<IProjectComparisonColumn> getColumns() {
		return columns;
	}
	public void setColumns(List<IProjectComparisonColumn> columns) {
		this.columns = columns;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
}
