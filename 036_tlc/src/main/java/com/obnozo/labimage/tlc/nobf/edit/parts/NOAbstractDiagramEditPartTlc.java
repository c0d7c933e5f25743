/*
 * Base diagram edit part whose subclasses supply filtered NOAbstractNodeEditPartRoiTlc children,
 * the level above lanes and bands.
 */
package com.obnozo.labimage.tlc.nobf.edit.parts;

import com.obnozo.labimage.core.diagram.external.core.edit.part.LIAbstractDiagramEditPart;

import java.util.ArrayList;

public abstract class NOAbstractDiagramEditPartTlc extends LIAbstractDiagramEditPart {

	protected NOAbstractDiagramEditPartTlc() {}

	public abstract ArrayList<NOAbstractNodeEditPartRoiTlc> getFilteredChildrenForRois();
}
