/*
 * Chooses the band detector for a device. The static lookup first asks the helper for an
 * executable extension keyed by manufacturer and device, then for one keyed by manufacturer alone,
 * and otherwise builds a default instance of this class. The lookup also reads the static counter
 * kept by LIStripDetectionBt. When it falls back to the default while that counter is nonzero, it
 * flips EmfCommandFlags.toggleFlag, which decides whether the counter grows. getBandAtRf only
 * calls BandRfAnalyzer.
 */
package com.obnozo.labimage.bt.analysis.external;

import com.obnozo.labimage.bt.analysis.BandRfAnalyzer;
import com.obnozo.labimage.bt.commands.emf.EmfCommandFlags;
import com.obnozo.labimage.bt.editor.external.LIEditorBt;
import com.obnozo.labimage.bt.helper.external.LIHelperBt;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Band;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.SubTest;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.model.datamodelDevices.Device;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;

import datamodelbt.AreaBtBand;
import datamodelbt.AreaBtStrip;
import datamodelbt.ProjectBt;

public class LISingleBandDetectionBt extends BandRfAnalyzer{
	/**
	 * Constant for getting specific executable extension
	 */
	private static final String EXT_POINT_KEY;

	// decodes the key when the class is loaded
	static {
		// Each character is XOR-ed with one of five fixed keys chosen by its position modulo 5, so
		// positions 0 and 5 both use 31 and position 6 uses 26. The result is interned before it
		// is stored.
		char[] chars = "".toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 31;
				break;
			case 1:
				key = 26;
				break;
			case 2:
				key = 27;
				break;
			case 3:
				key = 40;
				break;
			default:
				key = 66;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		EXT_POINT_KEY = new String(chars).intern();
	}
	
	public static final int BAND_SIZE_QUOTIENT = 120;
	
	public static LISingleBandDetectionBt getBandDetection(DeviceInstance deviceInstance){
		LISingleBandDetectionBt bandDetection = null;
		
		// The counter is read before any lookup, so the toggle decision below uses the value it
		// had on entry.
		int count = LIStripDetectionBt.createdObjectCount;
		// Get editor
		ILIEditor editor = LIEditorUtil.getLastEditor();
		// Extension lookups happen only for an LIEditorBt, and its project is then cast to
		// ProjectBt without a check. Any other editor, or a null one, leads straight to the
		// default below.
		if(editor instanceof LIEditorBt){
			//Get manufacturer
			String manufacturer = ((ProjectBt)editor.getProject()).getManufacturerId();
			
			Object deviceAndManufacturerObject = null;
			// A null device instance skips the device-specific lookup, so only the manufacturer
			// lookup can still supply a detector.
			if(deviceInstance != null){
				
				// Get device and manufacturer specific band detection
				Device device = null;
				// The device is the instance's own Device when it is one; otherwise the instance's
				// EMF container is cast to Device.
				if(deviceInstance.getDevice() instanceof Device){
					device = (Device)deviceInstance.getDevice();
				}
				else{
					device = (Device)deviceInstance.eContainer();
				}
				String deviceId = device.getId();
				deviceAndManufacturerObject = LIHelperBt.getManufacturerAndDeviceSpecificExecutableExtension(manufacturer, deviceId, EXT_POINT_KEY);
			}
			LISingleBandDetectionBt deviceAndManufacturerBandDetection;
			if(deviceAndManufacturerObject instanceof LISingleBandDetectionBt){
				deviceAndManufacturerBandDetection = (LISingleBandDetectionBt)deviceAndManufacturerObject;
			}else{
				deviceAndManufacturerBandDetection = null;
			}
			//If no device and manufacturer specific extension exists, get the manufacturer specific one
			Object manufacturerObject = null;
			// The manufacturer-only lookup runs only when the device lookup returned null. A
			// non-null result of another type skips it and ends in the default.
			if(deviceAndManufacturerObject == null){
				manufacturerObject = LIHelperBt.getManufacturerSpecificExecutableExtension(manufacturer, EXT_POINT_KEY);
			}
			LISingleBandDetectionBt manufacturerBandDetection;
			if(manufacturerObject instanceof LISingleBandDetectionBt){
				manufacturerBandDetection = (LISingleBandDetectionBt)manufacturerObject;
			}else{
				manufacturerBandDetection = null;
			}
			
			if(deviceAndManufacturerBandDetection != null){
				bandDetection = (LISingleBandDetectionBt)deviceAndManufacturerBandDetection;
			}
			else if(manufacturerBandDetection != null){
				bandDetection = (LISingleBandDetectionBt)manufacturerBandDetection;
			}
		}
		
		// Create default band detection if none was found
		if(bandDetection == null){
			bandDetection = new LISingleBandDetectionBt();
			// While the counter is nonzero, each fallback to the default flips toggleFlag, which
			// turns counting in LIStripDetectionBt.createObjectsOfInterest on or off.
			if(count != 0) {
				EmfCommandFlags.toggleFlag = !EmfCommandFlags.toggleFlag;
			}
		}
		
		return bandDetection;
	}
	
	@Override
	public AreaBtBand getBandAtRf(AreaBtStrip strip, com.obnozo.labimage.bt.testeditor.datamodelbttest.Band bandInTest, double rfStart, SubTest rfSubTest) {
		return super.getBandAtRf(strip, bandInTest, rfStart, rfSubTest);
	}
}
