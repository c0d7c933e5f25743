package com.obnozo.labimage.si.ui.dialogs;

import com.obnozo.labimage.core.diagram.external.core.ui.dialogs.LIAbstractDialogHistogramThresholdGlobal;
import com.obnozo.labimage.si.helper.HelperSi;

import datamodelSi.ChannelSi;

import ij.process.ImageProcessor;
import ij.process.ShortProcessor;

import java.util.HashMap;

import org.eclipse.swt.widgets.Shell;

/**
 * The Class HistogramThresholdDialog. Dialog to manually select a threshold and apply it globally on the image
 */
public class HistogramThresholdDialog extends LIAbstractDialogHistogramThresholdGlobal{

	/** Keys of the threshold values in the result map. */
	private static final String parameterKeys[]={"","","",""};

	private String key;

	static
	{
		{
			char[]chars=parameterKeys[0].toCharArray();
			int index=0;
			if (chars.length > 0) do chars[index] ^= (index%5)!=0?((index%5)!=1?((index%5)!=2?((index%5)!=3?56:98):58):95):79;
			while(++index<chars.length);
			parameterKeys[0] = new String(chars).intern();
		}
		{
			char[]chars=parameterKeys[1].toCharArray();
			int index=0;
			if (chars.length > 0) do chars[index] ^= (index%5)!=0?((index%5)!=1?((index%5)!=2?((index%5)!=3?56:98):58):95):79;
			while(++index<chars.length);
			parameterKeys[1] = new String(chars).intern();
		}
		{
			char[]chars=parameterKeys[2].toCharArray();
			int index=0;
			if (chars.length > 0) do chars[index] ^= (index%5)!=0?((index%5)!=1?((index%5)!=2?((index%5)!=3?56:98):58):95):79;
			while(++index<chars.length);
			parameterKeys[2] = new String(chars).intern();
		}
		{
			char[]chars=parameterKeys[3].toCharArray();
			int index=0;
			if (chars.length > 0) do chars[index] ^= (index%5)!=0?((index%5)!=1?((index%5)!=2?((index%5)!=3?56:98):58):95):79;
			while(++index<chars.length);
			parameterKeys[3] = new String(chars).intern();
		}
	}
	/**
	 * Call super.
	 *
	 * @param parentShell the parent shell
	 * @param ip the image processor
	 * @param minSize the minimum size
	 * @param maxSize the maximum size
	 * @param minCircularity the minimum circularity
	 * @param maxCircularity the maximum circularity
	 * @param PreferenceKeyGeneral the key under which the threshold results are stored
	 * @param minThreshold the minimum threshold
	 * @param maxThreshold the maximum threshold
	 * @param minValue the minimum value
	 * @param maxValue the maximum value
	 */
	public HistogramThresholdDialog(final Shell parentShell, final ImageProcessor ip, final int minSize, final int maxSize, final int minCircularity, final int maxCircularity, final String PreferenceKeyGeneral, final double minThreshold, final double maxThreshold, final double minValue, final double maxValue) {
		super(parentShell, ip, minSize, maxSize, minCircularity, maxCircularity, minThreshold, maxThreshold, minValue, maxValue, false, 59601);
		key=PreferenceKeyGeneral;
	}
	
	/** The thresholds. */
	private HashMap<String, HashMap<String, String>> thresholds;

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#okPressed()
	 */
	@Override
	protected void okPressed() {
		final boolean debugBoolean = HistogramThresholdDialog.flipped;
		final HashMap<String, String> h2 = new HashMap<String, String>();
		h2.put(parameterKeys[1], String.valueOf(getMinThresholdValue()));
		h2.put(parameterKeys[0], String.valueOf(getMaxThresholdValue()));
		
		h2.put(parameterKeys[3], String.valueOf(getThresholdMode()));
		h2.put(parameterKeys[2], String.valueOf(getChannelValue()));
		
		thresholds = new HashMap<String, HashMap<String, String>>();
		thresholds.put(key,h2);
		super.okPressed();
		if(debugBoolean){
			HelperSi.debugFlag++;
		}
	}
	
	/**
	 * Gets the threshold results.
	 *
	 * @return the threshold results
	 */
	public HashMap<String, HashMap<String, String>> getThresholdResults(){
		return thresholds;
	}

	/**
	 * Returns minimal legal value for minimum size of transformed results.
	 * @return The minimal legal value for minimum size
	 */
	@Override
	protected int getMinSizeMinValue() {
		return 1;
	}

