/*
 * Area node type for bands, which lane parts return as children; it only passes the View up to its
 * base.
 */
package com.obnozo.labimage.tlc.nobf.edit.parts;

import com.obnozo.labimage.core.diagram.external.core.edit.part.LIAbstractAreaNodeEditPart;

import org.eclipse.gmf.runtime.notation.View;

public abstract class NOAbstractNodeEditPartBandTlc extends
		LIAbstractAreaNodeEditPart {

	public NOAbstractNodeEditPartBandTlc(View view) {
		super(view);
	}
}
