/*
 * Orders area ROI edit parts by the text of their model ROI's name, compared lexicographically.
 */
package com.obnozo.labimage.cc.report.events;

import com.obnozo.labimage.cc.commands.CcHelper;
import com.obnozo.labimage.cc.editpolicy.AreaRoiCcEditPart;

import java.util.Comparator;

import org.eclipse.gef.NodeEditPart;

/**
 * Orders the area ROIs of a report by their names.
 */
class RoiKeyComparator implements Comparator<AreaRoiCcEditPart> {

	@Override
	public int compare(AreaRoiCcEditPart first, AreaRoiCcEditPart second) {
		// String.valueOf turns a null name into the text null. Order is by characters, so 10 sorts
		// before 9.
		return String.valueOf(CcHelper.getAreaRoiOfPart((NodeEditPart) first).getName())
				.compareTo(String.valueOf(CcHelper.getAreaRoiOfPart((NodeEditPart) second).getName()));
	}
}
