/*
 * Cell editor for choosing a patient file. On activation it opens a file dialog at once, shows the
 * chosen path in a bordered label and commits straight away. Clicking the label opens the dialog
 * again. Commit validates the label text, and validation loads the file's patient count into the
 * edited row.
 */
package com.obnozo.labimage.bt.nattable.header;

import com.obnozo.labimage.bt.helper.external.LIHelperBtPatients;

import java.io.File;

import org.eclipse.nebula.widgets.nattable.edit.editor.AbstractCellEditor;
import org.eclipse.nebula.widgets.nattable.selection.SelectionLayer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PlatformUI;

public class FilePathCellEditor extends AbstractCellEditor{

	private Label valueLabel;
	/**
	 * Kept in a field so close can detach the same listener that activateCell added.
	 */
	private MouseAdapter mouseListener;
	private final String filterPath; 
	private final String[] filterExtensions;
	private final ItemTable rowModel;
	
	
	public FilePathCellEditor(ItemTable rowModel, String[] filterExtensions, String filterPath) {
		this.rowModel = rowModel;
		this.filterExtensions = filterExtensions;
		this.filterPath = filterPath;
	}
	
	public Object getEditorValue() {
		return null;
	}

	public void setEditorValue(Object value) {
	}

	public void setCanonicalValue(Object canonicalValue) {
	}

	public Object getCanonicalValue() {
		// The label text is the value; before activation, or once the label is disposed, there is
		// none.
		if(valueLabel != null && !valueLabel.isDisposed()) {
			return valueLabel.getText();
		}
		return null;
	}

	public Control getEditorControl() {
		return null;
	}

	public Control createEditorControl(Composite parent) {
		return null;
	}
	
	protected Control activateCell(Composite parent, Object originalCanonicalValue) {
		valueLabel = new Label(parent, SWT.BORDER);
			
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.grabExcessHorizontalSpace = true;
		valueLabel.setLayoutData(gd);	
		
		// SWT's FileDialog.open blocks until the dialog closes, so the first choice is committed
		// before the listener is attached and the label is returned.
		openFileDialog(originalCanonicalValue);
		
		valueLabel.addMouseListener(mouseListener = new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				openFileDialog(originalCanonicalValue);
			}
		});
		
		return valueLabel;
	}

	@Override
	public boolean validateCanonicalValue(Object canonicalValue) {
		// Loading the file happens here, before the usual checks, so the row's sample range is set
		// whenever a path is committed. The value must not be null.
		loadPatientFile(canonicalValue.toString());
		
		return super.validateCanonicalValue(canonicalValue);
	}
	
	private void loadPatientFile(String path) {
		File patientFile = new File(path);
		if(patientFile.exists()) {
			// getRowIndex gives the edited cell's row, used directly as a list index. A file with
			// 12 patients sets sampleCount 1 and endSample 12. A count of 0 or less leaves the row
			// as it is, but the parent is laid out again either way.
			BtSummaryRow row = rowModel.getRows().get(getRowIndex());
			int patients = LIHelperBtPatients.readPatientCountFromFile(path);

			if(patients > 0) {
				row.setSampleCount(1);
				row.setEndSample(patients);
			}
			rowModel.getParent().layout();
		}
	}
	
	
	/**
	 * Opens a standard file dialog to select a patient list and commits
	 * the selected path, or an empty string if no file was selected.
	 */
	private void openFileDialog(Object originalCanonicalValue) {
		FileDialog dialog = new FileDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell(), SWT.OPEN);
		
		if(filterExtensions != null) {
			dialog.setFilterExtensions(filterExtensions);
		}
		if(filterPath != null) {
			dialog.setFilterPath(filterPath);
		}
		
		String result = dialog.open();
		if(result != null) {
			valueLabel.setText(result);
		}
		else {
			valueLabel.setText(""); //$NON-NLS-1$
		}
		// The label is set before committing because commit reads the value back through
		// getCanonicalValue.
		commit(SelectionLayer.MoveDirectionEnum.NONE, false);
	}
	
	@Override
	public void close() {
		super.close();
		// super.close runs first; afterwards only the label is detached and disposed here.
		if(!valueLabel.isDisposed()) {
			valueLabel.removeMouseListener(mouseListener);
			valueLabel.dispose();
		}
	}
}
