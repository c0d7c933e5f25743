/*
 * Builds a bordered, scrollable JFace table listing compared elements, with one right-aligned
 * column for each comparison column from the base class that is visible or always visible.
 * createColumnViewer has to run first, since it creates the viewer that getViewer returns. Each
 * column gets its own owner-drawn label provider, which looks up its column by id for the cell
 * text and, when a preference flag is set, tints the cell in the color of the element's project.
 * Widths changed by the user are saved to each column's preference store.
 */
package com.obnozo.labimage.tlc.project.comparison;

import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.project.comparison.external.IProjectComparisonColumn;
import com.obnozo.labimage.tlc.project.comparison.external.LIAbstractProjectComparisonTable;

import datamodelTlc.ProjectTlc;

import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.OwnerDrawLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TableItem;

public class ComparisonTable extends LIAbstractProjectComparisonTable {
	private TableViewer tableViewer;
	
	// the string constants are stored xor-masked
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int n = 0; n < chars.length; n++) {
			int mask;
			switch (n % 5) {
			case 0:
				mask = 22;
				break;
			case 1:
				mask = 10;
				break;
			case 2:
				mask = 30;
				break;
			case 3:
				mask = 42;
				break;
			default:
				mask = 92;
				break;
			}
			chars[n] = (char) (chars[n] ^ mask);
		}
		return new String(chars).intern();
	}
	
	@Override
	public ColumnViewer createColumnViewer(Composite parent) {
		tableViewer = new TableViewer(parent, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
		tableViewer.getTable().setLayoutData(new GridData(GridData.FILL_BOTH));
		tableViewer.getTable().setHeaderVisible(true);
		tableViewer.getTable().setLinesVisible(true);
		
		// Counts only the columns actually created, so it matches the SWT column index even when
		// hidden columns are skipped: with A visible, B hidden and C visible, C gets index 1.
		int columnNr = 0;
		for (final IProjectComparisonColumn column : getColumns()) {
			if(column.isVisible() || column.isAlwaysVisible()) {
				final TableViewerColumn col = new TableViewerColumn(tableViewer, SWT.NONE);
				col.setLabelProvider(new ComparisonLabelProvider(columnNr++, column.getId()));
				col.getColumn().setText(column.getShortName());
				col.getColumn().setWidth(column.getWidth());
				col.getColumn().setAlignment(SWT.RIGHT);
				// Registered after setWidth, so the initial width is not stored; each later resize
				// saves the current width under the column's id.
				col.getColumn().addControlListener(new ControlAdapter() {
					@Override
					public void controlResized(ControlEvent e) {
						column.getPreferenceStore().setValue(column.getId(), col.getColumn().getWidth());
						super.controlResized(e);
					}
				});
			}
		}
		
		tableViewer.setContentProvider(new ListContentProvider());
		return tableViewer;
	}
	
	@Override
	public String getName() {
		return Messages.QuantModeRadioButtonGroupValues_1;
	}
	
	@Override
	public ColumnViewer getViewer() {
		return tableViewer;
	}

	class ListContentProvider implements IStructuredContentProvider {

		@Override
		public void dispose() {
		}

		@Override
		public Object[] getElements(Object inputElement) {
			// Only a List input yields rows; any other input, including null, shows an empty
			// table.
			if(inputElement instanceof List<?>)
				return ((List<?>) inputElement).toArray();
			else
				return new Object[0];
		}

		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}
		
	}
	
	/**
	 * columnIndex is the position in the SWT table, used when setting item text, while columnId
	 * selects the comparison column that produces that text.
	 */
	class ComparisonLabelProvider extends OwnerDrawLabelProvider {
		private final int columnIndex;
		private final String columnId;
		
		private String lastText = new String();
		private static final String colorPreviewKey = decode("");
		
		public ComparisonLabelProvider(int columnNumber, String columnId) {
			super();
			this.columnIndex = columnNumber;
			this.columnId = columnId;
		}

		@Override
		protected void measure(Event event, Object element) {
		}

		@Override
		protected void paint(Event event, Object element) {
			// The cell is filled at alpha 100 so the project color shows as a light tint; alpha
			// and the previous background are then restored so later drawing with the same GC is
			// unaffected.
			if(Activator.getDefault().getPreferenceStore().getBoolean(colorPreviewKey)) {
				event.gc.setAlpha(100);
				Color bgind = event.gc.getBackground();
				Color bg = getBackgroundColor(element);
				
				event.gc.setBackground(bg);
				
				Rectangle rect = ((TableItem) event.item).getBounds(event.index);
				event.gc.fillRectangle(rect.x, rect.y, rect.width, rect.height);
				
				event.gc.setAlpha(255);
				event.gc.setBackground(bgind);
				bg.dispose();
			}
			
			// update the item text when it differs from the cached text
			if(!lastText.equals(getColumnText(element)) && event.item instanceof TableItem) {
				((TableItem) event.item).setText(columnIndex, getColumnText(element));
			}
		}
		
		/**
		 * Linear search over getColumns by id; the first match produces the text, and an empty
		 * string is returned when no column has this id.
		 */
		public String getColumnText(Object element) {
			for(IProjectComparisonColumn column : getColumns()) {
				if(column.getId().equals(columnId)) {
					return column.createText(element);
				}
			}
			
			return "";
		}

		/**
		 * EMF elements are followed up their containment chain to the enclosing ProjectTlc, whose
		 * color is returned when it is also a Project; non-EMF elements get null.
		 */
		private Color getBackgroundColor(Object element) {
			if(element instanceof EObject) {
				while(!(element instanceof ProjectTlc)) {
					element = ((EObject) element).eContainer();
				}
			} else {
				return null;
			}

			if(element instanceof Project) {
				return ProjectColors.getInstance().getSwtColor((Project) element);
			} else
			
			return null;
		}
	}
	
}
