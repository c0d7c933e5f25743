/*
 * Lets NatTable show a list of strings as one column: each row object is its own cell value,
 * writes are ignored, and any property or index maps to that single column, whose header is empty.
 */
package com.obnozo.labimage.core.touch.table;

import com.obnozo.labimage.core.touch.external.Messages;

import java.util.Collections;
import java.util.List;

import org.eclipse.nebula.widgets.nattable.data.IColumnPropertyAccessor;

/**
 * The one column of a list table: each row is a line of text.
 */
class LimitsColumnAccessor implements IColumnPropertyAccessor<String> {

	@Override
	public Object getDataValue(String rowObject, int columnIndex) {
		return rowObject;
	}

	@Override
	public void setDataValue(String rowObject, int columnIndex, Object newValue) {
	}

	@Override
	public int getColumnCount() {
		return 1;
	}

	@Override
	public String getColumnProperty(int columnIndex) {
		return Messages.empty;
	}

	@Override
	public int getColumnIndex(String propertyName) {
		return 0;
	}

	/**
	 * The header row's labels, one per column, so the list holds exactly one entry to match
	 * getColumnCount.
	 */
	List<String> getHeaderLabels() {
		return Collections.singletonList(Messages.empty);
	}
}
