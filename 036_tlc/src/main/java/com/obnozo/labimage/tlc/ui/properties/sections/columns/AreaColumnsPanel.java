/*
 * Builds one column of the band table for a region of interest: a titled header whose body holds a
 * scrollable row of sub-columns, one per lane under that region. The lanes are ordered left to
 * right by the x of their area's first coordinate. Each sub-column body is passed to the
 * AllDataTableSection populator with its index in that order, so the populator's indices line up
 * with listAreas. resize changes the outer width and the width of every sub-column.
 */
package com.obnozo.labimage.tlc.ui.properties.sections.columns;

import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.tlc.edit.parts.Lane1DEditPart;
import com.obnozo.labimage.tlc.edit.parts.RoiEditPart;
import com.obnozo.labimage.tlc.bandtable.AllDataTableSection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Column for a RIO on a BandTableSection
 * 
 *
 */
public class AreaColumnsPanel {
	private RoiEditPart editPart;
	private int minWidth;
	private AllDataTableSection columnPopulator;
	private ColumnHeaderPanel headerPanel;
	private ArrayList<ColumnHeaderPanel> columnHeaders;
	/**
	 * Used as the minimum width for both the outer header and every sub-column.
	 */
	private static int defaultWidth = 100;
	public AreaColumnsPanel(Composite panel, String title, int width, RoiEditPart editPart, int minWidth, AllDataTableSection columnPopulator) {
		super();
		this.editPart = editPart;
		this.minWidth = minWidth;
		this.columnPopulator = columnPopulator;
		columnHeaders = new ArrayList<ColumnHeaderPanel>();
		
		// The outer header's width is raised to 100 if the width passed in is smaller.
		headerPanel = new ColumnHeaderPanel(panel, title, defaultWidth, width);
		FillLayout fillLayout = new FillLayout(SWT.HORIZONTAL);
		Composite body = headerPanel.getBody();
		body.setLayout(fillLayout);
		buildColumns(body);
	}
	
	/**
	 * Resizes the column
	 * 
	 * @param width The new width of the column
	 */
	public void resize(int width, int areaColumnsWidth){
		// Each width is clamped to 100 by ColumnHeaderPanel.setWidth, and each call lays out its
		// parent again.
		headerPanel.setWidth(width);
		Iterator<ColumnHeaderPanel> iter = columnHeaders.iterator();
		while(iter.hasNext()){
			iter.next().setWidth(areaColumnsWidth);
		}
	}
	
	/**
	 * Generates the sub-columns for the different Areas, and sets up the populator
	 * for those subcolumns.
	 * 
	 * @param panel The panel that contains the headers
	 */
	private void buildColumns(Composite panel) {
		// The lane count sets the number of grid columns, so all sub-columns sit side by side in a
		// single row.
		int columns = listAreas(editPart).size();
		ScrolledComposite areaColumnsPanel = new ScrolledComposite(panel, SWT.H_SCROLL | SWT.V_SCROLL);
		areaColumnsPanel.setExpandHorizontal(true);
		areaColumnsPanel.setExpandVertical(true);
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		gridLayout.verticalSpacing = 0;
		gridLayout.horizontalSpacing = 0;
		gridLayout.marginBottom = 0;
		gridLayout.marginLeft = 0;
		gridLayout.marginRight = 0;
		gridLayout.marginTop = 0;
		gridLayout.numColumns = columns; 

		Composite columnsPanel = new Composite(areaColumnsPanel, SWT.NONE);
		columnsPanel.setLayout(gridLayout);
		columnsPanel.setBackground(ColorConstants.white);

		// This single layout instance is set on every sub-column body.
		gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		gridLayout.verticalSpacing = 0;
		gridLayout.horizontalSpacing = 0;
		gridLayout.marginBottom = 0;
		gridLayout.marginLeft = 0;
		gridLayout.marginRight = 0;
		gridLayout.marginTop = 0;
				
		for(int i = 0; i < columns; i++){
			// Here defaultWidth is the minimum and this.minWidth is the starting width, so a
			// minWidth of 60 still yields a 100-pixel sub-column. listAreas is rebuilt and
			// re-sorted on each pass, and it must return the same order each time for index i to
			// match the count above.
			ColumnHeaderPanel header = new ColumnHeaderPanel(
					columnsPanel, 
					((Area)((Node)listAreas(editPart).get(i).getModel()).getElement()).getName(),
					defaultWidth,
					minWidth);
			panel = header.getBody();
			panel.setLayout(gridLayout);
			// The index i is the lane's position in the sorted list, which is how the populator
			// finds the matching lane.
			columnPopulator.addTableViewer(panel, editPart, i);
			columnHeaders.add(header);
		}
		// The scrolled composite shows only the composite set as its content.
		areaColumnsPanel.setContent(columnsPanel);
	}
	
	/**
	 * Finds and retrieves all the {@link Lane1DEditPart} of the given {@link RoiEditPart}
	 * 
	 * @param editPart The given {@link RoiEditPart}
	 * @return All the {@link Lane1DEditPart} from the given {@link RoiEditPart}
	 */
	public static ArrayList<Lane1DEditPart> listAreas(RoiEditPart editPart){
		ArrayList<Lane1DEditPart> areaEditParts;
		List<?> children;
		
		areaEditParts = new ArrayList<Lane1DEditPart>();
		children = editPart.getChildren();
		// Children that are not Lane1DEditPart instances are skipped.
		for(int i = 0; i < children.size(); i++){
			if(children.get(i) instanceof Lane1DEditPart){
				areaEditParts.add((Lane1DEditPart)children.get(i));
			}
		}
		// Sorting uses the x of each area's first coordinate, with lanes that have no area placed
		// first.
		Collections.sort(areaEditParts, new AreaOrderComparator());
		return areaEditParts;
	}
}
