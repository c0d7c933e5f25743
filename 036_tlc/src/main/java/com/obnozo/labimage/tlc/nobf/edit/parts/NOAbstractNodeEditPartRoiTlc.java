/*
 * Area node type for the middle level: diagram parts return these, and each must return its lane
 * children filtered and sorted.
 */
package com.obnozo.labimage.tlc.nobf.edit.parts;

import com.obnozo.labimage.core.diagram.external.core.edit.part.LIAbstractAreaNodeEditPart;

import java.util.ArrayList;

import org.eclipse.gmf.runtime.notation.View;

public abstract class NOAbstractNodeEditPartRoiTlc extends
		LIAbstractAreaNodeEditPart {

	public NOAbstractNodeEditPartRoiTlc(View view) {
		super(view);
	}

	public abstract ArrayList<NOAbstractNodeEditPartLaneTlc> getFilteredAndSortedChildrenForLanes();
}
