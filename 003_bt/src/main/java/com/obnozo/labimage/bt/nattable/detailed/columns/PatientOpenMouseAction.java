/*
 * Opens a patient database search dialog for the first selected row of a persistent NatTable. The
 * row is read from the strip list for strip tables and from the row's strip list for test tables.
 * The dialog opens only when the strip carries a patient that already exists in the database;
 * otherwise the click does nothing.
 */
package com.obnozo.labimage.bt.nattable.detailed.columns;

import com.obnozo.labimage.bt.dialogs.DatabaseSearchDialog;
import com.obnozo.labimage.bt.helper.external.LIHelperBtPatients;
import com.obnozo.labimage.bt.nattable.PersistentNatTable;
import com.obnozo.labimage.bt.nattable.detailed.edit.DetailedTestTable;
import com.obnozo.labimage.bt.nattable.detailed.edit.StripList;

import datamodelbt.AreaBtStrip;
import datamodelbt.AreaBtStripPatient;
import datamodelbt.Patient;

import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.ui.action.IMouseAction;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.ui.PlatformUI;

/**
 * Mouse action that opens a dialog for the patient of the selected row
 *
 */
public class PatientOpenMouseAction implements IMouseAction {

	@Override
	public void run(NatTable natTable, MouseEvent event) {
		// Each value stays null unless the table type and the selected row supply one, so the
		// final check then skips the dialog.
		int[] rows = null;
		AreaBtStrip areaBtStrip = null;
		Patient selectedPatient = null;

		if(natTable instanceof PersistentNatTable){
			rows = ((PersistentNatTable) natTable).getSelectedRows();
		}
		if(rows != null && rows.length > 0){
			if(natTable instanceof DetailedStripTable){
				// Only the first selected row is used, even when several are selected, and its
				// index is used directly as an index into the strip list.
				areaBtStrip = (AreaBtStrip) ((DetailedStripTable) natTable).getStrips2().get(rows[0]);
				if(areaBtStrip instanceof AreaBtStripPatient){
					selectedPatient = ((AreaBtStripPatient) areaBtStrip).getPatient();
				}
			}
			else if(natTable instanceof DetailedTestTable){
				StripList stripList = (StripList) ((DetailedTestTable)natTable).getRowList().get(rows[0]);
				// In test tables each row groups several strips, and only the first strip of the
				// group is checked for a patient.
				if(stripList.get(0) instanceof AreaBtStripPatient){
					selectedPatient = ((AreaBtStripPatient)stripList.get(0)).getPatient();
				}
			}
		}

		// open the dialog for the selected patient
		if(selectedPatient != null && LIHelperBtPatients.patientExistsInDb(selectedPatient)){
			// The active shell of the workbench display parents the dialog, and the return code of
			// open() is not used.
			DatabaseSearchDialog dialog = new DatabaseSearchDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell(), selectedPatient);
			dialog.open();
		}

	}
}
