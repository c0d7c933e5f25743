package com.obnozo.labimage.core.diagram.edgeproperties;

import com.obnozo.labimage.core.diagram.external.rcp.properties.sections.TableSorter;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.transaction.NotificationFilter;
import org.eclipse.emf.transaction.ResourceSetChangeEvent;
import org.eclipse.emf.transaction.ResourceSetListener;
import org.eclipse.emf.transaction.RollbackException;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.workspace.WorkspaceEditingDomainFactory;
import org.eclipse.gef.EditPart;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.tabbed.AbstractPropertySection;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * Abstract PropertiesView Section that displays the elements of the selected
 * EditPart in a TableViewer and refreshes it when the model changes.
 */
public abstract class AbstractTablePropertySection extends AbstractPropertySection implements ResourceSetListener {

	private TableViewer viewer;
	private EditPart editPart;
	private TransactionalEditingDomain editingDomain;
	private TableSorter sorter;
	private String[] columnKeys;
	public static final String columnKeyTag;

	static {
		// the key is stored XOR-encoded
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 112;
				break;
			case 1:
				mask = 98;
				break;
			case 2:
				mask = 69;
				break;
			case 3:
				mask = 53;
				break;
			default:
				mask = 95;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		columnKeyTag = new String(chars).intern();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.ui.views.properties.tabbed.AbstractPropertySection#createControls
	 * (org.eclipse.swt.widgets.Composite,
	 * org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage)
	 */
	@Override
	public void createControls(final Composite parent, final TabbedPropertySheetPage tabbedPropertySheetPage) {
		super.createControls(parent, tabbedPropertySheetPage);
		createViewer(parent);
	}

	@Override
	public void dispose() {
		super.dispose();
	}

	/**
	 * Create the table viewer and content providers
	 * 
	 * @param parent
	 */
	private void createViewer(final Composite parent) {
		viewer = new TableViewer(parent, SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL | SWT.MULTI);
		sorter = getTableSorter();

		createColumns(viewer);

		viewer.getTable().setHeaderVisible(true);
		viewer.getTable().setLinesVisible(true);

		viewer.setContentProvider(getContentProvider());

		viewer.setLabelProvider(getLabelProvider());

		if (sorter != null) {
			viewer.setSorter(sorter);
		}

		viewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(final DoubleClickEvent event) {
				doDoubleClick();
			}
		});

		viewer.getTable().setColumnOrder(getInitialColumnOrder());

