/*
 * Shows a checkable table of delimited text rows so the user can pick rows, and after closing
 * hands back the text of the checked rows through getSelectedItems. Each row is split into columns
 * with a separator read from the plug-in preference store. Columns are headed by the given column
 * spec or by numbered titles built from the first row, after a leading 1-based row-number column.
 * With a BtSummaryRow, the dialog also shows range statistics and the text from
 * buildMissingRanges, and pre-checks part of that range. A check-all box and from/to spinners then
 * rewrite the check state; createDialogArea must run before close, which reads the table it
 * builds.
 */
package com.obnozo.labimage.bt.dialogs;

import com.obnozo.labimage.bt.ActivatorBt;
import com.obnozo.labimage.bt.commands.emf.EmfCommandFlags;
import com.obnozo.labimage.bt.dialogs.external.LIAbstractDialogBt;
import com.obnozo.labimage.bt.external.Messages;
import com.obnozo.labimage.bt.nattable.header.BtSummaryRow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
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
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;

@SuppressWarnings("restriction")
public class SelectPatientsDialog extends LIAbstractDialogBt {
	private TableViewer tableViewer;

	/**
	 * The records shown, one per table item; each is a separator-joined line, and the list is also
	 * the viewer input, so its order gives the row numbers.
	 */
	private final List<String> rows;
	/**
	 * Separator-joined column titles; when null, createDialogArea replaces it with numbered titles
	 * sized to the first row.
	 */
	private String columnSpec;
	/**
	 * Filled by close with the toString of each checked item's data; empty until then.
	 */
	private List<String> selectedItems;

	/** if specified, the range of rows which should initially be checked */
	private final BtSummaryRow rangeData;

	/**
	 * Bounds of the checked block, 1-based; both run from 1 to rows.size().
	 */
	private Spinner fromSpinner;
	private Spinner toSpinner;

	public SelectPatientsDialog(final List<String> rows, final String columnSpec) {
		this(rows, columnSpec, null);
	}

	/**
	 * Parents the dialog to the active shell of the workbench display, so it must be built on the
	 * UI thread.
	 */
	public SelectPatientsDialog(final List<String> rows, final String columnSpec, final BtSummaryRow rangeData) {
		super(PlatformUI.getWorkbench().getDisplay().getActiveShell());
		this.rows = rows;
		this.columnSpec = columnSpec;
		this.rangeData = rangeData;
		selectedItems = new ArrayList<String>();
	}

	@Override
	public boolean close() {
		// Reads the check state before super.close, because that call disposes the dialog's
		// widgets and the table items with them.
		for(TableItem item : tableViewer.getTable().getItems()) {
			if(item != null && item.getChecked()) {
				selectedItems.add(item.getData().toString());
			}
		}

		return super.close();
	}

	@Override
	protected void configureShell(final Shell parent) {
		parent.setText(Messages.DialogBtSelectPatients_0);
		super.configureShell(parent);
	}

	@Override
	protected boolean isResizable() {
		return true;
	}
	
