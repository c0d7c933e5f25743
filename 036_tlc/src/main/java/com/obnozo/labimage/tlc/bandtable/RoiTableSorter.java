/*
 * Orders rows of the ROI table by the column it is set to, comparing the Area models behind two
 * edit parts. Name compares strings, lanes compares child counts, size compares a rectangle area
 * built from coordinates 0, 1 and 3, and position compares the first coordinate's x. Direction 1
 * reverses the result.
 */
package com.obnozo.labimage.tlc.bandtable;

import com.obnozo.labimage.core.diagram.external.rcp.properties.sections.LITableSorter;
import com.obnozo.labimage.core.model.datamodelProject.Area;

import datamodelTlc.AreaTlcRoi;

import org.eclipse.gef.NodeEditPart;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.jface.viewers.Viewer;

class RoiTableSorter extends LITableSorter {

	final RoiTablePropertySection section;

	/**
	 * Creates a new instance.
	 * 
	 * @param section the owning property section
	 */
	RoiTableSorter(RoiTablePropertySection section) {
		super();
		this.section = section;

	}

	/**
	 * Both elements must be NodeEditPart instances whose view element is an AreaTlcRoi, because
	 * the casts happen before any column check.
	 */
	public int compare(Viewer viewer, Object e1, Object e2) {
		int rc = 0;
		Area v1 = (Area) ((View) ((NodeEditPart) e1).getModel()).getElement();
		Area v2 = (Area) ((View) ((NodeEditPart) e2).getModel()).getElement();
		
		AreaTlcRoi areaTlcRoi1 = (AreaTlcRoi) v1;
		AreaTlcRoi areaTlcRoi2 = (AreaTlcRoi) v2;
		
		if (getColumn().equals(RoiTablePropertySection.columnNames[0])) { // name
			// A missing name returns 1 before the direction flip, so such rows are not reversed
			// when sorting descending.
			if (v1.getName() == null || v2.getName() == null) {
				return 1;
			}
			rc = v1.getName().compareTo(v2.getName());
		}
		
		else if (getColumn().equals(RoiTablePropertySection.columnNames[1])) { // lanes
			// Equal lane counts give 1, not 0, so compare never reports ties here.
			if (v1.getChildren().size() < v2.getChildren().size())
				rc = -1;
			else
				rc = 1;
		}
		
		else if (getColumn().equals(RoiTablePropertySection.columnNames[2])) { // size
			// Size is (y1 - y0) * (x3 - x0): coordinates (0,0), (0,50) and (20,0) at indexes 0, 1
			// and 3 give 50 * 20 = 1000.
			if( (
					(areaTlcRoi1.getCoordinates().get(1).getY() - areaTlcRoi1.getCoordinates().get(0).getY()) *
					(areaTlcRoi1.getCoordinates().get(3).getX() - areaTlcRoi1.getCoordinates().get(0).getX())
				) < (
					(areaTlcRoi2.getCoordinates().get(1).getY() - areaTlcRoi2.getCoordinates().get(0).getY()) *
					(areaTlcRoi2.getCoordinates().get(3).getX() - areaTlcRoi2.getCoordinates().get(0).getX())
				)
			)
			{
				rc = -1;
			}
			else {
				rc = 1;
			}
		}
		
		else if (getColumn().equals(RoiTablePropertySection.columnNames[3])) { // position
			// Only the x of coordinate 0 is compared; y plays no part.
			if (v1.getCoordinates().get(0).getX() < v2.getCoordinates().get(0).getX())
				rc = -1;
			else
				rc = 1;
		}
		
		
		// Negating flips -1 and 1 and leaves 0 unchanged, which is the result when the column
		// matches none of the four names.
		if (getDirection() == 1)
			rc = -rc;

		return rc;
	}

}
