/*
 * Base for comparison dialog tabs that holds the tab id and its list of comparison tables.
 * createTab adds only a titled tab item to the folder and leaves filling it with a control to
 * subclasses. The static counter is shared by all tabs and is changed from outside this class.
 */
package com.obnozo.labimage.tlc.project.comparison.ui;

import com.obnozo.labimage.tlc.project.comparison.external.IProjectComparisonTab;
import com.obnozo.labimage.tlc.project.comparison.external.LIAbstractProjectComparisonTable;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

public abstract class AbstractComparisonTab implements IProjectComparisonTab {
	private List<LIAbstractProjectComparisonTable> tables = new ArrayList<LIAbstractProjectComparisonTable>();
	private String tabId;
	public static int counter = 0;

	public AbstractComparisonTab(){
	}
	
	public TabItem createTab(TabFolder tabFolder) {
		TabItem item = new TabItem(tabFolder, SWT.NONE);
		item.setText(getTitle());
		return item;
	}

	public abstract String getTitle();

	/**
	 * Does nothing by default. The dialog registers each tab as a property change listener, so
	 * subclasses override this to react to the dialog's events.
	 */
	public void propertyChange(PropertyChangeEvent event) {
	}

	public String getId() {
		return this.tabId;
	}

	public void setTables(List<LIAbstractProjectComparisonTable> tables) {
		this.tables = tables;
	}

	public List<LIAbstractProjectComparisonTable> getTables() {
		return tables;
	}

	public void setId(String id) {
		this.tabId = id;
	}
}
