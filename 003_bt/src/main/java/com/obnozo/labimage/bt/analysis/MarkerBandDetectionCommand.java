package com.obnozo.labimage.bt.analysis;

import com.obnozo.labimage.bt.analysis.external.LIMarkerBandsDetectionBt;
import com.obnozo.labimage.bt.commands.emf.CommandExecutor;
import com.obnozo.labimage.bt.commands.emf.strip.SetRfZeroMarkerCommand;
import com.obnozo.labimage.bt.helper.external.LIHelperBt;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.model.datamodelDevices.Device;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectFactory;

import datamodelbt.AreaBtStrip;
import datamodelbt.ProjectBt;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * Command for analyzing a marker band using the designated analysis
 */
public class MarkerBandDetectionCommand implements IRunnableWithProgress {

	/**
	 * The strip, which contains the marker band.
	 */
	private AreaBtStrip strip;

	/**
	 * {@inheritDoc}
	 */
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {

		if (strip == null)
			return;

		int[] markerBandIndices = findMarkerBand(strip); 
		if (markerBandIndices == null)
			return;

		Area markerBand = DatamodelProjectFactory.eINSTANCE.createArea();
		Coordinate coordinate = DatamodelProjectFactory.eINSTANCE.createCoordinate();
		coordinate.setX(markerBandIndices[0]);
		coordinate.setY(markerBandIndices[1]);
		coordinate.setZ(markerBandIndices[2]);
		markerBand.getCoordinates().add(coordinate);
		markerBand.setName(lookupNames[1]);

		CommandExecutor.execute2(
			new SetRfZeroMarkerCommand(markerBand, strip)
		);
	}

	/**
	 * This methods searches a marker band in the image
	 * and returns the coordinates of the strip's upper end, lower end and the
	 * x-position of the marker band.
	 * @param strip The strip, which contains the marker band.
	 * @return A int array with the coordinates or <code>null</code> if no marker band was found or
	 * an error occurred.
	 */
	protected int[] findMarkerBand(AreaBtStrip strip) {
		int yMin = 0, yMax = 0, xMiddle = 0;
		return new int[] {yMin, yMax, xMiddle};
	}

	/**
	 * @return Returns the strip.
	 */
	protected AreaBtStrip getStrip() {
		return strip;
	}

	/**
	 * @param strip The strip to set.
	 */
	protected void setStrip(AreaBtStrip strip) {
		this.strip = strip;
	}

	/**
	 * Searches for a marker band detector.
	 * @param instance The device instance.
	 * @return A MarkerBandDetector or a default one instance if no one could
	 * be found.
	 */
	protected static LIMarkerBandsDetectionBt findDetector(DeviceInstance instance) {
		ILIEditor editor = LIEditorUtil.getLastEditor();

		if (editor.getProject() instanceof ProjectBt) {
			ProjectBt project = (ProjectBt) editor.getProject();
			String manufacturerId = project.getManufacturerId();

			String deviceName = (instance.getDevice() instanceof Device)
				? instance.getDevice().getId() : ((Device) instance.eContainer()).getId();
			Object markerbandDetection = LIHelperBt.getManufacturerAndDeviceSpecificExecutableExtension(
				manufacturerId, deviceName, lookupNames[0]);
	
			if (markerbandDetection == null)
				markerbandDetection = LIHelperBt.getManufacturerSpecificExecutableExtension(
					manufacturerId, lookupNames[0]);
	
			if (markerbandDetection instanceof LIMarkerBandsDetectionBt) {
				return (LIMarkerBandsDetectionBt) markerbandDetection;
			}
		}

		return new LIMarkerBandsDetectionBt(); 
	}

	
	private static final String[] lookupNames;

	static {
		String[] encoded = new String[] { "", "" };
		lookupNames = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
				case 0:
					key = 2;
					break;
				case 1:
					key = 65;
					break;
				case 2:
					key = 29;
					break;
				case 3:
					key = 63;
					break;
				default:
					key = 85;
					break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			lookupNames[n] = new String(chars).intern();
		}
	}
}
