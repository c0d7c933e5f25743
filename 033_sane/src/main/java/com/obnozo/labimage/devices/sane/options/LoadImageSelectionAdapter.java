package com.obnozo.labimage.devices.sane.options;

import com.obnozo.labimage.core.calibration.external.LIHelperCalibrationMorena;
import com.obnozo.labimage.core.helper.external.LISwtAwtBridge;

import ij.ImagePlus;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;

class LoadImageSelectionAdapter extends SelectionAdapter {

	final SaneOptionsDialog dialog;

	/**
	 * default constructor
	 * 
	 * @param dialog sane dialog we are using
	 */
	LoadImageSelectionAdapter(SaneOptionsDialog dialog) {
		super();
		this.dialog = dialog;
	}

	/**
	 * Triggered when the user clicks on the load image button
	 * 
	 * @param e
	 * 		the selectionevent
	 */
	public void widgetSelected(SelectionEvent e) {
		
		/* apply combo box selections */
		for(Control c : dialog.controls) {
			if(c instanceof Combo) {
				dialog.applyComboSelection((Combo)c);
			}
		}
		
		ImagePlus preview = null;
		preview = LIHelperCalibrationMorena.getImagePlusFromMorena(dialog.source);
		if (preview != null) {
			dialog.updateScale(preview.getBufferedImage());

			/* dispose of old image */
			if (dialog.image != null && !dialog.image.isDisposed()) {
				dialog.image.dispose();
			}

			dialog.image = LISwtAwtBridge.convertAWT_SWT(preview);

			// update selection from the coordinate texts
			dialog.updateSelectionFromTexts();

			// repaint our canvas
			dialog.redrawCanvas();
		}
	}
}
