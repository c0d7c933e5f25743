package com.obnozo.labimage.tlc.ui.properties.sections.columns;

import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.tlc.edit.parts.Lane1DEditPart;

import java.util.Comparator;

import org.eclipse.gmf.runtime.notation.View;

/**
 * Orders lanes by the x of their first coordinate, so each Area needs at least one coordinate.
 * Equal x compares as 0, and a lane with a null Area sorts before any lane with one.
 */
class AreaOrderComparator implements Comparator<Lane1DEditPart> {

	@Override
	public int compare(Lane1DEditPart o1, Lane1DEditPart o2) {
		Area a1 = (Area)(((View)o1.getModel()).getElement());
		Area a2 = (Area)(((View)o2.getModel()).getElement());
		
		if(a1 != null && a2 != null){
			return Double.compare(a1.getCoordinates().get(0).getX(), a2.getCoordinates().get(0).getX());
		}else{
			return a1 == a2 ? 0 : (a1 == null ? -1 : 1);
		}
	}

}
