/*
 * Lets the two columns of a calibration table be edited in place, where each row element is a
 * double array. Shown text comes from the row array, and a parsed edit is written into the flat
 * value list of the Calibration set as the viewer's input. Each write runs as a command on the
 * active editor's command stack. Because row r's pair sits at list positions 2r and 2r+1, the
 * selected row index picks the target.
 */
package com.obnozo.labimage.standardeditor.editor.calibration;

import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;
import com.obnozo.labimage.standardeditor.editor.external.Messages;

import java.text.DecimalFormatSymbols;

import org.eclipse.emf.common.command.AbstractCommand;
import org.eclipse.emf.edit.domain.IEditingDomainProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.ui.PlatformUI;

/**
 * Interne Hilfsklasse.
 */
class CalibrationValueEditingSupport extends EditingSupport {
	private TableViewer tableViewer;
	/**
	 * Fixed per instance; it chooses both the text shown and which list slot an edit writes.
	 */
	private final int columnIndex;
	private final String decimalPointText = ".";
	
	public CalibrationValueEditingSupport(final TableViewer viewer, final int columnIndex) {
		super(viewer);
		this.tableViewer = viewer;
		this.columnIndex = columnIndex;
	}

	@Override
	protected CellEditor getCellEditor(final Object element) {
		// Only columns 0 and 1 get a text editor; any other index returns null, so no editor
		// opens.
		switch (columnIndex) {
		case 0:
			return new TextCellEditor(((TableViewer)getViewer()).getTable());
		case 1: // Werte
			return new TextCellEditor(((TableViewer)getViewer()).getTable());
		}
		return null;
	}

	@Override
	protected boolean canEdit(final Object element) {
		return true;
	}

	@Override
	protected Object getValue(final Object element) {
		if (element instanceof double[]) {
			switch (columnIndex) {
			// A two-element row shows its first value rounded, e.g. 2.6 as "3".
			case 0: 
				// only if there is no y coordinate we display the array index (x coordinate)
				if(((double[])element).length == 2)
					return String.valueOf((int)Math.round(((double[])element)[0]));
				else
					return String.valueOf(((double[])element)[1]);
			case 1: // Werte
				// we use only the y coordinate value for display
				return String.valueOf(((double[])element)[1]);
			}
		}
		// Elements that are not double arrays show an empty string.
		return new String();
	}

	@Override
	protected void setValue(final Object element, final Object value) {
		if ((element instanceof double[]) && value instanceof String) {
			// Without an editing-domain editor the typed value is silently dropped.
			if (PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor() instanceof IEditingDomainProvider) {
				final IEditingDomainProvider provider = (IEditingDomainProvider)
						PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
				// Read before the command runs and captured by it; -1 means no selected row, so
				// nothing is written.
				final int selectionIndex = tableViewer.getTable().getSelectionIndex();
				if(!(value instanceof String))
					return;		// no value, no input	
				// get current decimal separator
				char decimalSeparator = DecimalFormatSymbols.getInstance().getDecimalSeparator();
				// With a comma locale, "1,5" becomes "1.5" and parses to 1.5.
				String decimalValue = (String) value;	// new value
				// replace the current decimal separator with "."
				if(decimalValue.contains(new String() + decimalSeparator))
					decimalValue = decimalValue.replace(new String() + decimalSeparator, decimalPointText);
				if(decimalValue.isEmpty())		// empty input is ignored
					return;
				try {
					final double parseDouble = Double.parseDouble(decimalValue);
					if (provider != null && provider.getEditingDomain() != null && provider.getEditingDomain().getCommandStack() != null) {
						// For selected row 3, column 0 writes slot 6, column 1 writes slot 7.
						provider.getEditingDomain().getCommandStack().execute(new AbstractCommand() {
							@Override
							public void execute() {
								if(columnIndex == 0) {
									if(selectionIndex > -1) { 
										((Calibration)(tableViewer).getInput()).getValues().set(selectionIndex*2, parseDouble);
										// When the flag is false, column 0 changes only the first
										// slot; otherwise it also writes the same number into the
										// second.
										if(CalibrationStandardSection.controlFlag == false)
											return;
									}
									else
										return;
								}
								if(columnIndex == 0 || columnIndex == 1) {
									if(selectionIndex > -1)
										((Calibration)(tableViewer).getInput()).getValues().set(selectionIndex*2+1, parseDouble);
								}
							}

							@Override
							public boolean canUndo() { 
								// Edits cannot be undone, and redo does nothing.
								return false;
							}

							@Override
							public void redo() { }

							@Override
							public boolean canExecute() {
								return true;
							}
						});
					}
				} catch (final NumberFormatException nfEx) {
					// Text that fails to parse leaves all values unchanged and only shows a
					// warning.
					MessageDialog.openWarning(PlatformUI.getWorkbench().getDisplay().getActiveShell(), 
							Messages.WerteSection_2, 
							Messages.WerteSection_3);
				}
				// Refresh also runs after a failed parse, so the cell falls back to the stored
				// value.
				this.getViewer().refresh();
			}
		}
	}
}
