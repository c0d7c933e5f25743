/*
 * Assigns the test chosen in the toolbar test model to strips of the active table, running one
 * ChangeStripTestCommand per strip. It uses the selected rows if there are any, otherwise all
 * strips. The strip list comes from the active detailed strip table or band table. Afterwards the
 * editor refresh is queued on the UI thread.
 */
package com.obnozo.labimage.bt.handlers;

import ca.odell.glazedlists.BasicEventList;

import com.obnozo.labimage.bt.editor.BtMultipageEditor;
import com.obnozo.labimage.bt.helper.external.LIHelperBtTests;
import com.obnozo.labimage.bt.nattable.detailed.columns.DetailedStripTable;
import com.obnozo.labimage.bt.nattable.detailed.data.DetailedBandTable;
import com.obnozo.labimage.bt.commands.emf.CommandExecutor;
import com.obnozo.labimage.bt.commands.emf.strip.ChangeStripTestCommand;
import com.obnozo.labimage.bt.toolbar.TestModel;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;

import datamodelbt.AreaBtStrip;

import java.util.Iterator;
import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.swt.widgets.Display;

public class RunTestsCommandHandler extends BtCommandHandler {

	@Override
	public Object toExecute(ExecutionEvent event) {
		
		int currentTestToAssign = TestModel.getInstance().getSelectionIndex();
		ILIEditor editor = LIEditorUtil.getLastEditor();
		
		if (editor instanceof BtMultipageEditor) {
			List<?> strips = null;
			if (((BtMultipageEditor) editor).getActiveTable() instanceof DetailedStripTable)
				strips = ((DetailedStripTable) ((BtMultipageEditor) editor).getActiveTable()).getStrips2();
			else if (((BtMultipageEditor) editor).getActiveTable() instanceof DetailedBandTable)
				strips = ((DetailedBandTable) ((BtMultipageEditor) editor).getActiveTable()).getStrips();
			
			String[] testNames = LIHelperBtTests.getTestNames();
			// Selection index 0 means no test. Index n picks testNames[n - 1], so index 3 assigns
			// the third name. An active table of another type leaves strips null, and nothing is
			// assigned.
			if (strips != null && (currentTestToAssign - 1) > -1 && testNames.length > 0) {
				String s = testNames[currentTestToAssign - 1];
				int[] selectedRows = ((BtMultipageEditor) editor).getActiveTable().getSelectedRows();
				List<?> workList = null;
				// Selected row numbers are used directly as positions in the strip list, so rows
				// [0, 2] collect the first and third strips.
				if (selectedRows.length > 0) {
					workList = new BasicEventList();
					for ( int i = 0; i < selectedRows.length; i++) {					
						((BasicEventList) workList ).add(strips.get(selectedRows[i]));
					}
				}
				else
					workList = strips;
				for ( Iterator<?> it = workList.iterator(); it.hasNext(); ) {
					AreaBtStrip strip = (AreaBtStrip) it.next();
					// The test is looked up by name again for every strip, and each change runs as
					// its own command.
					ChangeStripTestCommand command = new ChangeStripTestCommand(LIHelperBtTests.getTest(s), strip);
					CommandExecutor.execute2(command);
				}
			}
			// Display.getCurrent() returns a display only on the UI thread. The refresh is queued
			// even when no test was assigned.
			Display.getCurrent().asyncExec(new Runnable() {
				public void run() {
					((BtMultipageEditor) editor).refresh();
				}
			});
		}

		return null;
	}

}