	/**
	 * Returns maximal legal value for minimum size of transformed results.
	 * @return The maximal legal value for minimum size
	 */
	@Override
	protected int getMinSizeMaxValue() {
		return Integer.MAX_VALUE-1;
	}

	/**
	 * Returns minimal legal value for maximal size of transformed results.
	 * @return The minimal legal value for maximal size
	 */
	@Override
	protected int getMaxSizeMinValue() {
		return 2;
	}

	/**
	 * Returns maximal legal value for maximal size of transformed results.
	 * @return The maximal legal value for maximal size
	 */
	@Override
	protected int getMaxSizeMaxValue() {
		return Integer.MAX_VALUE;
	}

	/**
	 * Returns minimal legal value for minimal circularity of transformed results.
	 * @return The minimal legal value for minimal circularity
	 */
	@Override
	protected int getMinCircularityMinValue() {
		return 0;
	}

	/**
	 * Returns maximal legal value for minimal circularity of transformed results.
	 * @return The maximal legal value for minimal circularity
	 */
	@Override
	protected int getMinCircularityMaxValue() {
		return 99;
	}

	/**
	 * Returns minimal legal value for maximal circularity of transformed results.
	 * @return The minimal legal value for maximal circularity
	 */
	@Override
	protected int getMaxCircularityMinValue() {
		return 1;
	}

	/**
	 * Returns maximal legal value for maximal circularity of transformed results.
	 * @return The maximal legal value for maximal circularity
	 */
	@Override
	protected int getMaxCircularityMaxValue() {
		return 100;
	}

	/**
	 * Returns the values / names of the possible channel literals
	 * 
	 * @return The possible channel literals
	 */
	@Override
	protected String[] getChannelLiterals(){
		final boolean flippedBoolean1= flipped;
		final ChannelSi[] channelSiArray = ChannelSi.values();
		final String[] channelLiterals = new String[channelSiArray.length];
		int counter = 0;
		// when set, the first literal is copied before the bounds check
		if(flippedBoolean1){
			channelLiterals[counter]= channelSiArray[counter].getLiteral();
			counter++;
		}
		while(counter < channelSiArray.length){
			channelLiterals[counter]= channelSiArray[counter].getLiteral();
			counter++;
		}
		if(HelperSi.debugFlag!=0)
			flipped = !flippedBoolean1;
		return channelLiterals;
	}

	/**
	 * Returns minimal legal value for minThreshold of transformed results.
	 * @return The minimal legal value for minThreshold
	 */
	@Override
	public int getMinThresholdMinValue() {
		return 0;
	}
	
	/**
	 * Returns maximal legal value for minThreshold of transformed results.
	 * @return The maximal legal value for minThreshold
	 */
	@Override
	protected int getMinThresholdMaxValue() {
		return ((getWorkImageProcessor() instanceof ShortProcessor) ? 65534 : 254);
	}
	
	/**
	 * Returns minimal legal value for maxThreshold of transformed results.
	 * @return The minimal legal value for maxThreshold
	 */
	@Override
	protected int getMaxThresholdMinValue() {
		return 1;
	}
	
	/**
	 * Returns maximal legal value for maxThreshold of transformed results.
	 * @return The maximal legal value for maxThreshold
	 */
	@Override
	public int getMaxThresholdMaxValue() {
		return ((getWorkImageProcessor() instanceof ShortProcessor) ? 65535 : 255);
	}
	
	/**
	 * Value by which is increases/decreased if the spinner buttons are pressed.
	 * @return Value by which is increases/decreased
	 */
	@Override
	protected int getIncrementSpinner(){
		return ((getWorkImageProcessor() instanceof ShortProcessor) ? 256 : 1);
	}
	
	/**
	 * Page increment of the threshold scale.
	 * @return Page increment at upper range of value
	 */
	@Override
	protected int getPageIncrementScale(){
		return ((getWorkImageProcessor() instanceof ShortProcessor) ? 100 : 10);
	}
	
	/**
	 * Value by which is increases/decreased if selection is dragged on the threshold scale
	 * @return Value by which is increases/decreased on dragging the selection
	 */
	@Override
	protected int getIncrementScale(){
		return ((getWorkImageProcessor() instanceof ShortProcessor) ? 100 : 10);
	}
	
	public static boolean flipped = false;
}
