/*
 * Exposes the calibration table's value-editing support: the constructor and both listener methods
 * pass their arguments straight to CalibrationValueEditingSupport.
 */
package com.obnozo.labimage.core.calibration.external;

import com.obnozo.labimage.core.calibration.table.CalibrationValueEditingSupport;

import org.eclipse.jface.viewers.TableViewer;

public class LIEditingSupportCalibration extends CalibrationValueEditingSupport {
	public LIEditingSupportCalibration(TableViewer viewer, int colIndex) {
		super(viewer, colIndex);
	}
	/**
	 * Both listener methods only forward to the superclass, so adding and removing listeners
	 * behaves however the superclass defines it.
	 */
	@Override
	public void addRefreshListener(LIEventListenerRefresh listener) {
		super.addRefreshListener(listener);
	}
	@Override
	public void removeRefreshListener(LIEventListenerRefresh listener) {
		super.removeRefreshListener(listener);
	}
}
