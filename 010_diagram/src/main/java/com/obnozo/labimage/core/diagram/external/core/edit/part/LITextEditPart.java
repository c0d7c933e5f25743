/*
 * Text element edit part that passes its notation view to LabelTextEditPart and adds no behaviour
 * of its own.
 */
package com.obnozo.labimage.core.diagram.external.core.edit.part;

import com.obnozo.labimage.core.diagram.editpart.LabelTextEditPart;

import org.eclipse.gmf.runtime.notation.View;

/**
 * Edit part for a text element.
 */

public class LITextEditPart extends LabelTextEditPart {
	public LITextEditPart(View notationView) {
		super(notationView);
	}
}
