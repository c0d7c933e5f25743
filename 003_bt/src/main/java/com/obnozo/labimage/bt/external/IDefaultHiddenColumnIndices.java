package com.obnozo.labimage.bt.external;

import java.util.List;

import org.eclipse.nebula.widgets.nattable.data.IColumnPropertyResolver;

/**
 * Given by a manufacturer: the indices of the columns of the blot tables hidden by default.
 */
public interface IDefaultHiddenColumnIndices {

	List<Integer> getDefaultHiddenColumnIndices(IColumnPropertyResolver propertyResolver);
}
