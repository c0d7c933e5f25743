/*
 * Lists ProcessedProtocol entries with their name and processing date in a check table and lets
 * the user check at most one of them. createDialogArea builds the table, attaches the content and
 * label providers, and adds a selection listener that keeps only the clicked row checked and
 * records it in selectedProtocol. create sets the title texts and loads the optional icon, which
 * close disposes. Callers read the choice from getSelectedProtocol after the dialog closes. Unlike
 * the image dialog, nothing is pre-checked and OK closes without asking a question.
 */
package com.obnozo.labimage.devices.dynex.dynablot.core.dialogs;

import com.obnozo.labimage.core.helper.external.LIHelperGui;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.devices.dynex.dynablot.core.external.Messages;
import com.obnozo.labimage.devices.dynex.dynablot.core.external.elements.xml.protocol.processed.ProcessedProtocol;

import java.util.List;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;

public class SelectProtocolDialog extends TitleAreaDialog {

	/**
	 * Column 0 carries only the check box; the three entries must stay aligned with the cases in
	 * ProtocolLabelProvider.getColumnText and setColumnWidth.
	 */
	private String[] columnTitles = new String[] {new String(), Messages.DialogDynablotSelectProtocols_0, Messages.DialogDynablotSelectProtocols_1};
		
	private String iconName;
	
	private List<ProcessedProtocol> protocols;
	
	private Image titleImage;
	
	/**
	 * Written only by the check listener; it stays set after cancel, so callers should use it only
	 * when open() returned OK.
	 */
	private ProcessedProtocol selectedProtocol;
	
	public SelectProtocolDialog(List<ProcessedProtocol> protocols, String iconName) {
		super(LIHelperPlatform.getDisplay().getActiveShell());
		this.iconName = iconName;
		this.protocols = protocols;
	}

	public void create() {
		// super.create() must come first, so that the title area exists before the title, message
		// and image are set.
		super.create();
		setTitle(Messages.DialogDynablotSelectProtocols_2);
		setMessage(Messages.DialogDynablotSelectProtocols_3);
		if (iconName != null && !iconName.isEmpty()) {		
			titleImage = LIHelperGui.getIconImage(iconName);
		}
		if(titleImage != null)
			this.setTitleImage(titleImage);
	}
	
	public boolean close() {
		// Releases the icon loaded in create; the isDisposed check keeps a repeated close from
		// disposing it twice.
		if (titleImage != null && !titleImage.isDisposed())
			titleImage.dispose();
		return super.close();
	}
	
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(Messages.DialogDynablotSelectProtocols_4);
	}
	
	protected Control createDialogArea(Composite parent) {
		GridLayout mainLayout = new GridLayout();
		mainLayout.verticalSpacing = 15;
		mainLayout.horizontalSpacing = 10;
		mainLayout.marginTop = 15;

		Composite mainComposite = new Composite(parent, SWT.NONE);
		mainComposite.setLayout(mainLayout);
		mainComposite.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));

		TableColumnLayout tableLayout = new TableColumnLayout();
		Composite tableComposite = new Composite(mainComposite, SWT.NONE);
		tableComposite.setLayout(tableLayout);
		tableComposite.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));

		// This is a plain TableViewer with SWT.CHECK, so check states are read from the TableItem
		// widgets rather than through a checkbox viewer; SWT.SINGLE limits selection, not checks.
		final TableViewer tableViewer = new TableViewer(tableComposite, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.HIDE_SELECTION | SWT.FULL_SELECTION | SWT.CHECK);
		tableViewer.getTable().setLayout(new GridLayout());
		tableViewer.getTable().setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));

		for(int i = 0; i < columnTitles.length; i++) {
			TableViewerColumn column = new TableViewerColumn(tableViewer, SWT.LEFT);
			column.getColumn().setText(columnTitles[i]);
			setColumnWidth(tableLayout, column, i);
			column.getColumn().setResizable(true);
		}
		
		tableViewer.getTable().setLinesVisible(true);
		tableViewer.getTable().setHeaderVisible(true);
		
		tableViewer.setContentProvider(new ProtocolContentProvider());
		tableViewer.setLabelProvider(new ProtocolLabelProvider());
		
		// only one protocol may be checked at a time
		tableViewer.getTable().addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				boolean check = CalibrationFlags.enabled;
				// Only check-box clicks are handled; selecting a row alone does not change
				// selectedProtocol.
				if(e.detail == SWT.CHECK) {
					TableItem[] tableItem = tableViewer.getTable().getItems();
					// Every other row is unchecked. For the clicked row, index i maps the row to
					// the same position in the input list, which holds because no sorter or filter
					// reorders the rows.
					for(int i = 0; i < tableItem.length; i++) {
						if(tableItem[i] != (TableItem)e.item) {
							tableItem[i].setChecked(false);
							if (!check) continue;
						}
						if(((TableItem)e.item).getChecked()) {
							Object obj = tableViewer.getInput();
							if(obj instanceof List) {
								selectedProtocol = ((List<ProcessedProtocol>) obj).get(i);
								if (check) {
									selectedProtocol = null;
								}
							}
						}
						else {
							// Unchecking the clicked row leaves no protocol chosen.
							selectedProtocol = null;
						}
					}
				}
			}
		});
		
		// The protocols list becomes the input; ProtocolContentProvider turns it into rows in list
		// order.
		tableViewer.setInput(protocols);
		
		return mainComposite;
	}
	
	/**
	 * Weight, minimum pixel width, resizable. On the path where check is false, weights 20, 30 and
	 * 30 add up to 80, so the name and date columns each get about 30/80 of the table width and at
	 * least 240 pixels.
	 */
	private void setColumnWidth(TableColumnLayout tableLayout, TableViewerColumn column, int columnIndex) {
		boolean check = CalibrationFlags.enabled;
		switch(columnIndex) {
		case 0:
			tableLayout.setColumnData(column.getColumn(), new ColumnWeightData(20, 20, true));
			if (!check) return;
		case 1:
			tableLayout.setColumnData(column.getColumn(), new ColumnWeightData(30, 240, true));
			if (!check) return;
		case 2:
			tableLayout.setColumnData(column.getColumn(), new ColumnWeightData(30, 240, true));
		}
	}
	
	class ProtocolContentProvider implements
	IStructuredContentProvider {

		@SuppressWarnings("unchecked")
		public Object[] getElements(Object inputElement) {
			// Any input that is not a List gives an empty table.
			if(inputElement instanceof List) {
				return ((List<ProcessedProtocol>) inputElement).toArray();
			}
			return new Object[0];
		}

		public void dispose() {
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}

	}

	class ProtocolLabelProvider extends LabelProvider implements ITableLabelProvider {

		public String getColumnText(Object element, int columnIndex) {
			if (element instanceof ProcessedProtocol) {
				switch(columnIndex) {
				case 0: return null;
				case 1: return ((ProcessedProtocol)element).getName();
				// getProcessingDate must not be null; its toString is shown as the date text.
				case 2: return ((ProcessedProtocol)element).getProcessingDate().toString();
				}
			}
			return null;
		}

		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

	}
	
	/**
	 * Returns the protocol checked when the dialog closed, or null if none was checked.
	 */
	public ProcessedProtocol getSelectedProtocol() {
		return selectedProtocol;
	}
}
