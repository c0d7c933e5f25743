/*
 * Pairs an ImageJ Roi with an integer index through IndexedRoi. StripImageCreator groups these
 * into strips and reads getRoi().getBounds() for each strip's x range and origin.
 */
package com.obnozo.labimage.bt.analysis.external;

import com.obnozo.labimage.bt.analysis.IndexedRoi;

import ij.gui.Roi;

public class LIObjectOfInterest extends IndexedRoi{

	public LIObjectOfInterest(Roi roi, int index){
		super(roi,index);
	}
	
	@Override
	public int getIndex(){
		return super.getIndex();
	}
	
	@Override
	public Roi getRoi(){
		return super.getRoi();
	}
	
	@Override
	public void setIndex(int index){
		super.setIndex(index);
	}
	
	@Override
	public void setRoi(Roi roi) {
		super.setRoi(roi);
	}
}
