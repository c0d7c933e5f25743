/*
 * Matches any click on a strip cell below row 0, behind the same workflow gate as BandHitMatcher.
 * When the bt workflow page is showing, a click counts only if a button is selected and its
 * command is absent or equals keys[0]. If the view is missing or shows another page, the gate is
 * skipped. Missing NatEventData is filled in. The column's row-0 value must then start with the
 * message prefix.
 */
package com.obnozo.labimage.bt.nattable.detailed.columns;

import com.obnozo.labimage.bt.external.Messages;
import com.obnozo.labimage.bt.workflow.BtWorkflowPage;
import com.obnozo.labimage.core.workflow.external.LIWorkflowView;

import org.eclipse.core.commands.Command;
import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.layer.LabelStack;
import org.eclipse.nebula.widgets.nattable.ui.NatEventData;
import org.eclipse.nebula.widgets.nattable.ui.matcher.IMouseEventMatcher;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.IPage;

public class StripCellMatcher implements IMouseEventMatcher {

	public boolean matches(NatTable natTable, MouseEvent event, LabelStack region) {

		// keys[1] is the view id, and keys[2] is the key under which the selected button stores
		// its command.
		IViewPart view = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView(keys[1]);
		if (view instanceof LIWorkflowView) {
			IPage page = ((LIWorkflowView) view).getCurrentPage();
			if (page instanceof BtWorkflowPage) {
				Button selectedButton = ((BtWorkflowPage) page).getSelectedButton();
				if (selectedButton == null) {
					return false;
				} else {
					Command c = (Command) selectedButton.getData(keys[2]);
					// A null command or the id keys[0] leaves the empty branch and goes on to the
					// cell checks. Any other command stops the match.
					if (c == null || c.getId().equals(keys[0])) {
						// no command set or the expected command: keep matching
					} else {
						return false;
					}
				}
			}
		}

		if (event.data == null){
			// The event is changed in place, so later code that sees it finds NatEventData already
			// set.
			event.data = NatEventData.createInstanceFromEvent(event);
		}

		if (event.data instanceof NatEventData) {
			int columnPosition = ((NatEventData) event.data).getColumnPosition();
			int rowPosition = ((NatEventData) event.data).getRowPosition();
			Object originalValue = natTable.getDataValueByPosition(columnPosition, 0);

			if (originalValue != null
					&& originalValue.toString().startsWith(
							Messages.LabImageModelBtColumnPropertyAccessor_8)) {
				// Row position 0 is excluded, so only the rows below it count as strip cells.
				if (rowPosition > 0)
					return true;
			}

		}
		return false;
	}

	/**
	 * Three strings, filled once by the static block below.
	 */
	private static final String[] keys = new String[3];

	// XOR-decodes the string constants
	static void __init_Keys() {
		String[] encoded = { "", "", "" };
		for (int k = 0; k < encoded.length; k++) {
			char[] resChar = encoded[k].toCharArray();
			for (int srcBeginIndex = 0; srcBeginIndex < resChar.length; srcBeginIndex++) {
				// Each character is XORed with one of five values chosen by index modulo 5, and
				// the strings are then interned.
				resChar[srcBeginIndex] = (char)(resChar[srcBeginIndex] ^ (char)((srcBeginIndex % 5 == 0) ? 58 : ((srcBeginIndex % 5 == 1) ? 103 : ((srcBeginIndex % 5 == 2) ? 59 : ((srcBeginIndex % 5 == 3) ? 81 : 112 )))));
			}
			keys[k] = new String(resChar).intern();
		}
	}

	static {
		__init_Keys();
	}

}
