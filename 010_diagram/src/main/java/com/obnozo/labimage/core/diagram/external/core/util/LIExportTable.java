/*
 * Subclass of TableExporter that exposes its format strings and its text conversion under other
 * names.
 */
package com.obnozo.labimage.core.diagram.external.core.util;

import com.obnozo.labimage.core.diagram.export.TableExporter;

import org.eclipse.swt.widgets.Table;

public class LIExportTable extends TableExporter {

	/**
	 * Refers to the same array object as formatStrings; no copy is made.
	 */
	public static final String[][] fileTypes = formatStrings;

	public LIExportTable(Table table) {
		super(table);
	}

	/**
	 * Returns the result of tableToText for the table unchanged.
	 */
	public static String tableToCsv(Table table) {
		return tableToText(table);
	}
}
