package com.obnozo.labimage.tlc.ui.properties.sections.columns;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Column panel for BandTableSection
 * 
 *
 */
public class ColumnHeaderPanel {
	/**
	 * The composite that contains the column panel
	 */
	private Composite parentComposite;
	
	/**
	 * The column layout panel
	 */
	private Composite panel;
	
	/**
	 * The layout parameters
	 */
	private GridData gridData;
	
	/**
	 * The class constructor.
	 * 
	 * @param panel The table where this column is drawn
	 * @param title The title of the column
	 * @param minWidth The minimum width of the column
	 * @param width The width of the column
	 */
	public ColumnHeaderPanel(Composite panel, String title, int minWidth, int width) {
		// The width is clamped to at least minWidth. title and minWidth are set first because
		// createBody reads title. createPanel runs before createBody because the body is built
		// inside panel and uses its width hint.
		super();
		this.title = title;
		parentComposite = panel;
		this.minWidth = minWidth;
		if(width < minWidth){
			width = minWidth;
		}
		createPanel(width);
		createBody();
	}

	/**
	 * The title of this column 
	 */
	private String title;

	/**
	 * The composite corresponding to the body of this column
	 */
	private Composite bodyComposite;

	/**
	 * The minimum column width.
	 */
	private int minWidth;
	
	/**
	 * Creates the panel that is the header of the column table.
	 */
	private void createPanel(int width){
		//create main GUI elements
		GridLayout gridLayout = new GridLayout();
		// Zero margins and spacing let neighbouring column panels line up edge to edge with no
		// gaps.
		gridLayout.numColumns = 1;
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		gridLayout.verticalSpacing = 0;
		gridLayout.horizontalSpacing = 0;
		gridLayout.marginBottom = 0;
		gridLayout.marginLeft = 0;
		gridLayout.marginRight = 0;
		gridLayout.marginTop = 0;

		gridData = new GridData();
		gridData.verticalAlignment = SWT.BEGINNING;
		gridData.widthHint = width;

		panel = new Composite(parentComposite, SWT.NONE);
		panel.setLayout(gridLayout);
		panel.setLayoutData(gridData);
	}
	
	/**
	 * Builds the body of the panel
	 * and the title. Uses a panel to mock a table.
	 */
	private void createBody() {
		// This local shadows the field. this.gridData below always means the outer panel's layout
		// data.
		GridData gridData = null;

		Composite tableMock = new Composite(panel, SWT.NONE);
		{
			GridLayout gridLayout = new GridLayout();
			gridLayout.numColumns = 1;
			gridLayout.marginHeight = 0;
			gridLayout.marginWidth = 0;
			gridLayout.verticalSpacing = 0;
			gridLayout.horizontalSpacing = 0;
			gridLayout.marginBottom = 0;
			gridLayout.marginLeft = 0;
			gridLayout.marginRight = 0;
			gridLayout.marginTop = 0;
			tableMock.setLayout(gridLayout);
			gridData = new GridData(GridData.FILL_HORIZONTAL);

			// A one-column Table is used only to draw a native column header. Its rows are never
			// shown.
			Table table = new Table (tableMock, SWT.NONE);
			table.setHeaderVisible (true);
			table.setLayoutData (gridData);

			gridData = new GridData(GridData.FILL_HORIZONTAL);
			gridData.widthHint = this.gridData.widthHint;
			// The mock is one pixel shorter than the header, so only the header line is visible.
			// Example: a 25 px header gives a 24 px mock.
			gridData.heightHint = table.getHeaderHeight()-1;
			tableMock.setLayoutData(gridData);
		
			TableColumn column = new TableColumn (table, SWT.NONE);
			column.setText (title);
			// The header column width comes from the width hint at construction. setWidth updates
			// it as well.
			column.setWidth (this.gridData.widthHint);
			column.setResizable(false);
		}

		gridData = new GridData(GridData.FILL_HORIZONTAL);

		// Cells are placed in this white body. Callers set its layout.
		bodyComposite = new Composite(panel, SWT.NONE);
		bodyComposite.setLayoutData(gridData);
		bodyComposite.setBackground(ColorConstants.white);
	}	
	
	/**
	 * Retrieves the panel of this column.
	 * 
	 * @return The panel of this {@link ColumnHeaderPanel}
	 */
	public Composite getPanel(){
		return panel;
	}
	
	/**
	 * Retrieves the composite of this section's body, theses elements are the
	 * cells of the table.
	 * 
	 * @return The composite acting as a mock for the body of the table.
	 */
	public Composite getBody(){
		return bodyComposite;
	}
	
	/**
	 * Sets the width of the panel
	 * 
	 * @param width The new width
	 */
	public void setWidth(int width){
		// Widths below minWidth are raised to minWidth. The parent composite and all its
		// descendants are laid out again.
		if(width < minWidth){
			width = minWidth;
		}
		this.gridData.widthHint = width;
		Composite tableMock = (Composite) panel.getChildren()[0];
		((GridData) tableMock.getLayoutData()).widthHint = width;
		((Table) tableMock.getChildren()[0]).getColumn(0).setWidth(width);
		parentComposite.layout(true, true);
	}
}
