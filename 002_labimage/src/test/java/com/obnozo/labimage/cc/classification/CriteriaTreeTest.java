/*
 * Checks that a class row's criteria tree reports its closed size until one of its criteria is
 * expanded, then its open size, and its closed size again once that criterion is collapsed. A
 * target class with two criteria is loaded into a tree on a fresh shell, and the sizes are passed
 * as a pair.
 */
package com.obnozo.labimage.cc.classification;

import static org.junit.jupiter.api.Assertions.assertEquals;

import datamodelCc.Criterion;
import datamodelCc.DatamodelCcFactory;
import datamodelCc.TargetClass;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/**
 * Classification view: a class row's criteria tree takes its open size while one of
 * its criteria is expanded, its closed size otherwise.
 */
class CriteriaTreeTest {

	@Test
	void treeTakesItsOpenSizeWhileACriterionIsExpanded() {
		Shell shell = new Shell(Display.getDefault());
		try {
			TargetClass targetClass = DatamodelCcFactory.eINSTANCE.createTargetClass();
			Criterion size = DatamodelCcFactory.eINSTANCE.createCriterion();
			Criterion circularity = DatamodelCcFactory.eINSTANCE.createCriterion();
			targetClass.getCriteria().add(size);
			targetClass.getCriteria().add(circularity);
			CriteriaTree tree = new CriteriaTree(shell, SWT.NONE);
			Point open = new Point(200, 120);
			Point closed = new Point(200, 40);
			// Index 0 is the open size (200 by 120) and index 1 the closed size (200 by 40);
			// swapping them would invert every assertion.
			tree.setSizes(new Point[] { open, closed });
			tree.initCriteria(targetClass);

			// Directly after initCriteria no criterion is expanded, so the closed size is
			// expected.
			assertEquals(closed, tree.computeSize(SWT.DEFAULT, SWT.DEFAULT, false));
			tree.setCriterionState(circularity, true);
			assertEquals(open, tree.computeSize(SWT.DEFAULT, SWT.DEFAULT, false));
			tree.setCriterionState(circularity, false);
			assertEquals(closed, tree.computeSize(SWT.DEFAULT, SWT.DEFAULT, false));
		} finally {
			// Disposing the shell in finally releases the tree's widgets even when an assertion
			// fails.
			shell.dispose();
		}
	}
}
