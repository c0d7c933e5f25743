package com.obnozo.labimage.bt.external;

import java.util.Map;

import org.eclipse.nebula.widgets.nattable.data.IColumnPropertyResolver;

/**
 * Given by a manufacturer: the default width of columns of the blot tables, by column index.
 */
public interface IDefaultColumnSizes {

	Map<Integer, Integer> getDefaultColumnSizes(IColumnPropertyResolver propertyResolver);
}
