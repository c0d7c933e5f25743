package com.obnozo.labimage.cc.view.dialogs;

import com.obnozo.labimage.core.diagram.external.core.ui.dialogs.LIAbstractDialogHistogramThresholdGlobal;

import datamodelCc.ChannelCC;

import ij.measure.Measurements;
import ij.process.ImageProcessor;

import java.util.HashMap;

import org.eclipse.swt.widgets.Shell;

/**
 * The global threshold dialog of the colony detection: shows the histogram of the
 * analysed areas and hands the chosen values on as parameters of the command with
 * the given id.
 */
public class ThresholdDialog extends LIAbstractDialogHistogramThresholdGlobal {

	/** The detection command's (hidden) parameter ids */
	public static final String MIN_THRESHOLD = "", MAX_THRESHOLD = "", CHANNEL = "", ENCLOSE = "";

	private final String commandId;
	private final int maxValue;
	private HashMap<String, HashMap<String, String>> commandParameters = new HashMap<String, HashMap<String, String>>();

	public ThresholdDialog(Shell shell, ImageProcessor ip, int maxThreshold, int minThreshold, int channel, int encloseValue,
			String commandId, double sigma, double minSize, double maxSize, double minCircularity) {
		// the base takes: max and min threshold, channel, orientation, min and max size, min and max circularity,
		// whether the size spinners show, the measurements of the preview
		super(shell, ip, maxThreshold, minThreshold, channel, encloseValue, minSize, maxSize, minCircularity, 1.0, true,
				Measurements.AREA | Measurements.CENTROID | Measurements.SHAPE_DESCRIPTORS);
		this.commandId = commandId;
		this.maxValue = ip.getBitDepth() == 8 || ip.getBitDepth() == 24 ? 255 : 65535;
	}

	@Override
	protected void okPressed() {
		HashMap<String, String> values = new HashMap<String, String>();
		values.put(MIN_THRESHOLD, String.valueOf(getMinThresholdValue()));
		values.put(MAX_THRESHOLD, String.valueOf(getMaxThresholdValue()));
		values.put(CHANNEL, String.valueOf(getChannelValue()));
		values.put(ENCLOSE, String.valueOf(getThresholdMode()));
		commandParameters.put(commandId, values);
		super.okPressed();
	}

	/**
	 * @return the chosen values by command id, each by parameter id
	 */
	public HashMap<String, HashMap<String, String>> getCommandParameters() {
		return commandParameters;
	}

	@Override
	protected String[] getChannelLiterals() {
		String[] literals = new String[ChannelCC.values().length];
		for (int i = 0; i < literals.length; i++) {
			literals[i] = ChannelCC.values()[i].getLiteral();
		}
		return literals;
	}

	@Override
	protected int getMinSizeMinValue() { return 1; }

	@Override
	protected int getMinSizeMaxValue() { return Integer.MAX_VALUE - 1; }

	@Override
	protected int getMaxSizeMinValue() { return 2; }

	@Override
	protected int getMaxSizeMaxValue() { return Integer.MAX_VALUE; }

	@Override
	protected int getMinCircularityMinValue() { return 0; }

	@Override
	protected int getMinCircularityMaxValue() { return 99; }

	@Override
	protected int getMaxCircularityMinValue() { return 1; }

	@Override
	protected int getMaxCircularityMaxValue() { return 100; }

	@Override
	public int getMinThresholdMinValue() { return 0; }

	@Override
	protected int getMinThresholdMaxValue() { return maxValue - 1; }

	@Override
	protected int getMaxThresholdMinValue() { return 1; }

	@Override
	public int getMaxThresholdMaxValue() { return maxValue; }

	@Override
	protected int getIncrementSpinner() { return 1; }

	@Override
	protected int getPageIncrementScale() { return maxValue / 16; }

	@Override
	protected int getIncrementScale() { return 1; }
}
