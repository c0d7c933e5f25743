/*
 * Steps the lane selection backwards by overriding findNextLane, while the view lookup, selection
 * update and switchCount handling in LaneSelectionHandler.execute are reused unchanged.
 */
package com.obnozo.labimage.tlc.lanenav;

import java.util.ArrayList;

import org.eclipse.jface.viewers.IStructuredSelection;

import com.obnozo.labimage.tlc.edit.parts.Lane1DEditPart;
import com.obnozo.labimage.tlc.edit.parts.RoiEditPart;

public class PreviousLaneHandler extends LaneSelectionHandler {

	@Override
	protected Object findNextLane(IStructuredSelection iss) {
		if (iss != null && iss.getFirstElement() instanceof Lane1DEditPart) {
			final Lane1DEditPart startLane = (Lane1DEditPart) iss.getFirstElement();
			RoiEditPart parentRoiEP = (RoiEditPart) startLane.getParent();
			ArrayList<?> lanes = parentRoiEP.getFilteredAndSortedChildrenForLanes();

			int startIndex = lanes.indexOf(startLane);
			// Stepping back from the first lane wraps to the last; with 4 lanes, index 0 moves to
			// 3.
			int nextIndex = (startIndex - 1);

			if (nextIndex == -1)
				nextIndex = lanes.size() - 1;

			return lanes.get(nextIndex);

		} else {

			// With no lane selected it still starts from the first lane of the first ROI, not the
			// last.
			RoiEditPart rep = findFirstLane();
			if (rep != null) {
				return rep.getFilteredAndSortedChildrenForLanes().get(0);
			}
		}

		return null;
	}

}
