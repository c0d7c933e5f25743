/*
 * Contract for a comparison tab that also listens for property changes: it builds its TabItem
 * inside a TabFolder, carries a string id and is handed a list of comparison tables.
 */
package com.obnozo.labimage.tlc.project.comparison.external;

import java.util.List;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

public interface IProjectComparisonTab extends IPropertyChangeListener 
{
	public TabItem createTab(final TabFolder parent);
	
	public void setId(String id);
	
	public String getId();
	
	public void setTables(List<LIAbstractProjectComparisonTable> tables);
}
