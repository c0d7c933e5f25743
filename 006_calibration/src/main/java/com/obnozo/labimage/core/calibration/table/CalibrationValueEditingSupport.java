/*
 * Lets the user edit calibration values in place in a table whose rows are pairs taken from a
 * Calibration's flat value list. The viewer's input must be a Calibration. A row's column 0 maps
 * to list index row*2 and column 1 to row*2+1. After a successful edit the list is changed
 * directly, the viewer is refreshed, and every registered refresh listener gets modelChanged.
 */
package com.obnozo.labimage.core.calibration.table;

import com.obnozo.labimage.core.calibration.external.LIEventListenerRefresh;
import com.obnozo.labimage.core.calibration.external.Messages;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.ui.PlatformUI;

/**
 * The Class CalibrationValueEditingSupport.
 */
public class CalibrationValueEditingSupport extends EditingSupport {
	
	/** The viewer. */
	private TableViewer viewer;
	
	/** The column index. */
	private final int columnIndex;
	
	/** The refresh listeners. */
	private List<LIEventListenerRefresh> refreshListeners = new ArrayList<LIEventListenerRefresh>();
	
	/**
	 * Instantiates a new calibration value editing support.
	 * 
	 * @param viewer the viewer
	 * @param columnIndex the column index
	 */
	public CalibrationValueEditingSupport(TableViewer viewer, int columnIndex) {
		// The viewer is also kept in a field because setValue reads the selected row and the input
		// from its table.
		super(viewer);
		this.viewer = viewer;
		this.columnIndex = columnIndex;
	}

	/**
	 * Adds the refresh listener.
	 * 
	 * @param listener the listener
	 */
	public void addRefreshListener(LIEventListenerRefresh listener) {
		refreshListeners.add(listener);
	}
	
	/**
	 * Removes the refresh listener.
	 * 
	 * @param listener the listener
	 */
	public void removeRefreshListener(LIEventListenerRefresh listener) {
		refreshListeners.remove(listener);
	}
	
	/**
	 * Notify refresh listeners.
	 */
	private synchronized void notifyRefreshListeners() {
		// Listeners are called in the order they were added.
		Iterator<LIEventListenerRefresh> it = refreshListeners.iterator();
		while(it.hasNext()) {
			it.next().modelChanged();
		}
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.EditingSupport#getCellEditor(java.lang.Object)
	 */
	protected CellEditor getCellEditor(Object element) {
		// Only columns 0 and 1 get a text editor; any other index returns null, so those columns
		// get no editor.
		switch(columnIndex){
			case 0	:	return new TextCellEditor(((TableViewer)getViewer()).getTable());
			case 1	:	return new TextCellEditor(((TableViewer)getViewer()).getTable());
			default		:	return null;
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.EditingSupport#canEdit(java.lang.Object)
	 */
	protected boolean canEdit(Object element) {
		return true;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.EditingSupport#getValue(java.lang.Object)
	 */
	protected Object getValue(Object element) {
		// Column 0 of a full pair is shown in the platform integer format, while a lone trailing
		// value is shown in full through String.valueOf.
		if(element instanceof double[]){
			switch(columnIndex){
				case 0	:	if(((double[])element).length==2){ return LIHelperPlatform.getIntegerFormat().format((((double[])element)[0])); }
							else{ return String.valueOf((((double[])element)[0])); }
				// A lone trailing value has no second entry, so column 1 falls through to the
				// empty string.
				case 1	:	if(((double[])element).length==2){ return String.valueOf((((double[])element)[1])); }
							break;
				default	:	break;
			};
		}
		return new String();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.EditingSupport#setValue(java.lang.Object, java.lang.Object)
	 */
	@SuppressWarnings("nls")
	protected void setValue(Object element, Object value) {
		if(element instanceof double[] && value instanceof String){
			// The target row comes from the table selection, not from element, so the write goes
			// to the selected row's pair.
			int row = viewer.getTable().getSelectionIndex();
			if(!(value instanceof String)){ return; }
			double convertedValue;
			try{			
				// Commas become dots, so a decimal comma parses; for example, "1,5" becomes 1.5.
				// Empty text returns with the value unchanged.
				String numString = ((String)value).replace(",", ".");
				if(!numString.isEmpty()) convertedValue = Double.parseDouble(numString);
				else return;
				switch(columnIndex){
					// For row 2, column 0 writes list index 4. A row of -1 means nothing is
					// selected, and nothing is written.
					case 0	: if(row>-1) ((Calibration)viewer.getInput()).getValues().set(row*2, convertedValue);
							  break;
					// The bound check skips column 1 on the last row of an odd-length list, where
					// index row*2+1 does not exist.
					case 1	: if(row>-1 && (row*2)+1 < ((Calibration)viewer.getInput()).getValues().size()) ((Calibration)viewer.getInput()).getValues().set((row*2)+1, convertedValue);
				}
			}catch(NumberFormatException ex){
				// Unparsable text shows a warning and returns before the refresh, so neither the
				// table nor the listeners are touched.
				MessageDialog.openWarning(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.DialogTwainCalibration_12, Messages.DialogTwainCalibration_13);
				return;
			}
			// The table is refreshed first, and then the listeners are notified of the model
			// change.
			getViewer().refresh();
			notifyRefreshListeners();
		}
	}
}
