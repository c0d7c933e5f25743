/*
 * Puts MarkerBandDetectionCommand under a public type. run, findMarkerBand and the strip getter
 * and setter only call the superclass, and the static lookup returns the detector found for a
 * device instance.
 */
package com.obnozo.labimage.bt.analysis.external;

import com.obnozo.labimage.bt.analysis.MarkerBandDetectionCommand;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;

import datamodelbt.AreaBtStrip;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;

public class LIMarkerBandsDetectionBt extends MarkerBandDetectionCommand {

	/**
	 * The result of findDetector is returned as it is, with no default added here. Its declared
	 * type must already be this class or a subtype for the line to compile.
	 */
	public static LIMarkerBandsDetectionBt getMarkerBandsDetection(DeviceInstance deviceInstance){
		return MarkerBandDetectionCommand.findDetector(deviceInstance);
	}
	
	@Override
	public void run(IProgressMonitor monitor)
		throws InvocationTargetException, InterruptedException {
		super.run(monitor);
	}
	
	@Override
	public int[] findMarkerBand(AreaBtStrip strip){
		return super.findMarkerBand(strip);
	}
	
	@Override
	public void setStrip(AreaBtStrip strip){
		super.setStrip(strip);
	}
	
	@Override
	public AreaBtStrip getStrip(){
		return super.getStrip();
	}
}
