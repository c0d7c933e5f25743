/*
 * Builds a preference page that shows a read-only preference value above a table of size
 * calibrations with a remove button. The constructor binds the page to the workbench preference
 * store and registers a listener that copies a watched preference into the value field while that
 * field is alive. createFieldEditors fills the table through LIHelperCalibrationSize and the
 * content and label providers. When the calibration database is read-only, a red notice takes a
 * grid cell and removal is disabled.
 */
package com.obnozo.labimage.core.calibration.d;

import com.obnozo.labimage.core.calibration.external.LIHelperCalibrationSize;
import com.obnozo.labimage.core.calibration.external.Messages;
import com.obnozo.labimage.core.calibration.helper.HelperCalibration;
import com.obnozo.labimage.core.db.external.utility.LIHelperDatabase;

import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

/**
 * <p>
 * Preference page listing the size calibrations
 * </p>
 * 
 */
public class CalibrationSizePreferencePage extends FieldEditorPreferencePage implements
		IWorkbenchPreferencePage {
	//Column titles
	private String[] columnTitles = { Messages.PreferencePageCalibrationSize_0, Messages.PreferencePageCalibrationSize_1, com.obnozo.labimage.core.helper.external.Messages.Unit,Messages.PreferencePageCalibrationSize_2,Messages.PreferencePageCalibrationSize_4 };
	
	/**
	 * Created in createFieldEditors and written by the store listener, which may fire before
	 * creation or after disposal.
	 */
	private Text valueText;
	
	public static boolean layoutFlag;
	
	/**
	 * Preference whose value fills the field when the page is built.
	 */
	private static final String preferenceKey = decode("", 59, 31, 81, 22, 30);
	
	// Preference watched by the change listener
	private static final String observedPreferenceKey = decode("", 4, 103, 35, 106, 58);
	
	/**
	 * Reverses the XOR obfuscation of a string constant, using the five key values in turn.
	 */
	private static String decode(String text, int key0, int key1, int key2, int key3, int key4) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = key0;
					break;
				case 1:
					key = key1;
					break;
				case 2:
					key = key2;
					break;
				case 3:
					key = key3;
					break;
				default:
					key = key4;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	public CalibrationSizePreferencePage() {
		super();
		noDefaultAndApplyButton();
		// Must come before the listener is added, because the listener is registered on
		// getPreferenceStore().
		setPreferenceStore(PlatformUI.getPreferenceStore());
		getPreferenceStore().addPropertyChangeListener(new IPropertyChangeListener() {
			
			@Override
			public void propertyChange(PropertyChangeEvent event) {
				// An identity comparison: it matches only when the event carries the same String
				// instance as this interned key.
				if (event.getProperty() == observedPreferenceKey) {
					if (!event.getOldValue().equals(event.getNewValue())) {
						// The field is null before createFieldEditors runs and disposed after the
						// page closes; both cases are skipped.
						if (valueText != null && !valueText.isDisposed()) {
							// Reads the watched key again from the store instead of using the
							// event's new value.
							valueText.setText(getPreferenceStore().getString(observedPreferenceKey));
						}
					}
				}
			}
		});
		
		int _count = HelperCalibration.objectCount;
		
		if(_count != 0) {
			layoutFlag = !layoutFlag;
		}
	}
	
	@Override
	protected void createFieldEditors() {
		boolean _flag = layoutFlag;
		
		Composite parent = getFieldEditorParent();
		// Three cells per row: the label, an optional read-only notice, and the value field; the
		// label spans two cells when no notice takes the middle one.
		GridLayout gridLayout = new GridLayout(3, false);
		parent.setLayout(gridLayout);
		GridData composite1GridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		parent.setLayoutData(composite1GridData);
		
		GridData labelTextGridData = new GridData(SWT.FILL, SWT.CENTER, false, false);
		
		Label text = new Label(parent, SWT.NONE);
		text.setText(Messages.PreferencePageCalibrationTwain_0);
		
		// Without layoutFlag, the notice fills the middle cell and the label keeps a span of one.
		if(LIHelperDatabase.isDeviceCalibrationDatabaseReadOnly()) {
			Label readOnlyInfo = new Label(parent, SWT.NONE); 
			readOnlyInfo.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_RED));
			readOnlyInfo.setText(Messages.PreferencePageCalibrationSize_5);
			
			if(_flag) {
				int _countHelper = HelperCalibration.objectCount + 1;
				HelperCalibration.objectCount = _countHelper;
				
				labelTextGridData.horizontalSpan = 2;
			}
		} else {
			labelTextGridData.horizontalSpan = 2;
		}
		
		text.setLayoutData(labelTextGridData);
		
		valueText = new Text(parent, SWT.BORDER | SWT.READ_ONLY);
		GridData comboGridData = new GridData(SWT.FILL, SWT.FILL, true, false);
		
		valueText.setLayoutData(comboGridData);
		// The initial text comes from preferenceKey; later updates come from observedPreferenceKey
		// through the listener.
		valueText.setText(getPreferenceStore().getString(preferenceKey));
		
		GridData composite1LayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		// Spans all three columns, so the table and button area take a full row below the value
		// field.
		composite1LayoutData.horizontalSpan = 3;
		
		Composite composite1 = new Composite(parent, SWT.NONE);
		GridLayout composite1Layout = new GridLayout(2, false);
		composite1.setLayout(composite1Layout);
		composite1.setLayoutData(composite1LayoutData);
		
		Composite tableComposite = new Composite(composite1, SWT.NONE);

		// Sizes the columns from the ColumnWeightData that setColumnWidth assigns, so it must be
		// the layout of the table's parent.
		TableColumnLayout layout = new TableColumnLayout();
		tableComposite.setLayout(layout);
		tableComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		final TableViewer tableViewer = new TableViewer(tableComposite, SWT.FULL_SELECTION | SWT.BORDER);
		Table table = tableViewer.getTable();
		
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		
		for (int i = 0; i < columnTitles.length; i++) {
			TableViewerColumn column = new TableViewerColumn(tableViewer, SWT.RIGHT);
			column.getColumn().setText(columnTitles[i]);
			setColumnWidth(layout, column, i);

			column.getColumn().setResizable(true);
		}

		tableViewer.setContentProvider(new CalibrationSizeContentProvider());
		tableViewer.setLabelProvider(new CalibrationSizeLabelProvider());
		// The same call reloads the input after a removal.
		tableViewer.setInput(LIHelperCalibrationSize.getCalibrationsSizeWithOwnSession());

		Composite buttonComposite = new Composite(composite1, SWT.NONE);
		GridLayout buttonCompositeLayout = new GridLayout();
		buttonComposite.setLayout(buttonCompositeLayout);
		GridData buttonCompositeLayoutData = new GridData(SWT.CENTER, SWT.FILL, false, true);
		buttonComposite.setLayoutData(buttonCompositeLayoutData);
		
		Button removeButton = new Button(buttonComposite, SWT.PUSH);
		GridData buttonGridData = new GridData(SWT.CENTER, SWT.CENTER, false, false);
		removeButton.setLayoutData(buttonGridData);
		removeButton.setText(Messages.DialogTwainCalibration_4);
		removeButton.setEnabled(!LIHelperDatabase.isDeviceCalibrationDatabaseReadOnly());
		
		removeButton.addSelectionListener(new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Removes first, then resets the input so the table matches the database; the
				// selection, possibly empty, is passed unchanged.
				LIHelperCalibrationSize.removeCalibrationSize(tableViewer.getSelection());
				tableViewer.setInput(LIHelperCalibrationSize.getCalibrationsSizeWithOwnSession());
			}
		});
	}
	
	/**
	 * With layoutFlag clear, column 0 gets weight 30 and a 120-pixel minimum, and columns 1 to 4
	 * get weight 20 and a 100-pixel minimum, so column 0 receives 30/110 of spare width. Indexes
	 * outside 0 to 4 set nothing.
	 */
	private void setColumnWidth(TableColumnLayout layout, TableViewerColumn column, int colIndex) { 
		boolean _flag = layoutFlag;
		// With the flag set, each case falls through to the following ones
		switch (colIndex) {
		case 0:
			layout.setColumnData(column.getColumn(), new ColumnWeightData(30, 120, true));
			if (!_flag) {
				return;
			}
		case 1:
			layout.setColumnData(column.getColumn(), new ColumnWeightData(20, 100, true));
			if (!_flag) {
				return;
			}
		case 2:
			layout.setColumnData(column.getColumn(), new ColumnWeightData(20, 100, true));
			if (!_flag) {
				return;
			}
		case 3:
			layout.setColumnData(column.getColumn(), new ColumnWeightData(20, 100, true));
			if (!_flag) {
				return;
			}
		case 4:
			layout.setColumnData(column.getColumn(), new ColumnWeightData(20, 100, true));
			break;
		}
	}
	
	@Override
	public void init(IWorkbench workbench) {}
	
}
