/*
 * Shows a modal dialog that edits a list of strings belonging to a device instance, in a
 * single-column table with Add, Edit and Remove buttons beside it. Each button changes the
 * caller's list directly, then hands the same list back to the viewer so the table redraws. Add
 * and Edit collect the text through a NameInputDialog, which gets the current list and the icon.
 * The icon comes from the instance's containing Device when the dialog is built, and close()
 * disposes it. The constructor uses the display's active shell as the dialog's parent.
 */
package com.obnozo.labimage.core.diagram.calibration;

import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.device.LIHelperDevices;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.model.datamodelDevices.Device;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;

import java.util.List;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Nothing reverts the buttons' changes, so after the dialog closes the caller's list holds every
 * add, edit and removal, whichever button closed it.
 */
class DeviceInstanceSettingsDialog2 extends TitleAreaDialog {

	/**
	 * The caller's list itself, not a copy, so each button's change is immediately visible to the
	 * caller.
	 */
	private List<String> entries;
	private DeviceInstance instance;
	/**
	 * Stays null when the instance is not contained in a Device; otherwise this dialog owns it and
	 * disposes it in close().
	 */
	private Image icon;
	
	/**
	 * The number of titles sets the number of columns, and their indices are what configureColumn
	 * switches on.
	 */
	private String[] columnTitles = { Messages.DialogDevicesInstanceSettings_8};

	public DeviceInstanceSettingsDialog2(List<String> entries, DeviceInstance instance) {
		super(LIHelperPlatform.getDisplay().getActiveShell());
		this.entries = entries;
		this.instance = instance;
		// Only a Device container has an id to look up an icon with, so other containers leave the
		// dialog without a title image.
		if (this.instance.eContainer() instanceof Device) {
			this.icon = LIHelperDevices.getDeviceIconFromDeviceId(((Device) this.instance.eContainer()).getId());
		}
	}

	@Override
	public boolean close() {
		// The icon is released before the shell goes away; null is checked because the constructor
		// may never have set it.
		if (this.icon != null) {
			this.icon.dispose();
		}
		return super.close();
	}
	
	@Override
	protected Control createContents(Composite parent) {
		// The title area exists only after super.createContents, so the title, message and image
		// are set after that call.
		Control c = super.createContents(parent);
		setTitle(Messages.DialogDevicesInstanceSettings_9);
		setMessage(Messages.DialogDevicesInstanceSettings_10);
		if (this.icon != null) {
			setTitleImage(this.icon);
		}
		return c;
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		GridLayout layout = new GridLayout(2, false);
		layout.marginLeft = 15;
		layout.marginHeight = 15;
		layout.marginRight = 7;
		layout.verticalSpacing = 10;

		// Composite
		Composite dialogArea = new Composite(parent, SWT.NONE);
		dialogArea.setLayout(layout);
		// Fills horizontally but does not grab extra height; the table composite below takes the
		// space inside it.
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false);
		dialogArea.setLayoutData(gd);
		
		TableColumnLayout tableColumnLayout = new TableColumnLayout();
		Composite composite = new Composite(dialogArea, SWT.NONE);
		composite.setLayout(tableColumnLayout);
		// The table fills the left grid cell and the button column sits in the right one.
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		TableViewer tableViewer = new TableViewer(composite, SWT.FULL_SELECTION | SWT.HIDE_SELECTION | SWT.BORDER
				| SWT.V_SCROLL | SWT.H_SCROLL | SWT.SINGLE);
		tableViewer.getTable().setLayout(new GridLayout(columnTitles.length, false));
		tableViewer.getTable().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		for (int i = 0; i < columnTitles.length; i++) {
			TableViewerColumn column = new TableViewerColumn(tableViewer, SWT.LEFT);
			column.getColumn().setText(columnTitles[i]);
			configureColumn(tableColumnLayout, column, i);
			column.getColumn().setResizable(true);
		}
		
		tableViewer.getTable().setLinesVisible(true);
	    tableViewer.getTable().setHeaderVisible(true);
	    
	    tableViewer.setContentProvider(ArrayContentProvider.getInstance());
		// Entries are expected to be Strings; any other element shows as an empty cell instead of
		// failing.
		tableViewer.setLabelProvider(new ColumnLabelProvider(){

			@Override
			public String getText(Object element) {
				if (element instanceof String) {
					return (String)element;
				}
				return new String();
			}

		});
		// ArrayContentProvider takes the List as it is, one row per entry, in list order.
		tableViewer.setInput(entries);
		
		Composite composite2 = new Composite(dialogArea, SWT.NONE);
		composite2.setLayout(new GridLayout());
		composite2.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));

		Button addBtn = new Button(composite2, SWT.PUSH);
		addBtn.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		addBtn.setText(com.obnozo.labimage.core.helper.external.Messages.Add);
		addBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Starts with an empty name and passes the current entries.
				NameInputDialog dialog = new NameInputDialog(Messages.DialogDevicesInstanceSettings_11,
						Messages.DialogDevicesInstanceSettings_12, 
						new String(), entries, icon);
				if (dialog.open() == Window.OK) {
					entries.add(dialog.getName());
					// Setting the input again rebuilds the rows from the changed list, so the new
					// name appears as the last row.
					tableViewer.setInput(entries);
				}
			}
		});
		
		Button editBtn = new Button(composite2, SWT.PUSH);
		editBtn.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		editBtn.setText(com.obnozo.labimage.core.helper.external.Messages.Edit);
		editBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// getSelectionIndex returns -1 when no row is selected, and the size check keeps a
				// table that is out of step with the list from indexing past its end.
				int selectionIndex = tableViewer.getTable().getSelectionIndex();
				if (selectionIndex >= 0 && selectionIndex < entries.size()) {
					NameInputDialog dialog = new NameInputDialog(Messages.DialogDevicesInstanceSettings_13,
							Messages.DialogDevicesInstanceSettings_14, 
							entries.get(selectionIndex), entries, icon);
					if (dialog.open() == Window.OK) {
						// Replaces the entry in place, so it keeps its position in the list and
						// the table.
						entries.set(selectionIndex, dialog.getName());
						tableViewer.setInput(entries);
					}
				}
			}
		});
		
		Button removeBtn = new Button(composite2, SWT.PUSH);
		removeBtn.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		removeBtn.setText(com.obnozo.labimage.core.helper.external.Messages.Remove);
		removeBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				int selectionIndex = tableViewer.getTable().getSelectionIndex();
				if (selectionIndex >= 0 && selectionIndex < entries.size()) {
					// Later entries shift down by one, and the table is refilled to match.
					entries.remove(selectionIndex);
					tableViewer.setInput(entries);
				}
			}
		});
		return dialogArea;
	}

	/**
	 * Index 0 gets weight 100, a minimum width of 350 pixels and resizing enabled; any other index
	 * would get no column data.
	 */
	private void configureColumn(TableColumnLayout tableColumnLayout, TableViewerColumn column, int columnIndex) {
		switch(columnIndex) {
		case 0:
			tableColumnLayout.setColumnData(column.getColumn(), new ColumnWeightData(100, 350, true));
			break;
		}
	}
	

}
