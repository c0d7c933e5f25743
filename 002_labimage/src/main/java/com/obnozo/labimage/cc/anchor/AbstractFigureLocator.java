/*
 * Positions a target figure so its preferred-size box is centred on a point that subclasses
 * compute in the owner figure's coordinates, converting that point through absolute coordinates
 * into the target's own.
 */
package com.obnozo.labimage.cc.anchor;

import com.obnozo.labimage.cc.diagram.AnalysisDiagramEditor;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Locator;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;

public abstract class AbstractFigureLocator implements Locator {

	public static int reentryDepth;
	protected IFigure figure;

	// centers the target on the anchor point of the owner figure
	public void relocate(IFigure target) {
		int depth = reentryDepth;
		Point p = anchorPoint();
		figure.translateToAbsolute(p);
		target.translateToRelative(p);
		Dimension d = target.getPreferredSize();
		// Subtracting half the preferred size moves the top-left corner so the centre lands on the
		// point: a 10x6 figure anchored at (50,40) is placed at (45,37).
		p.x -= d.width / 2;
		p.y -= d.height / 2;

		target.setLocation(p);
		target.setSize(d);

		if (depth != 0)
			AnalysisDiagramEditor.changeCount++;

	}

	protected abstract Point anchorPoint();

}
