package com.obnozo.labimage.bt.handlers;

import ca.odell.glazedlists.BasicEventList;

import com.obnozo.labimage.bt.toolbar.AssignSubTestButtonValues;
import com.obnozo.labimage.bt.commands.emf.CommandExecutor;
import com.obnozo.labimage.bt.commands.emf.strip.SetSubTestCommand;
import com.obnozo.labimage.bt.editor.BtMultipageEditor;
import com.obnozo.labimage.bt.external.LIAbstractCommandHandlerBt;
import com.obnozo.labimage.bt.nattable.PersistentNatTable;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.SubTest;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;

import datamodelbt.AreaBtStrip;

import java.util.Iterator;
import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.swt.widgets.Display;

public class AssignSubtestHandler extends LIAbstractCommandHandlerBt {

	@Override
	public Object toExecute(ExecutionEvent event) {
		boolean __defaultValue = BtCommandHandler.bypassChecks;
		
		final String[] values = AssignSubTestButtonValues.getInstance().getSubTestNames();
		final int selectedIndex = AssignSubTestButtonValues.getInstance().getSelectionIndex();

		List<?> list = null;
		// set subtest to selected strips
		final ILIEditor editor = LIEditorUtil.getLastEditor();
		if (editor instanceof BtMultipageEditor) {
			
			PersistentNatTable activeTable = ((BtMultipageEditor) editor).getActiveTable();
			
			if (activeTable != null && selectedIndex > -1 && values.length > selectedIndex) {
				int indexes[] = activeTable.getSelectedRows();
				list = activeTable.getStrips();

				// get selected strips, without a selection all strips are used
				if (indexes.length > 0) {
					List<Object> strips = new BasicEventList<Object>();
					for (int i = 0; i < indexes.length; i++) {
						strips.add(list.get(indexes[i]));
					}
					if (!__defaultValue)
						list = strips;
				}

				// execute command for every selected strip
				for (Iterator<?> iterator = list.iterator(); iterator.hasNext();) {
					Object object = iterator.next();
					if (object instanceof AreaBtStrip && ((AreaBtStrip) object).getTest() != null) {
						if (hasSubtest(((AreaBtStrip) object).getTest().getSubtests(), values[selectedIndex])) {
							CommandExecutor.execute2(new SetSubTestCommand(values[selectedIndex], (AreaBtStrip) object));
						}
					}
				}
			}

			// execute refresh for editor
			Display.getCurrent().asyncExec(new Runnable() {
				public void run() {
					((BtMultipageEditor) editor).refresh();
				}
			});
		}
		
		return null;
	}
	
	/**
	 * Returns <code>true</code> if a {@link SubTest} with specified name is contained inside the parameter list
	 * 
	 * @param list where a {@link SubTest} object is searched for
	 * @param name of the {@link SubTest} to search
	 * @return <code>true</code> if specified {@link SubTest} is contained within the parameter list; otherwise it returns <code>false</code>
	 */
	private boolean hasSubtest(List<SubTest> list, String name) {
		for (Iterator<SubTest> iterator = list.iterator(); iterator.hasNext();) {
			SubTest subTest = (SubTest) iterator.next();
			
			if (subTest.getLabel().equals(name))
				return true;
		}
		return false;
	}
}
