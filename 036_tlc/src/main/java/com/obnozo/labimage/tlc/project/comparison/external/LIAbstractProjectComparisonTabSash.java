/*
 * Public base for tabs built on SplitComparisonTab; each override passes tab creation, the tab
 * item, the table list and the id straight to the superclass, so all behaviour comes from
 * SplitComparisonTab.
 */
package com.obnozo.labimage.tlc.project.comparison.external;

import com.obnozo.labimage.tlc.project.comparison.ui.SplitComparisonTab;

import java.util.List;

import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

public abstract class LIAbstractProjectComparisonTabSash extends SplitComparisonTab {
	
	@Override
	public TabItem createTab(TabFolder parent) {
		return super.createTab(parent);
	}
	
	@Override
	public TabItem getItem() {
		return super.getItem();
	}

	@Override
	public List<LIAbstractProjectComparisonTable> getTables() {
		return super.getTables();
	}
	
	@Override
	public String getId() {
		return super.getId();
	}
}
