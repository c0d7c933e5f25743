/*
 * Subclasses CellExporter only to add a public constructor that hands the output stream provider
 * to the superclass, with no export behaviour added.
 */
package com.obnozo.labimage.core.diagram.external.helper;

import com.obnozo.labimage.core.diagram.demo.CellExporter;

import org.eclipse.nebula.widgets.nattable.export.IOutputStreamProvider;

public class LIHelperExporterCsv extends CellExporter {
	public LIHelperExporterCsv(IOutputStreamProvider outputStreamProvider) {
		super(outputStreamProvider);
	}
}
