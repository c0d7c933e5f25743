/*
 * Labels the ROI edit parts in AnalysisView's load dialog with the name of the AreaRoiCc held by
 * each part's notation node. Other elements get LabelProvider's default text, and images are left
 * to the default.
 */
package com.obnozo.labimage.cc.classification;

import com.obnozo.labimage.cc.editpolicy.AreaRoiCcEditPart;

import datamodelCc.AreaRoiCc;

import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

class AreaRoiLabelProvider extends LabelProvider{

	final AnalysisView view;
	AreaRoiLabelProvider(AnalysisView view){
		this.view = view;
	}
	@Override
	public String getText(Object element) {
		if(element instanceof AreaRoiCcEditPart){
			return ((AreaRoiCc) ((Node) ((AreaRoiCcEditPart) element).getModel()).getElement()).getName();
		}else{
			return super.getText(element);
		}
	}

	@Override
	public Image getImage(Object element) {
		return super.getImage(element);
	}


}
