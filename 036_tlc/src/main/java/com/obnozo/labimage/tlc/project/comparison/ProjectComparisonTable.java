/*
 * Shows the compared projects as a tree with one tree column per visible comparison column. The
 * content provider walks from a list of projects down through each project's first AreaTlcRoi area
 * into nested area children. The label provider asks the matching comparison column for each
 * cell's text. Resizing a column stores its new width in that column's preference store under the
 * column's id.
 */
package com.obnozo.labimage.tlc.project.comparison;

import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.project.comparison.external.IProjectComparisonColumn;
import com.obnozo.labimage.tlc.project.comparison.external.LIAbstractProjectComparisonTable;

import datamodelTlc.AreaTlcRoi;
import datamodelTlc.ProjectTlc;

import java.util.List;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;

@SuppressWarnings("serial")
public class ProjectComparisonTable extends LIAbstractProjectComparisonTable {

	@Override
	public String getName() {
		return Messages.AllLanes;
	}
	
	/**
	 * Ignores listeners and reports no label properties, so cell texts change only when the viewer
	 * refreshes.
	 */
	class ColumnLabelProvider implements ITableLabelProvider {

		@Override
		public void addListener(ILabelProviderListener listener) {}

		@Override
		public void dispose() {}

		@Override
		public boolean isLabelProperty(Object element, String property) {
			return false;
		}

		@Override
		public void removeListener(ILabelProviderListener listener) {}

		@Override
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		@Override
		public String getColumnText(Object element, int columnIndex) {
			// Counts only columns that are visible or always visible, so columnIndex means the nth
			// such column: with A hidden, B visible and C always visible, index 1 maps to C. An
			// index past all of them yields an empty string.
			int targetIndex = 0;
			for(IProjectComparisonColumn column : getColumns()) {
				if(column.isVisible() || column.isAlwaysVisible()) {
					if(targetIndex == columnIndex) {
						return column.createText(element);
					} else {
						targetIndex++;
					}
				}
			}

			return new String();
		}
	}

	
	class TreeContentProvider implements ITreeContentProvider {

		@Override
		public void dispose() {}

		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}

		@Override
		public Object[] getElements(Object inputElement) {
			return getChildren(inputElement);
		}

		@Override
		public Object[] getChildren(Object parentElement) {
			// The viewer input is a list, whose elements become the top-level rows.
			if(parentElement instanceof List) {
				return ((List<?>)parentElement).toArray();
			}
			// A project's children are those of its first AreaTlcRoi area, and its other areas are
			// not shown; a project without one falls through to the checks below.
			if(parentElement instanceof ProjectTlc) {
				for(Area a : ((ProjectTlc)parentElement).getAreas()) {
					if(a instanceof AreaTlcRoi) {
						return a.getChildren().toArray();
					}
				}
			}
			if(parentElement instanceof Area) {
				return ((Area)parentElement).getChildren().toArray();
			}
			// Other elements have no children, and null is returned rather than an empty array.
			return null;
		}

		@Override
		public Object getParent(Object element) {
			if(element instanceof Area) {
				// The parent of an area is its containing model object.
				return ((Area) element).eContainer();
			}
			return null;
		}

		@Override
		public boolean hasChildren(Object element) {
			if(element instanceof List) {
				return ! ((List<?>) element).isEmpty();
			} else if(element instanceof ProjectTlc) {
				return !((ProjectTlc) element).getAreas().isEmpty();
			} else if(element instanceof Area) {
				return ! ((Area) element).getChildren().isEmpty();
			}
			return false;
		}

	}

	private TreeViewer viewer;

	@Override
	public ColumnViewer createColumnViewer(Composite parent) {
		Tree tree = new Tree(parent, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
		tree.setLayoutData(new GridData(GridData.FILL_BOTH));
		tree.setHeaderVisible(true);

		viewer = new TreeViewer (tree);

		// Only columns whose isVisible is true get a tree column, each starting at the width the
		// column reports.
		for(final IProjectComparisonColumn column : getColumns()) {
			if(column.isVisible()) {
				final TreeColumn col = new TreeColumn(tree, SWT.LEFT);
				col.setText (column.getShortName());
				col.setWidth(column.getWidth());
				col.setAlignment(SWT.RIGHT);
				col.addControlListener(new ControlAdapter() {
					
					@Override
					public void controlResized(ControlEvent e) {
						// Persists the width after every resize, keyed by the column id.
						column.getPreferenceStore().setValue(column.getId(), col.getWidth());
						super.controlResized(e);
					}
				});
			}
		}

		tree.setLinesVisible(true);
		viewer.setContentProvider(new TreeContentProvider());
		viewer.setLabelProvider(new ColumnLabelProvider());
		
		return viewer;
	}
	
	@Override
	public ColumnViewer getViewer() {
		return this.viewer;
	}
}
