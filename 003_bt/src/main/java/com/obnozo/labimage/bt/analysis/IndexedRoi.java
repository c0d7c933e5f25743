package com.obnozo.labimage.bt.analysis;

import ij.gui.Roi;

/**
 * A Roi which has an index associated
 *
 */
public class IndexedRoi {
	
	/**
	 * The roi with coordinates
	 */
	private Roi roi;
	
	/**
	 * the index of the roi
	 */
	private int index;

	/**
	 * @return the roi
	 */
	public Roi getRoi() {
		return roi;
	}

	/**
	 * @param roi the roi to set
	 */
	public void setRoi(Roi roi) {
		this.roi = roi;
	}

	/**
	 * @return the index
	 */
	public int getIndex() {
		return index;
	}

	/**
	 * @param index the index to set
	 */
	public void setIndex(int index) {
		this.index = index;
	}
	
	/**
	 * Constructor
	 * 
	 * @param roi the roi
	 * @param index the index of the roi
	 */
	public IndexedRoi(Roi roi, int index){
		this.roi = roi;
		this.index = index;
	}

}
