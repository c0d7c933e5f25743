/*
 * Shows band data for every ROI in the last-opened outline diagram editor as one row of
 * side-by-side panels, one panel per ROI and one table viewer per lane. While the section is
 * shown, it listens to the editor's transactional editing domain and rebuilds everything after
 * each committed change. A rebuild collects the ROI edit parts, sizes each panel from the visible
 * column widths and its lane count, and recreates the content composite and panels. It then
 * refreshes each viewer through the base class and relays out the tables. Exports to clipboard,
 * file or a temporary application file run over all table viewers, and the GLP-logged ones proceed
 * only when triggerGlpCacheFlush agrees.
 */
package com.obnozo.labimage.tlc.bandtable;

import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.rcp.properties.sections.TableSorter;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.tlc.edit.parts.ImageDiagramEditPart;
import com.obnozo.labimage.tlc.edit.parts.Lane1DEditPart;
import com.obnozo.labimage.tlc.edit.parts.RoiEditPart;
import com.obnozo.labimage.tlc.editor.OutlineDiagramEditor;
import com.obnozo.labimage.tlc.ui.properties.sections.columns.AreaColumnsPanel;

import java.io.File;
import java.util.ArrayList;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.transaction.NotificationFilter;
import org.eclipse.emf.transaction.ResourceSetChangeEvent;
import org.eclipse.emf.transaction.ResourceSetListener;
import org.eclipse.emf.transaction.RollbackException;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class AllDataTableSection extends BandTableSection implements ResourceSetListener
{

	/** Logger for this class. */
	private static LILog log = new LILog(AllDataTableSection.class);

	/**
	 * The parent given to createControls; every rebuild lays out and refills it.
	 */
	private Composite container;

	/**
	 * Disposed and recreated on every rebuild, so it holds only the current panels.
	 */
	private Composite contentComposite;

	private ArrayList<RoiEditPart> selectedParts;

	/**
	 * One sorter instance is shared by all viewers the section creates.
	 */
	private TableSorter sorter;

	public final static String label = "";

	private ArrayList<TableViewer> viewers;

	/**
	 * Pixel width per ROI panel, index-aligned with selectedParts and partTables.
	 */
	private int[] columnWidths;

	/**
	 * Sum of visible column widths, which is the width of a single lane table.
	 */
	private int totalWidth;

	private ArrayList<AreaColumnsPanel> partTables;

	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage)
	{
		// Only stores the parent; the content is built later by reload when the section is shown.
		container = parent;
		container.setBackground(ColorConstants.white);
		sorter = createSorter();
		partTables = new ArrayList<AreaColumnsPanel>();
	}

	private void relayoutTables()
	{
		this.columnWidths = computeColumnWidths();
		this.totalWidth = totalColumnWidth();

		for (TableViewer viewer : viewers)
		{
			viewer.getTable().layout(true);
		}

		// Index i is valid only while partTables and columnWidths were both built from the same
		// selectedParts list.
		for (int i = 0; i < partTables.size(); i++)
		{
			partTables.get(i).resize(columnWidths[i], totalWidth);
		}

		contentComposite.layout();
		contentComposite.pack();

		// walk up to the nearest scrolled composite and update its minimum size
		Composite parentScrollingPane = container.getParent();
		// Walks up the parent chain until a ScrolledComposite is found, so its scrollbars cover
		// the freshly packed content.
		do
		{
			if (parentScrollingPane instanceof ScrolledComposite)
			{
				((ScrolledComposite) parentScrollingPane).setMinSize(contentComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
				return;
			}

			parentScrollingPane = parentScrollingPane.getParent();
		}
		while ((parentScrollingPane instanceof Composite) || !(parentScrollingPane instanceof ScrolledComposite));
	}

	private void rebuild(Composite parent)
	{
		// Does nothing before createControls has stored a container, or once it is disposed.
		if (null != parent && !parent.isDisposed())
		{
			
			parent.setLayout(new FillLayout(SWT.HORIZONTAL));
			parent.setLayoutData(new GridData(GridData.FILL_BOTH));

			viewers = new ArrayList<TableViewer>();

			// Must run before computeColumnWidths, which reads selectedParts.
			loadParts();
			columnWidths = computeColumnWidths();
			totalWidth = totalColumnWidth();

			// Dropping the old content first keeps the panels from stacking up across reloads.
			if (contentComposite != null)
			{
				contentComposite.dispose();
			}

			GridLayout contentCompositeLayout = new GridLayout();
			contentCompositeLayout.marginHeight = 0;
			contentCompositeLayout.marginWidth = 0;
			contentCompositeLayout.verticalSpacing = 0;
			contentCompositeLayout.horizontalSpacing = 0;
			contentCompositeLayout.marginBottom = 0;
			contentCompositeLayout.marginLeft = 0;
			contentCompositeLayout.marginRight = 0;
			contentCompositeLayout.marginTop = 0;
			// One grid column per ROI, so all panels sit in a single row.
			contentCompositeLayout.numColumns = columnWidths.length;

			contentComposite = new Composite(parent, SWT.NONE);
			contentComposite.setLayout(contentCompositeLayout);
			contentComposite.setBackground(ColorConstants.white);

			createPartTables();
			// Fills the viewers, then relayoutTables recomputes the widths and the scroll size.
			refresh();
		}
		
	}

	private void loadParts()
	{
		selectedParts = collectParts();
	}

	private void createPartTables()
	{
		// one panel for each part
		for (int i = 0; i < selectedParts.size(); i++)
		{
			int columnWidth = columnWidths[i];
			// Each panel is labelled with the name of the Area behind the ROI's notation node.
			AreaColumnsPanel partTable = new AreaColumnsPanel(contentComposite, ((Area) ((Node) selectedParts.get(i).getModel()).getElement()).getName(), columnWidth,
					selectedParts.get(i), totalWidth, this);

			partTables.add(partTable);

		}
	}

	public void addTableViewer(Composite parent, RoiEditPart roiModel, int i)
	{
		// Each call appends the new viewer to viewers and makes it the base class's current
		// viewer.
		TableViewer viewer = new TableViewer(parent, 268501056);
		this.viewers.add(viewer);
		this.setViewer(viewer);

		if (sorter != null)
		{
			viewer.setSorter(sorter);
		}

		createColumns(viewer);

		viewer.getTable().setHeaderVisible(true);
		viewer.getTable().setLinesVisible(true);
		viewer.setContentProvider(getContentProvider());
		viewer.setLabelProvider(getLabelProvider());
		viewer.getTable().setColumnOrder(getInitialColumnOrder());
		// The input is the i-th lane of roiModel, so i must be below that ROI's lane count.
		viewer.setInput(getPartItems(roiModel).get(i));
		GridData layoutData = new GridData(GridData.FILL_HORIZONTAL);
		viewer.getTable().setLayoutData(layoutData);
	}

	private int[] computeColumnWidths()
	{	
		final int columnWidth = totalColumnWidth();

		int[] totals = new int[selectedParts.size()];

		for (int i = 0; i < selectedParts.size(); i++)
		{
			// The lane count comes from AreaColumnsPanel.listAreas.
			int nColumns = getPartItems(selectedParts.get(i)).size();

			// Example: visible keys 0, 1 and 3 give 100+100+300 = 500, so a ROI with 2 lanes gets
			// 2*500+16 = 1016 pixels.
			totals[i] = ((nColumns * columnWidth) + 16);
		}

		return totals;
	}

	private ArrayList<RoiEditPart> collectParts()
	{
		// Stays empty when the last editor is not an OutlineDiagramEditor or its diagram part is
		// not an ImageDiagramEditPart; non-ROI children are skipped and order is kept.
		ArrayList<RoiEditPart> roiModels = new ArrayList<RoiEditPart>();
		ILIEditor editor = LIEditorUtil.getLastEditor();
		if (editor instanceof OutlineDiagramEditor)
		{
			Object node = ((OutlineDiagramEditor) editor).getDiagramEditPart();

			if (node instanceof ImageDiagramEditPart)
			{
				ArrayList<?> c = ((ImageDiagramEditPart) node).getFilteredChildrenForRois();
				
				for(int i = 0; i < c.size(); i++)
				{
					if(c.get(i) instanceof RoiEditPart)
					{
						roiModels.add((RoiEditPart) c.get(i));
					}
				}
			}
		}
		return roiModels;

	}

	private ArrayList<Lane1DEditPart> getPartItems(RoiEditPart roiModel)
	{
		return AreaColumnsPanel.listAreas(roiModel);
	}

	private int totalColumnWidth()
	{
		int ret = 0;
		
		// Hidden columns add nothing, so hiding every column gives 0.
		for (int i = 0; i < columnKeys.length; i++)
		{
			if (isVisible(columnKeys[i]))
			{
				final int width = getColumnWidth(columnKeys[i]);
				ret += width;
			}
		}
		return ret;
	}

	public void reload()
	{
		// Clearing first keeps partTables index-aligned with the new columnWidths; otherwise
		// relayoutTables would index past that array.
		partTables.clear();
		rebuild(container);
	}

	@Override
	public void aboutToBeShown()
	{
		super.aboutToBeShown();

		// Listens only while the section is visible; aboutToBeHidden removes the listener again.
		TransactionalEditingDomain domain = findEditingDomain();

		if (domain != null)
		{
			domain.addResourceSetListener(this);
		}
		reload();
		
	}

	@Override
	protected int getColumnWidth(String columnKey)
	{
		// 300 pixels for the key at index 3, 100 for any other key.
		return (columnKey.equals(columnKeys[3]) ? 300 : 100);
	}

	@Override
	public void aboutToBeHidden()
	{
		super.aboutToBeHidden();

		TransactionalEditingDomain domain = findEditingDomain();
		if (domain != null)
		{
			domain.removeResourceSetListener(this);
		}
	}

	private TransactionalEditingDomain findEditingDomain()
	{
		// Gives null when no editor is known, and then no listener is added or removed.
		ILIEditor editor = LIEditorUtil.getLastEditor();
		if (editor != null)
		{
			return editor.getEditingDomain();
		}
		return null;
	}

	@Override
	public void refresh()
	{
		// super.refresh works on the single current viewer, so each viewer is set and refreshed in
		// turn, with one relayout after all of them.
		for (int i = 0; i < viewers.size(); i++)
		{
			setViewer(viewers.get(i));
			super.refresh();
		}
		relayoutTables();
	}

	@Override
	public void setInput(IWorkbenchPart part, ISelection input)
	{
	}

	@Override
	public void doExport2Clipboard()
	{
		// Nothing is copied when triggerGlpCacheFlush returns false.
		if (triggerGlpCacheFlush(log, 25, Messages.ProjectExplorerView_projectHeader, this.getProjectName(),
				com.obnozo.labimage.tlc.external.Messages.AllDataTableSection1d_GLP_toClipboard, null))
		{
			String tableText = TableExporter.buildCsvText(viewers);

			// copy the table text to the clipboard
			Clipboard clipboard = new Clipboard(Display.getCurrent());
			clipboard.setContents(new Object[] {tableText}, new Transfer[] {TextTransfer.getInstance()});
			// An SWT Clipboard holds native resources, so it is released right after its contents
			// are set.
			clipboard.dispose();
		}
	}

	@Override
	public boolean canExport2Clipboard()
	{
		return true;
	}

	@Override
	public File[] getExport2AppFile()
	{
		if (!triggerGlpCacheFlush(log, 25, Messages.ProjectExplorerView_projectHeader, this.getProjectName(),
				com.obnozo.labimage.tlc.external.Messages.AllDataTableSection1d_GLP_toApplication, null))
		{
			// Declining yields null rather than an empty array.
			return null;
		}
		TableExporter exporter = new TableExporter(viewers);
		File tempFile = exporter.doSaveTemp();
		return new File[] {tempFile};
	}

	@Override
	public void doExport2File(File file, int formatOption)
	{
		if (triggerGlpCacheFlush(log, 25, Messages.ProjectExplorerView_projectHeader, this.getProjectName(),
				com.obnozo.labimage.tlc.external.Messages.AllDataTableSection1d_GLP_toFile,
				new String[] {NLS.bind(com.obnozo.labimage.tlc.external.Messages.AllDataTableSection1d_GLP_Path_Parameter, file.getPath())}))
		{
			TableExporter exporter = new TableExporter(viewers);
			exporter.doSave(file, formatOption);
		}
	}

	// saves a dirty editor first, then exports without the GLP log entry
	public void saveExport(File file, int formatOption)
	{	
		ILIEditor editor = LIEditorUtil.getLastEditor();
		if(editor != null && editor.isDirty())
		{
			editor.doSave(null);			
		}
		
		// Uses the same viewers as doExport2File, just without the triggerGlpCacheFlush step.
		TableExporter exporter = new TableExporter(viewers);
		exporter.doSave(file, formatOption);
	}
	
	@Override
	public NotificationFilter getFilter()
	{
		return null;
	}

	@Override
	public boolean isAggregatePrecommitListener()
	{
		return true;
	}

	@Override
	public boolean isPostcommitOnly()
	{
		// Post-commit only, so change handling goes through resourceSetChanged and
		// transactionAboutToCommit contributes no command.
		return true;
	}

	@Override
	public boolean isPrecommitOnly()
	{
		return false;
	}

	@Override
	public void resourceSetChanged(ResourceSetChangeEvent event)
	{
		// rebuild the content on the UI thread
		Display.getDefault().asyncExec(new Runnable()
		{
			
			@Override
			public void run()
			{
				// Every committed transaction queues one full reload of all panels.
				reload();
			}
		});
		
	}

	@Override
	public Command transactionAboutToCommit(ResourceSetChangeEvent event) throws RollbackException
	{
		return null;
	}

}
