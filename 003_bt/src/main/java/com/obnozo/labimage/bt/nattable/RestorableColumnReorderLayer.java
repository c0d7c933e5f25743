package com.obnozo.labimage.bt.nattable;

import java.util.List;

import org.eclipse.nebula.widgets.nattable.layer.IUniqueIndexLayer;
import org.eclipse.nebula.widgets.nattable.reorder.ColumnReorderLayer;

public class RestorableColumnReorderLayer extends ColumnReorderLayer {

	public RestorableColumnReorderLayer(IUniqueIndexLayer underlyingLayer) {
		super(underlyingLayer);
	}
	
	protected boolean isRestoredStateValid(List<Integer> columnIndexOrder) {
		//if the size of the saved columnIndexOrder is different, restored state is not valid
		if (columnIndexOrder.size() != getColumnCount()){
			return false;
		}

		//if the saved columnIndexOrder does not contain all current index, restored state is not valid
		for (Integer index : columnIndexOrder) {
			if (!this.columnIndexOrder.contains(index)){
				return false;
			}
		}
		
		return true;
	}
}
