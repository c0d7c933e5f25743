package com.obnozo.labimage.cc.view.dialogs;

import com.obnozo.labimage.cc.commands.DetectionDialogs;
import com.obnozo.labimage.core.diagram.external.core.ui.dialogs.LIAbstractDialogHistogramThresholdLocal;

import datamodelCc.ChannelCC;

import ij.measure.Measurements;
import ij.process.ImageProcessor;

import java.util.HashMap;

import org.eclipse.swt.widgets.Shell;

/**
 * The local threshold (colony) dialog of the colony detection: previews the chosen
 * colony preset on the analysed areas and hands the chosen values on as parameters
 * of the command with the given id.
 */
public class LocalThresholdDialog extends LIAbstractDialogHistogramThresholdLocal {

	/** The colony detection command's (hidden) parameter ids; the preset's is the one DetectionDialogs reads */
	public static final String COLONY = DetectionDialogs.STRINGS[2];
	public static final String MIN_AREA = "", FIRST = "", SECOND = "", RADIUS = "", EXCLUDE = "";

	private final String commandId;
	private HashMap<String, HashMap<String, String>> commandParameters = new HashMap<String, HashMap<String, String>>();

	public LocalThresholdDialog(Shell shell, ImageProcessor ip, String[] presetNames, int minimumSize, double sizeRatio,
			double minCircularity, int mode, int selectedPreset, String commandId, boolean excludeOverlay,
			double sensitivity, double polarity, double offset, double scale) {
		// the base takes: method labels, radius, first and second parameter, channel, method, invert, min and max
		// size, min and max circularity, whether the size spinners show, the measurements of the preview
		super(shell, ip, presetNames, (int) Math.round(scale), sensitivity, polarity, mode, selectedPreset, excludeOverlay,
				minimumSize, sizeRatio > 0 ? minimumSize * sizeRatio : Integer.MAX_VALUE, minCircularity, 1.0, true,
				Measurements.AREA | Measurements.CENTROID | Measurements.SHAPE_DESCRIPTORS);
		this.commandId = commandId;
	}

	@Override
	protected void okPressed() {
		HashMap<String, String> values = new HashMap<String, String>();
		values.put(MIN_AREA, String.valueOf((int) getMinSize()));
		values.put(FIRST, String.valueOf(getFirst()));
		values.put(SECOND, String.valueOf(getSecond()));
		values.put(RADIUS, String.valueOf(getRadius()));
		values.put(EXCLUDE, String.valueOf(isInvert()));
		values.put(COLONY, String.valueOf(getMethod()));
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
}