		refresh();
	}

	/**
	 * Passes the current selection of the table to the selection provider of
	 * the part
	 */
	protected void doDoubleClick() {
		if (viewer.getSelection() instanceof StructuredSelection) {
			getPart().getSite().getSelectionProvider().setSelection(viewer.getSelection());
		}
	}

	/**
	 * Get a table sorter for this table. If a table sorter is returned, the
	 * columns are sortable by clicking on the header
	 * 
	 * @return the table sorter, or null if the table is not sortable
	 */
	protected TableSorter getTableSorter() {
		return null;
	}

	/**
	 * @return The table viewer of this property section
	 */
	public TableViewer getViewer() {
		return viewer;
	}

	/**
	 * @param viewer
	 *            A table viewer for this property section
	 */
	public void setViewer(final TableViewer viewer) {
		this.viewer = viewer;
	}

	/**
	 * @return The Label Provider for the table view
	 */
	abstract protected ITableLabelProvider getLabelProvider();

	/**
	 * Override this to separately supply your content provider
	 * 
	 * @return The Content Provider for the table view
	 */
	protected IStructuredContentProvider getContentProvider() {
		return new EditPartContentProvider();
	}

	/**
	 * Create the columns for the keys returned by {@link #initColumns()}
	 * 
	 * @param viewer
	 */
	protected void createColumns(final TableViewer viewer) {
		columnKeys = initColumns();

		for (int i = 0; i < columnKeys.length; i++) {
			final String key = columnKeys[i];
			final TableViewerColumn col = new TableViewerColumn(viewer, SWT.RIGHT);
			col.getColumn().addControlListener(new ControlAdapter() {

				private final String widthKey;

				{
					// the key is stored XOR-encoded
					char[] chars = "".toCharArray();
					for (int j = 0; j < chars.length; j++) {
						int mask;
						switch (j % 5) {
						case 0:
							mask = 58;
							break;
						case 1:
							mask = 71;
							break;
						case 2:
							mask = 103;
							break;
						case 3:
							mask = 76;
							break;
						default:
							mask = 81;
							break;
						}
						chars[j] = (char) (chars[j] ^ mask);
					}
					widthKey = new String(chars).intern();
				}

				@Override
				public void controlResized(final ControlEvent e) {
					String colKey = (String) col.getColumn().getData(widthKey);
					setColumnWidth(colKey, ((TableColumn) e.widget).getWidth());
				}

			});


			col.getColumn().setText(getColumnHeader(key));
			col.getColumn().setMoveable(true);

			if (sorter != null) {

				col.getColumn().addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(final SelectionEvent e) {
						sorter.setColumn(key);
						int dir = viewer.getTable().getSortDirection();
						int newDir;

						if (viewer.getTable().getSortColumn() == col.getColumn()) {
							newDir = dir == SWT.UP ? SWT.DOWN : SWT.UP;
						} else {
							newDir = SWT.DOWN;
						}
						if (newDir == SWT.UP) {
							sorter.setDirection(0);
						}
						if (newDir == SWT.DOWN) {
							sorter.setDirection(1);
						}
						viewer.getTable().setSortDirection(newDir);
						viewer.getTable().setSortColumn(col.getColumn());
						viewer.refresh();
					}
				});
			}
			EditingSupport editingSupport = getEditingSupport(columnKeys[i], viewer);
			if (editingSupport != null) {
				col.setEditingSupport(editingSupport);
			}
			col.getColumn().setData(columnKeyTag, columnKeys[i]);

			col.getColumn().addListener(SWT.Move, new Listener() {

				@Override
				public void handleEvent(final Event event) {
					handleOrderChanged(viewer.getTable().getColumnOrder());
				}
			});
		}
	}

	/**
	 * @param columnKeys
	 *            the key of the column
	 * @param viewer
	 *            the table viewer
	 * @return the editing support for the column specified by the given key,
	 *         or null if the column is not editable
	 */
	protected EditingSupport getEditingSupport(String columnKeys, TableViewer viewer) {
		return null;
	}

	/**
	 * @param key
	 * @return the header text for the column specified by the given key
	 */
	abstract protected String getColumnHeader(String key);

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.ui.views.properties.tabbed.AbstractPropertySection#setInput
	 * (org.eclipse.ui.IWorkbenchPart, org.eclipse.jface.viewers.ISelection)
	 */
	@Override
	public void setInput(final IWorkbenchPart part, final ISelection selection) {
		super.setInput(part, selection);
		if (selection instanceof IStructuredSelection) {

			editPart = getEditPart(part, (IStructuredSelection) selection);

			if (editPart != null) {
				viewer.setInput(editPart);
				viewer.getControl().getParent().getParent().layout();

				selectItem(selection, viewer);
			}
		}

	}

	protected void selectItem(ISelection selection, TableViewer viewer) {

	}

	/**
	 * @return The selected nep which fulfills the requirements (type, params)
	 *         for this section
	 */
	abstract protected EditPart getEditPart(IWorkbenchPart part, IStructuredSelection selection);

	/**
	 * @return An String array of column keys
	 */
	abstract protected String[] initColumns();

	/**
	 * Refresh the TableViewer and the PropertySheet layout
	 */
	public void refresh() {
		if (viewer != null) {
			for (int i = 0; i < viewer.getTable().getColumnCount(); i++) {
				String colKey = (String) viewer.getTable().getColumn(i).getData(columnKeyTag);
				viewer.getTable().getColumn(i).setText(getColumnHeader(colKey));
				if (!isVisible(colKey)) {
					viewer.getTable().getColumn(i).setWidth(0);
					viewer.getTable().getColumn(i).setResizable(false);
				}
				if (isVisible(colKey)) {
					if (getColumnWidth(colKey) > 0) {
						int width = getColumnWidth(colKey);
						viewer.getTable().getColumn(i).setWidth(width);
					} else {

						viewer.getTable().getColumn(i).pack();
						setColumnWidth(colKey, viewer.getTable().getColumn(i).getWidth());
					}
					viewer.getTable().getColumn(i).setResizable(true);
				}
			}
			viewer.refresh();
			viewer.getControl().getParent().getParent().layout();
		}
	}

	abstract protected boolean isVisible(String columnKey);

	abstract protected int getColumnWidth(String colKey);

	abstract protected void setColumnWidth(String colKey, int width);

	public void aboutToBeShown() {
		ISelection selection = getSelection();
		if (selection instanceof IStructuredSelection) {
			IStructuredSelection strucSelection = (IStructuredSelection) selection;
			if (strucSelection.getFirstElement() instanceof EditPart) {
				EditPart nep = (EditPart) strucSelection.getFirstElement();
				if (nep.getParent() != null) {
					if (getEditedElement(nep) == null) {
						return;
					}
					Resource resource = getEditedElement(nep).eResource();
					if (resource != null) {
						TransactionalEditingDomain domain = WorkspaceEditingDomainFactory.INSTANCE.getEditingDomain(resource.getResourceSet());

						this.editingDomain = domain;

						editingDomain.addResourceSetListener(this);
					}
				}
			}

		}
		super.aboutToBeShown();
	}

	public void aboutToBeHidden() {
		if (editingDomain != null) {
			editingDomain.removeResourceSetListener(this);
		}
		super.aboutToBeHidden();
	}

	/**
	 * @param nep
	 * @return The element of the EditPart's view
	 */
	private static EObject getEditedElement(final EditPart nep) {
		final View view = (View) nep.getModel();
		EObject element = view.getElement();
		return element;
	}

	public NotificationFilter getFilter() {
		return NotificationFilter.NOT_TOUCH;
	}

	public boolean isAggregatePrecommitListener() {
		return false;
	}

	public boolean isPostcommitOnly() {
		return true;
	}

	public boolean isPrecommitOnly() {
		return false;
	}

	/*
	 * Refreshes the viewer in the UI thread after a change of the resource set
	 * has been committed.
	 * 
	 * @see
	 * org.eclipse.emf.transaction.ResourceSetListener#resourceSetChanged(org
	 * .eclipse.emf.transaction.ResourceSetChangeEvent)
	 */
	public void resourceSetChanged(final ResourceSetChangeEvent event) {
		Display.getDefault().syncExec(new Runnable() {

			public void run() {
				viewer.refresh();
			}
		});
	}

	public Command transactionAboutToCommit(final ResourceSetChangeEvent event) throws RollbackException {
		return null;
	}

	public abstract String getPreferencePageId();

	protected abstract String getColumnOrderStoreKey();

	protected abstract IPreferenceStore getPreferenceStore();

	/**
	 * @return The user configured column order
	 */
	protected int[] getInitialColumnOrder() {
		String columnOrderString = getPreferenceStore().getString(getColumnOrderStoreKey());
		if (columnOrderString.isEmpty()) {
			// nothing stored under the (blank) key: the columns keep the order they were created in
			return viewer.getTable().getColumnOrder();
		}
		String[] split = columnOrderString.split("");

		int[] columnOrder = new int[split.length];
		for (int i = 0; i < columnOrder.length; i++) {
			columnOrder[i] = Integer.parseInt(split[i]);
		}
		return columnOrder;

	}

	/**
	 * Writes an updated user defined column order to the property store
	 * 
	 * @param columnOrder
	 */
	protected void handleOrderChanged(int[] columnOrder) {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < columnOrder.length; i++) {
			buffer.append(columnOrder[i]);
			if (i < columnOrder.length - 1) {
				buffer.append("");
			}
		}
		getPreferenceStore().putValue(getColumnOrderStoreKey(), buffer.toString());
	}

	/**
	 * @return The EditPart currently shown in this section
	 */
	public EditPart getNep() {
		return editPart;
	}

}
