/*
 * Opens a status dialog for the band that BandHitMatcher recorded in its static hitBand field, but
 * only when that band belongs to the strip under the click. It depends on the matcher's matches
 * call having set hitBand for this same event. The dialog opens later on the UI thread through
 * BandDialogRunnable.
 */
package com.obnozo.labimage.bt.nattable.detailed.columns;

import com.obnozo.labimage.bt.helper.external.LIHelperBtStrips;
import com.obnozo.labimage.bt.nattable.PersistentNatTable;

import datamodelbt.AreaBtBand;
import datamodelbt.AreaBtStrip;

import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.ui.NatEventData;
import org.eclipse.nebula.widgets.nattable.ui.action.IMouseAction;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Display;

public class BandDialogAction implements IMouseAction {

	@Override
	public void run(NatTable natTable, MouseEvent event) {
		// Without NatEventData there is no cell position, so no dialog opens, but focus still goes
		// back to the table.
		if (event.data instanceof NatEventData) {
			int columnPosition = ((NatEventData) event.data).getColumnPosition();
			int rowPosition = ((NatEventData) event.data).getRowPosition();

			AreaBtStrip currentStrip = LIHelperBtStrips.getStripForPosition((PersistentNatTable) natTable, columnPosition, rowPosition);

			AreaBtBand band = BandHitMatcher.hitBand;
			// The container check stops a hitBand recorded for another strip from opening a dialog
			// here.
			if (band != null && band.eContainer() == currentStrip) {
				//open band status dialog
				showBandDialog(band);
			}
		}
		natTable.setFocus();
	}

	private void showBandDialog(AreaBtBand band) {
		// asyncExec queues the dialog on the display thread, so it does not open inside the mouse
		// handler.
		Display.getDefault().asyncExec(new BandDialogRunnable(band));
	}
}