	/**
	 * Builds the text for rows from startRow to endRow whose index is absent from the owner's
	 * values, after those values are shifted past the range; runs of missing indexes are joined
	 * into entries.
	 */
	private String buildMissingRanges() {
		int lowerBound = Integer.MIN_VALUE;
		
		String result = Messages.DialogBtSelectPatients_2;
		
		final Map<String, String> valuesByName = StripTemplateDialog.loadValuesByName(rangeData.getOwner());
		
		for (final String name : valuesByName.keySet()) {
			String updatedString = new String();
			
			for (final String part: valuesByName.get(name).split("")) {
				if (part.startsWith("")) {
					// Each numeric part is moved past the range: with endRow 10, part "2" becomes
					// 13. A part that reaches this line but is not an int makes parseInt throw,
					// and the exception leaves createDialogArea.
					updatedString += Integer.toString(rangeData.getEndRow() + 1 + Integer.parseInt(part));
				} else {
					updatedString += part + "";
				}
			}
			
			// drop the trailing character
			if (updatedString.endsWith("")) {
				updatedString = updatedString.substring(0, updatedString.length() - 1);
			}
			
			valuesByName.put(name, updatedString);
		}
		
		// lowerBound holds the last missing index seen, and Integer.MIN_VALUE means none yet. The
		// first missing index is written out. One directly after the previous missing index only
		// advances lowerBound, so missing 4 and 5 leave just 4 written. A missing index after a
		// gap starts a new entry behind the constants[2] separator, and endRow is written whenever
		// it is missing.
		for (int index = rangeData.getStartRow(); index <= rangeData.getEndRow(); index++) {
			if (!valuesByName.values().contains(new Integer(index).toString())) {
				if (lowerBound == Integer.MIN_VALUE) {
					lowerBound = index;
					result += index;
				} else if (index == rangeData.getEndRow()) {
					result += index;
				} else if (lowerBound == index - 1) {
					lowerBound = index;
					
					if (!result.endsWith("")) {
						result += "";
					}
				} else {
					if (result.endsWith(SelectPatientsDialog.constants[2])) {
						result += index;
					} else {
						result += SelectPatientsDialog.constants[2] + index;
					}

					lowerBound = index;
				}
			} else {
				// A present index may close an open run by writing the index before it.
				if (result.endsWith("")) {
					result += (index - 1);
				}
			}
		}
		
		return result;		
	}

	@SuppressWarnings("boxing")
	private void addLabelPair(final Composite composite, final String label, final String value, final Color color) {
		Label w1 = new Label(composite, SWT.NONE);
		if (color != null) {
			w1.setForeground(ColorConstants.red);
		}
		w1.setText(label);
		w1 = new Label(composite, SWT.NONE);
		if (color != null) {
			w1.setForeground(ColorConstants.red);
		}
		w1.setText(value);
	}

	/**
	 * Set by the static block at the end of the class. Index 0 is the dialog id, index 1 the
	 * preference key for the field separator, and index 2 the separator between entries of the
	 * missing-range text.
	 */
	private static final String[] constants;

