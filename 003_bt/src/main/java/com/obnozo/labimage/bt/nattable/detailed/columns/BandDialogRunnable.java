/*
 * Builds and shows a BandStatusDialog for one band, parented to the display's active shell at the
 * moment the runnable runs.
 */
package com.obnozo.labimage.bt.nattable.detailed.columns;

import datamodelbt.AreaBtBand;

import org.eclipse.ui.PlatformUI;

class BandDialogRunnable implements Runnable {

	private final AreaBtBand band;

	BandDialogRunnable(final AreaBtBand band) {
		this.band = band;
	}

	@Override
	public void run() {
		BandStatusDialog dialog = new BandStatusDialog(
				PlatformUI.getWorkbench().getDisplay().getActiveShell(),
				band);
		dialog.show();
	}
	
}
