/*
 * Public base for comparison tables built on ComparisonSection. Subclasses must supply a name,
 * their viewer and a way to create a ColumnViewer under a parent composite. Id and columns come
 * from the superclass, and a settable tab id records which tab shows the table.
 */
package com.obnozo.labimage.tlc.project.comparison.external;

import com.obnozo.labimage.tlc.project.comparison.ui.ComparisonSection;

import java.util.List;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.swt.widgets.Composite;

public abstract class LIAbstractProjectComparisonTable  extends ComparisonSection{

	/** The id of the comparison tab that shows the table. */
	private String tabId;

	public String getTabId() {
		return tabId;
	}

	/**
	 * No check is made, so passing null clears the tab id.
	 */
	public void setTabId(String tabId) {
		this.tabId = tabId;
	}
	
	@Override
	public abstract String getName();

	@Override
	public abstract ColumnViewer getViewer();
	
	public abstract ColumnViewer createColumnViewer(Composite parent);

	@Override
	public String getId() {
		return super.getId();
	}
	
	@Override
	public List<IProjectComparisonColumn> getColumns() {
		return super.getColumns();
	}
}
