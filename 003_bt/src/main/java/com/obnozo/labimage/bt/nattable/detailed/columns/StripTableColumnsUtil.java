package com.obnozo.labimage.bt.nattable.detailed.columns;

/**
 * Kinds of result columns a strip table adds.
 */
public final class StripTableColumnsUtil {

	public static final String COLUMN_TYPE_TEST = "test"; //$NON-NLS-1$
	public static final String COLUMN_TYPE_SUBTEST = "subtest"; //$NON-NLS-1$

	private StripTableColumnsUtil() {
	}
}
