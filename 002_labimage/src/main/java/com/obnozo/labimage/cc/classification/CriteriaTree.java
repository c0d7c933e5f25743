/*
 * Provides an SWT Tree whose preferred size switches between two preset sizes, depending on
 * whether any criterion of the current target class is marked expanded. initCriteria resets every
 * criterion of a TargetClass to collapsed, and setCriterionState records later changes. setSizes
 * must supply both sizes before computeSize is asked with a bounded hint.
 */
package com.obnozo.labimage.cc.classification;

import datamodelCc.Criterion;
import datamodelCc.TargetClass;

import java.util.HashMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;

class CriteriaTree extends Tree {
	public CriteriaTree(Composite parent, int style) {
		super(parent, style);
	}

	/**
	 * The empty override lets this class extend Tree, which SWT otherwise rejects as an invalid
	 * subclass.
	 */
	@Override
	protected void checkSubclass() {
	}
		
	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		// Only when both hints are Integer.MAX_VALUE does SWT's own computation run.
		if (wHint == Integer.MAX_VALUE && hHint == Integer.MAX_VALUE)
			return super.computeSize(SWT.DEFAULT, SWT.DEFAULT, changed);

		// first size if any criterion is expanded, second size otherwise
		boolean isOneExpanded = false;
		for (Boolean ex : criterionStates.values())
			if (ex) 
			{
				isOneExpanded = true;
				break;
			}

		// If initCriteria or setSizes has not run, this throws NullPointerException.
		return isOneExpanded ? sizes[0] : sizes[1];
	}

	
	public void setSizes(Point [] sizes) {
		this.sizes = sizes;
	}
	
	public void setCriterionState(Criterion c, boolean expanded) {
		criterionStates.put(c, expanded);
	}

	public void initCriteria(TargetClass targetClass) {
		criterionStates = new HashMap<Criterion, Boolean>();
	
		for (Criterion c : targetClass.getCriteria())
			criterionStates.put(c, false);
	}
	
	private Point [] sizes;	
	private HashMap<Criterion, Boolean> criterionStates;
}
