/*
 * ROI edit part that exposes the superclass lists of lane child edit parts, filtered or filtered
 * and sorted.
 */
package com.obnozo.labimage.tlc.external;

import com.obnozo.labimage.tlc.edit.parts.RoiEditPart;
import com.obnozo.labimage.tlc.nobf.edit.parts.NOAbstractNodeEditPartLaneTlc;

import java.util.ArrayList;

public class LINodeEditPartRoiTlc extends RoiEditPart {
	
	/**
	 * Static and starting at 0; read by the comparison column settings dialog when it is
	 * constructed.
	 */
	public static int debugToggle = 0;

	public ArrayList<NOAbstractNodeEditPartLaneTlc> getFilteredChildrenForLanes(){		return super.getFilteredChildrenForLanes();
	}
	
	public ArrayList<NOAbstractNodeEditPartLaneTlc> getFilteredAndSortedChildrenForLanes(){		return super.getFilteredAndSortedChildrenForLanes();
	}
	
}