	@Override
	protected Control createDialogArea(final Composite parentShell) {
		final Composite container = new Composite(parentShell, SWT.NONE);
		container.setLayout(new GridLayout(2, false));
		container.setLayoutData(new GridData(GridData.FILL_BOTH));

		// Spans both grid columns; it is used for the statistics block.
		GridData gridData = new GridData();
		gridData.horizontalSpan = 2;

		// add the check all button
		addCheckAllButton(container);

		final Composite statistics;

		if (rangeData != null) {
			// report some statistics about the range, including the missing ranges
			final int total = rangeData.getEndRow() - rangeData.getStartRow() + 1;
			// Computed as endSample - sampleCount + 1 and shown under the first statistics label.
			final int finalCount = rangeData.getEndSample() - rangeData.getSampleCount() + 1;
			// Shown as returned by StripTemplateDialog.countNumericValues, the same count that
			// checkItemsInRange subtracts from endRow.
			final int nonNumerics = StripTemplateDialog.countNumericValues(rangeData.getOwner());

			statistics = new Composite(container, SWT.NONE);
			statistics.setLayoutData(gridData);
			statistics.setLayout(new GridLayout(2, false));

			addLabelPair(statistics, Messages.DialogBtSelectPatients_3, Integer.toString(finalCount), null);
			addLabelPair(statistics, Messages.DialogBtSelectPatients_4, Integer.toString(nonNumerics), null);
			addLabelPair(statistics, Messages.DialogBtSelectPatients_5, Integer.toString(total), null);
			addLabelPair(statistics, Messages.DialogBtSelectPatients_6, buildMissingRanges(), ColorConstants.red);
		}

		// SWT.CHECK gives each item a check box, which close and the check helpers read and set.
		tableViewer = new TableViewer(container, SWT.CHECK | SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL);
		tableViewer.getTable().setHeaderVisible(true);
		tableViewer.getTable().setLinesVisible(true);

		// Leading column with an empty title that holds the row number, so data field n lands in
		// column n + 1.
		final TableViewerColumn col = new TableViewerColumn(tableViewer, SWT.NONE);
		col.getColumn().setWidth(100);
		col.getColumn().setResizable(true);
		col.getColumn().setText(new String());

		if (columnSpec == null) {
			columnSpec = new String();

			if (rows != null && !rows.isEmpty()) {
				// Adds one numbered title, followed by the separator, for each field of the first
				// row: a row with 3 fields yields titles numbered 1 to 3. Pattern.quote makes the
				// separator match literally rather than as a regex.
				for (int i = 0; i < rows.get(0).split(Pattern.quote(ActivatorBt.getDefault().getPreferenceStore().getString(SelectPatientsDialog.constants[1]))).length; i++) {
					columnSpec += Messages.PreferencePageBtImportLims_5 + " " + (i + 1) + ActivatorBt.getDefault().getPreferenceStore().getString(SelectPatientsDialog.constants[1]);
				}
			}
		}

		// One table column for each title in columnSpec, after the row-number column.
		for (final String column : columnSpec.split(Pattern.quote(ActivatorBt.getDefault().getPreferenceStore().getString(SelectPatientsDialog.constants[1])))) {
			final TableViewerColumn colX = new TableViewerColumn(tableViewer, SWT.NONE);
			colX.getColumn().setWidth(100);
			colX.getColumn().setResizable(true);
			colX.getColumn().setText(column);
		}

		tableViewer.getTable().setLayoutData(new GridData(GridData.FILL_BOTH));
		tableViewer.setContentProvider(new ArrayContentProvider());
		tableViewer.setLabelProvider(new ITableLabelProvider() {
			private static final String splitPreferenceKey = "";

			@Override
			public void removeListener(final ILabelProviderListener labelProviderListener) { }

			@Override
			public boolean isLabelProperty(final Object arg0, final String arg1) { return false; }

			@Override
			public void dispose() { }

			@Override
			public void addListener(final ILabelProviderListener labelProvider) { }

			@Override
			public String getColumnText(final Object originalObject, final int index) {
				switch (index) {
					// The row number comes from the item's position in rows, found by reference
					// equality, so a string object that occurs twice gets the number of its first
					// position; the lookup scans the list for every cell.
					case 0: return String.valueOf(indexOf(rows, originalObject) + 1);
					default:
						// Splits with the separator stored under this provider's own key; a row
						// with fewer fields than columns gets empty cells.
						final String[] items = originalObject.toString().split(Pattern.quote(ActivatorBt.getDefault().getPreferenceStore().getString(splitPreferenceKey)));
						if ((index - 1) >= items.length) {
							return new String();
						} else {
							return items[index - 1];
						}
				}
			}

			private int indexOf(final List<String> rows, final Object originalObject) {
			    for (int index = 0; index < rows.size(); index++) {
			        if (rows.get(index) == originalObject) {
			            return index;
			        }
			    }

			    return -1;
			}

			@Override
			public Image getColumnImage(final Object arg0, final int arg1) { return null; }
		});

		tableViewer.setInput(rows);

		// With a summary row, part of its range is checked, and then every row when
		// BtFileListDialog.allowDuplicates is set; without one, every row starts checked.
		if (rangeData != null) {
			checkItemsInRange(rangeData);

			if (BtFileListDialog.allowDuplicates) {
				setAllChecked(true);
			}
		} else {
			setAllChecked(true);
		}

		final Composite spinners = new Composite(container, SWT.NONE);
		spinners.setLayout(new GridLayout());
		GridData spinnersData = new GridData(GridData.FILL_VERTICAL);
		spinnersData.verticalAlignment = GridData.VERTICAL_ALIGN_BEGINNING;
		spinners.setLayoutData(spinnersData);

		gridData = new GridData(GridData.FILL_HORIZONTAL);
		Label label = new Label(spinners, SWT.NONE);
		label.setText(Messages.DBQueryFilterCompositeProvider_from);

		fromSpinner = new Spinner(spinners, SWT.BORDER);
		fromSpinner.setMinimum(1);
		fromSpinner.setMaximum(rows.size());
		fromSpinner.setSelection(1);

		label = new Label(spinners, SWT.NONE);
		label.setText(Messages.DBQueryFilterCompositeProvider_to);

		toSpinner = new Spinner(spinners, SWT.BORDER);
		toSpinner.setMinimum(1);
		toSpinner.setMaximum(rows.size());
		toSpinner.setSelection(rows.size());

		// Each change unchecks all rows, then checks rows from..to inclusive when from is not
		// above to: from 2 and to 4 check table indexes 1 to 3. When from exceeds to, no row stays
		// checked.
		fromSpinner.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent arg0) {
				setAllChecked(false);

				if (fromSpinner.getSelection() <= toSpinner.getSelection()) {
					setCheckedRange(fromSpinner.getSelection() - 1, toSpinner.getSelection(), true);
				}
			}
		});

		// Same rule as the from spinner, so either bound can be moved first.
		toSpinner.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent arg0) {
				setAllChecked(false);

				if (fromSpinner.getSelection() <= toSpinner.getSelection()) {
					setCheckedRange(fromSpinner.getSelection() - 1, toSpinner.getSelection(), true);
				}
			}
		});

		// Flips the shared static flag after this dialog has applied its initial check state, so
		// the new value reaches later readers of the flag, not this dialog's initial checks.
		if (EmfCommandFlags.enabled) {
			BtFileListDialog.allowDuplicates = !BtFileListDialog.allowDuplicates;
		}

		return container;
	}

	private void addCheckAllButton(final Composite container) {
		// Starts selected; toggling it checks or unchecks every row, overriding any range or
		// spinner state.
		final Button checkAll = new Button(container, SWT.CHECK);
		checkAll.setSelection(true);
		checkAll.setText(Messages.DialogBtSelectPatients_7);
		checkAll.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));

		checkAll.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent arg0) {
				setAllChecked(checkAll.getSelection());
			}
		});
	}

	private void setAllChecked(final boolean checked) {
		// Covers every item, from index 0 up to the item count, exclusive.
		setCheckedRange(0, tableViewer.getTable().getItemCount(), checked);
	}

	private void checkItemsInRange(final BtSummaryRow rangeData) {
		for (int i = 0; i < tableViewer.getTable().getItemCount(); i++) {
			// Checks 0-based item i when row i + 1 is at least startRow and i is below endRow
			// minus countNumericValues: startRow 3, endRow 10 and a count of 2 check rows 3 to 8.
			// Items outside that span keep their state.
			if ((i + 1 >= rangeData.getStartRow()) && (i < rangeData.getEndRow() - StripTemplateDialog.countNumericValues(rangeData.getOwner()))) {
				tableViewer.getTable().getItems()[i].setChecked(true);
			}
		}
	}

	private void setCheckedRange(final int from, final int to, final boolean checked) {
		// from is inclusive and to is exclusive, both 0-based; an index past the item count
		// throws.
		for (int i = from; i < to; i++) {
			tableViewer.getTable().getItems()[i].setChecked(checked);
		}
	}

	/**
	 * Returns the list itself, not a copy, as filled by close.
	 */
	public List<String> getSelectedItems() {
		return selectedItems;
	}

	protected String getDialogId() {
		return constants[0];
	}

	static {
		// Runs when the class is initialized, before any instance exists, so constants is set
		// before the constructor or getDialogId reads it.
		final String[] encoded = new String[3];
		encoded[0] = "";
		encoded[1] = "";
		encoded[2] = "";
		constants = encoded;
	}
}
