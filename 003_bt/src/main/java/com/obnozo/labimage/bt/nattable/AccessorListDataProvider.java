/*
 * Wraps a list as NatTable row data and makes public the column accessor that ListDataProvider
 * keeps internally, so other code can read or write cells through the same accessor.
 */
package com.obnozo.labimage.bt.nattable;

import java.util.List;

import org.eclipse.nebula.widgets.nattable.data.IColumnAccessor;
import org.eclipse.nebula.widgets.nattable.data.ListDataProvider;

public class AccessorListDataProvider<T> extends ListDataProvider<T> {

	public AccessorListDataProvider(List<T> list, IColumnAccessor<T> columnAccessor) {
		super(list, columnAccessor);
	}

	public IColumnAccessor<T> getColumnAccessor() {
		return columnAccessor;
	}
	
}
