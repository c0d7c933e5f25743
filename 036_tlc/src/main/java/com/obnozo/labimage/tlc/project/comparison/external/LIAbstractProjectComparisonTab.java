/*
 * Public base for comparison tabs whose overrides pass id, property change handling, tab creation
 * and table access straight to AbstractComparisonTab. It also holds a static counter shared by
 * every subclass, which the LIDialogProjectComparison constructor increments when
 * Activator.loadEnabled is set.
 */
package com.obnozo.labimage.tlc.project.comparison.external;

import com.obnozo.labimage.tlc.project.comparison.ui.AbstractComparisonTab;

import java.util.List;

import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

public abstract class LIAbstractProjectComparisonTab extends AbstractComparisonTab {

	/**
	 * incremented when a comparison dialog is created
	 */
	public static int openCount = 0;
	
	@Override
	public String getId() {
		return super.getId();
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		super.propertyChange(event);
	}

	@Override
	public TabItem createTab(TabFolder parent) {
		return super.createTab(parent);
	}
	
	@Override
	public List<LIAbstractProjectComparisonTable> getTables() {
		return super.getTables();
	}
}
