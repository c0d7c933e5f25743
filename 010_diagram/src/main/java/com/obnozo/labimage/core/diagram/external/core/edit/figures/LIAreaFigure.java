/*
 * Same-named subclass of the area figure in the edit package that adds nothing; the extends clause
 * must be fully qualified because both classes share one simple name.
 */
package com.obnozo.labimage.core.diagram.external.core.edit.figures;

import org.eclipse.draw2d.geometry.Dimension;

public class LIAreaFigure extends com.obnozo.labimage.core.diagram.external.core.edit.LIAreaFigure {

	public LIAreaFigure() {
		super();
	}

	public LIAreaFigure(Dimension defaultSize) {
		super(defaultSize);
	}
}
