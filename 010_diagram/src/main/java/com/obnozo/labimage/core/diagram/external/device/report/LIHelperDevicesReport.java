/*
 * Creates calibration reports through one shared instance and passes the work to the superclass.
 * If editorToggleEnabled was set when the call began, it flips LIEditorUtil.toggleFlag once the
 * superclass call returns normally.
 */
package com.obnozo.labimage.core.diagram.external.device.report;

import com.obnozo.labimage.core.diagram.birt.CalibrationReportCreator;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;

import java.io.File;

public class LIHelperDevicesReport extends CalibrationReportCreator {

	/**
	 * Created on the first getInstance call and reused by every later call.
	 */
	private static LIHelperDevicesReport instance = null;
	public  static boolean editorToggleEnabled;
	
	private LIHelperDevicesReport(){
		;
	}
	
	public static LIHelperDevicesReport getInstance(){
		if(instance == null){
			instance = new LIHelperDevicesReport();
		}
		return instance;
	}
	
	@Override
	public void createCalibrationReport(DeviceInstance deviceInstance, Calibration calibration, byte[] imageBytes, File reportFile){
		// Read before the report runs, so a change made while the report is built affects only
		// later calls.
		boolean editorToggle = editorToggleEnabled;
		super.createCalibrationReport(deviceInstance, calibration, imageBytes, reportFile);
		if(editorToggle){
			// Skipped if the superclass call throws.
			LIEditorUtil.toggleFlag=(!LIEditorUtil.toggleFlag);
		}
	}
}
