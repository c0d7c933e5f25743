/*
 * Shows a table of string rows, one per line, and has the user leave through one of three buttons;
 * the id of the pressed button becomes the dialog's return code. Each row is drawn dark green when
 * its second and third cells are equal and red when they differ. The constructor loads a device
 * icon, create() shows it as the title image and close() disposes it. The standard button bar
 * stays empty; createDialogArea builds its own buttons, each carrying its id in widget data, and
 * buttonPressed stores that id and closes.
 */
package com.obnozo.labimage.core.diagram.calibration;

import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.device.LIHelperDevices;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;

import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class DeviceCalibrationCheckDialog extends TitleAreaDialog {

	/**
	 * Column headers; their count sets how many table columns are built, but applyColumnWeight
	 * only has sizes for indices 0 to 2, so a fourth title would get no column data.
	 */
	private String[] columnTitles = {
			Messages.DialogDeviceInstanceCalibrationCheck_0, 
			Messages.PreferencePageDevices_0, 
			Messages.PreferencePageDevices_3
	};

	/**
	 * Each array is one table row and must hold at least three entries, because getColumnText
	 * reads one entry per column and getForeground reads indices 1 and 2.
	 */
	private List<String[]> rows;
	/**
	 * Owned by this dialog and disposed in close(); it can be null, so create() and close() both
	 * check it.
	 */
	private Image deviceIcon;

	public DeviceCalibrationCheckDialog(List<String[]> rows, DeviceInstance instance) {
		super(LIHelperPlatform.getDisplay().getActiveShell());
		this.rows = rows;
		// The icon is found through the instance's device id; the instance must therefore resolve
		// to a device, or this line fails before the dialog opens.
		deviceIcon = LIHelperDevices.getDeviceIconFromDeviceId(LIHelperDevices.getDeviceFromDeviceInstance(instance).getId());
	}
	
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(Messages.DialogDeviceInstanceCalibrationCheck_1);
	}

	@Override
	public void create() {
		// super.create() has to run first, because the title area that setTitle, setMessage and
		// setTitleImage write to only exists afterwards.
		super.create();
		setTitle(Messages.DialogDeviceInstanceCalibrationCheck_2);
		setMessage(Messages.DialogDeviceInstanceCalibrationCheck_10);
		if(deviceIcon != null){
			setTitleImage(deviceIcon);
		}
	}

	@Override
	public boolean close() {
		// The isDisposed check keeps a repeated close() from disposing the image twice.
		if(deviceIcon != null && !deviceIcon.isDisposed()){
			deviceIcon.dispose();
		}
		return super.close();
	}
	
	/**
	 * Leaving this empty removes the usual OK and Cancel bar; the three buttons built in
	 * createDialogArea replace it.
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// no buttons should be created
	}

	@Override
	protected Control createDialogArea(Composite parent) {

		GridLayout gl = new GridLayout();
		gl.verticalSpacing = 15;
		gl.marginWidth = 10;
		gl.marginTop = 10;

		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(gl);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));

		Label description1 = new Label(composite, SWT.WRAP);
		description1.setText(Messages.DialogDeviceInstanceCalibrationCheck_3);
		// The 300-unit width hint makes the wrapping label break its text at a fixed width instead
		// of stretching the dialog to fit one long line.
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).hint(convertHorizontalDLUsToPixels(300), -1).applyTo(description1);

		GridData gd = new GridData(GridData.FILL_BOTH);
		TableColumnLayout tcl = new TableColumnLayout();

		// TableColumnLayout sizes the columns of the table inside its own composite, so the table
		// gets a separate holder composite.
		Composite cmp = new Composite(composite, SWT.NONE);
		cmp.setLayout(tcl);
		cmp.setLayoutData(gd);

		TableViewer tableViewer = new TableViewer(cmp, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.HIDE_SELECTION | SWT.BORDER);
		tableViewer.getTable().setLayout(new GridLayout(columnTitles.length, true));
		tableViewer.getTable().setLayoutData(new GridData(GridData.FILL_BOTH));
		TableViewerColumn tcol;
		for (int i = 0; i < columnTitles.length; i++) {
			tcol = new TableViewerColumn(tableViewer, SWT.LEFT);
			tcol.getColumn().setText(columnTitles[i]);
			applyColumnWeight(tcl, tcol, i);
			tcol.getColumn().setResizable(true);
		}

		tableViewer.getTable().setLinesVisible(true);
		tableViewer.getTable().setHeaderVisible(true);
		tableViewer.setContentProvider(new CalibrationContentProvider());
		tableViewer.setLabelProvider(new CalibrationLabelProvider());
		// Setting the input makes the viewer ask CalibrationContentProvider for its elements, and
		// that provider returns the rows field.
		tableViewer.setInput(rows);

		Label description2 = new Label(composite, SWT.WRAP);
		description2.setText(Messages.DialogDeviceInstanceCalibrationCheck_4);

		// Two columns give each row a button on the left and the label that explains it on the
		// right.
		GridLayout gl2 = new GridLayout(2, false);
		gl2.horizontalSpacing = 20;
		gl2.verticalSpacing = 15;
		
		Composite btnComposite = new Composite(composite, SWT.NONE);
		btnComposite.setLayout(gl2);
		btnComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

		Button updateBtn = new Button(btnComposite, SWT.PUSH);
		updateBtn.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// The id is kept in the button's data so the shared listener code can read it back from
		// the event source.
		updateBtn.setData(Integer.valueOf(256));
		updateBtn.setText(Messages.DialogDeviceInstanceCalibrationCheck_5);
		updateBtn.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Routing the click through buttonPressed makes open() return this button's id.
				buttonPressed(((Integer)((Button)e.getSource()).getData()).intValue());
			}
		});

		Label description3 = new Label(btnComposite, SWT.WRAP);
		description3.setText(Messages.DialogDeviceInstanceCalibrationCheck_6);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).hint(convertHorizontalDLUsToPixels(300), -1).applyTo(description3);


		Button dontupdateBtn = new Button(btnComposite, SWT.PUSH);
		dontupdateBtn.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		dontupdateBtn.setData(Integer.valueOf(257));
		dontupdateBtn.setText(Messages.DialogDeviceInstanceCalibrationCheck_7);
		dontupdateBtn.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				buttonPressed(((Integer)((Button)e.getSource()).getData()).intValue());
			}
		});

		Label description4 = new Label(btnComposite, SWT.WRAP);
		description4.setText(Messages.DialogDeviceInstanceCalibrationCheck_8);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).hint(convertHorizontalDLUsToPixels(300), -1).applyTo(description4);
		
		Button cancelBtn = new Button(btnComposite, SWT.PUSH);
		cancelBtn.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// Using CANCEL_ID gives this button the same return code as a standard dialog cancel.
		cancelBtn.setData(IDialogConstants.CANCEL_ID);
		cancelBtn.setText(IDialogConstants.CANCEL_LABEL);
		cancelBtn.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				buttonPressed(((Integer)((Button)e.getSource()).getData()).intValue());
			}
		});

		Label description5 = new Label(btnComposite, SWT.WRAP);
		description5.setText(Messages.DialogDeviceInstanceCalibrationCheck_9);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).hint(convertHorizontalDLUsToPixels(300), -1).applyTo(description5);

		composite.pack();
		
		return composite;
	}

	/**
	 * Columns get width in proportion to their weights (30, 25, 25), with minimum widths of 50,
	 * 100 and 100 pixels. For example, with 400 pixels free, column 0 gets 30/80 of it, 150
	 * pixels, and the other two get 125 each. Indices above 2 get no column data.
	 */
	private void applyColumnWeight(TableColumnLayout tcl, TableViewerColumn tcol, int index){

		switch(index){

		case 0:
			tcl.setColumnData(tcol.getColumn(), new ColumnWeightData(30, 50, true));
			break;

		case 1:
			tcl.setColumnData(tcol.getColumn(), new ColumnWeightData(25, 100, true));
			break;

		case 2:
			tcl.setColumnData(tcol.getColumn(), new ColumnWeightData(25, 100, true));
			break;

		default: break;
		}
	}

	@Override
	protected void buttonPressed(int buttonId) {
		// The return code is set before close() so that open() returns the pressed button's id.
		setReturnCode(buttonId);
		close();
	}
	
	
	/**
	 * Gives the cell text per column and one text colour for the whole row, worked out from the
	 * row's values.
	 */
	class CalibrationLabelProvider extends ColumnLabelProvider implements ITableLabelProvider, ITableColorProvider{

		@Override
		public String getColumnText(Object element, int index) {
			if (element instanceof String[]) {
				// The column index selects the array entry, so entry order in each row must match
				// columnTitles.
				return ((String[])element)[index];
			}
			// An element that is not a String[] shows as empty cells.
			return new String();
		}

		@Override
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		@Override
		public Color getForeground(Object element, int columnIndex) {
			if (element instanceof String[]) {
				String row[] = (String[])element;
				// For example, {"a", "1.2", "1.2"} is drawn dark green and {"a", "1.2", "1.3"}
				// red. The comparison is exact and case-sensitive, and a null second entry throws.
				return row[1].equals(row[2]) ? ColorConstants.darkGreen : ColorConstants.red;
			}
			return null;
		}

		@Override
		public Color getBackground(Object element, int columnIndex) {
			return null;
		}
	}

	class CalibrationContentProvider implements IStructuredContentProvider {

		@Override
		public Object[] getElements(Object inputElement) {
			// Ignores the viewer's input and always returns the current contents of the rows
			// field.
			return rows.toArray();
		}

		@Override
		public void dispose() {
			// nothing to do
		}

		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			// nothing to do
		}
	}
}
