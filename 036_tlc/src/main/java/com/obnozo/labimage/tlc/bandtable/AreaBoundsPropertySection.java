/*
 * Shows the bounding box of a selected peak band in a tabbed property sheet as four text rows.
 * createControls builds caption/value label pairs once, and each setInput fills the value labels
 * from computeBounds. computeBounds takes the band's coordinate list and narrows the box
 * vertically by one pixel at each edge.
 */
package com.obnozo.labimage.tlc.bandtable;

import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.tlc.edit.parts.PeakBandEditPart;
import com.obnozo.labimage.tlc.external.Messages;

import java.awt.Rectangle;
import java.util.Iterator;
import java.util.List;

import org.eclipse.gmf.runtime.notation.impl.NodeImpl;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.tabbed.AbstractPropertySection;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class AreaBoundsPropertySection extends AbstractPropertySection {
	private Composite panel;
	private Label xValueLabel;
	private Label yValueLabel;
	private Label widthValueLabel;
	private Label heightValueLabel;
	
	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
		super.createControls(parent, aTabbedPropertySheetPage);
		
		// The two-column grid pairs each caption label with its value label on one row, and every
		// label takes the panel background so the section blends with its parent.
		panel = new Composite(parent, SWT.NONE);
		panel.setBackground(parent.getBackground());
		GridLayout grid = new GridLayout();
		grid.numColumns = 2;
		panel.setLayout(grid);
		
		Label label = new Label(panel, SWT.NONE);
		label.setText(Messages.BandPropertySection_xCoordinateLabel);
		label.setBackground(panel.getBackground());
		xValueLabel = new Label(panel, SWT.NONE);
		xValueLabel.setBackground(panel.getBackground());
		
		label = new Label(panel, SWT.NONE);
		label.setText(Messages.BandPropertySection_yCoordinateLabel);
		label.setBackground(panel.getBackground());
		yValueLabel = new Label(panel, SWT.NONE);
		yValueLabel.setBackground(panel.getBackground());
		
		label = new Label(panel, SWT.NONE);
		label.setText(Messages.BandPropertySection_0);
		label.setBackground(panel.getBackground());
		widthValueLabel = new Label(panel, SWT.NONE);
		widthValueLabel.setBackground(panel.getBackground());
		
		label = new Label(panel, SWT.NONE);
		label.setText(Messages.BandPropertySection_1);
		label.setBackground(panel.getBackground());
		heightValueLabel = new Label(panel, SWT.NONE);
		heightValueLabel.setBackground(panel.getBackground());
	}
	
	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		Rectangle rectangle;
		
		super.setInput(part, selection);
		
		// Only the first selected element is used, and only a PeakBandEditPart updates the labels;
		// any other selection leaves the previous values shown.
		if (selection instanceof IStructuredSelection) {
			Object first = ((IStructuredSelection)selection).getFirstElement();
			if (first instanceof PeakBandEditPart) {
				//Get DataModel Area
				NodeImpl node = (NodeImpl)((PeakBandEditPart)first).getModel();
				Area area = (Area)node.getElement();
				rectangle = computeBounds(area.getCoordinates());
				
				xValueLabel.setText(Integer.toString(rectangle.x));
				yValueLabel.setText(Integer.toString(rectangle.y));
				widthValueLabel.setText(Integer.toString(rectangle.width));
				heightValueLabel.setText(Integer.toString(rectangle.height));
			}
		}
		
		// Packing resizes the panel to fit the new label text, which may be wider or narrower than
		// before.
		panel.pack();
	}
	
	public static final Rectangle computeBounds(List<Coordinate> coordinateList) {
		Rectangle bounds = new Rectangle();
		// The extremes start at the opposite integer limits so the first coordinate always
		// replaces all four.
		int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE;
		int maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;

		for (Iterator<Coordinate> iter = coordinateList.iterator(); iter.hasNext();) {
			Coordinate coordinate = iter.next();
			if (coordinate.getX() < minX) {
				minX = coordinate.getX();
			}
			if (coordinate.getX() > maxX) {
				maxX = coordinate.getX();
			}
			if (coordinate.getY() < minY) {
				minY = coordinate.getY();
			}
			if (coordinate.getY() > maxY) {
				maxY = coordinate.getY();
			}
		}

		// The top and bottom rows are dropped, so the box is two pixels shorter than the raw
		// extent. For example, coordinates (2,5) and (10,9) give x=2, y=6, width=10-2+1=9 and
		// height=8-6+1=3.
		minY++;
		maxY--;
		bounds.x = minX;
		bounds.y = minY;
		bounds.width = maxX - minX + 1;
		bounds.height = maxY - minY + 1;

		return bounds;
	}
}
