/*
 * Contract for one tab of the TLC project comparison. It builds its TabItem inside a TabFolder,
 * refreshes, exports, and hands back that tab.
 */
package com.obnozo.labimage.tlc.external;

import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

public interface ILIProjectComparisonTlcAnalysisTab {

  public void createTabItem(TabFolder tabFolder);

  public void update();

	public void export();

	public TabItem getTab();
	
}
