/*
 * Area node type for Rf lines that adds nothing beyond passing the View to the area node base.
 */
package com.obnozo.labimage.tlc.nobf.edit.parts;

import com.obnozo.labimage.core.diagram.external.core.edit.part.LIAbstractAreaNodeEditPart;

import org.eclipse.gmf.runtime.notation.View;

public abstract class NOAbstractNodeEditPartRfLineTlc  extends LIAbstractAreaNodeEditPart {

	public NOAbstractNodeEditPartRfLineTlc(View view) {
		super(view);
	}
}
