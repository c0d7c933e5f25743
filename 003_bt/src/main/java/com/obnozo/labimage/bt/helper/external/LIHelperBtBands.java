package com.obnozo.labimage.bt.helper.external;

import com.obnozo.labimage.bt.helper.BandHelper;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Band;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Positioning;

import datamodelbt.AreaBtBand;
import datamodelbt.AreaBtStrip;

import java.awt.Color;

/**
 * The Class LIHelperBtBands can be used by plug-ins / RCP applications in order to get required band information.
 * This class should be used only by classes outside of labimage bt for getting information concerning test bands. 
 */
public class LIHelperBtBands extends BandHelper {
	
	/**
	 * Gets the associated areaBtBand for the given band
	 *
	 * @param band the band
	 * @param strip the strip the band belongs to
	 * 
	 * @return the associated datamodelbt.AreaBtBand
	 */
	public static AreaBtBand getAreaBandBt(Band band, AreaBtStrip strip) {		
		return BandHelper.findMatchingBand(band, strip);		
	}
	
	/**
	 * Gets the associated color as an awt color for the given color
	 *
	 * @param c the test color
	 * 
	 * @return c , as an awt color 
	 */
	public static Color getColorAWT(com.obnozo.labimage.bt.testeditor.datamodelbttest.Color c) {
		return BandHelper.toAwtColor(c);
	}
	
	/**
	 * Gets the associated color as an swt color for the given color
	 *
	 * @param c the test color
	 * 
	 * @return c , as an swt color 
	 */
	public static org.eclipse.swt.graphics.Color getColorSWT(com.obnozo.labimage.bt.testeditor.datamodelbttest.Color c) {
		return BandHelper.toSwtColor(c);
	}
	
	/**
	 * Gets a default color for the given ratio and threshold,
	 *
	 * @param ratio of score to threshold
	 * @param value used as limit for the DefaultColor
	 * 
	 * @return the default color as SWT based on the relation between ratio and value
	 */
	public static org.eclipse.swt.graphics.Color getDefaultColorSWT(double ratio, double value) {
		return BandHelper.comparisonSwtColor(ratio, value);
	}
	
	
	/**
	 * Gets a default color for the given ratio and threshold,
	 *
	 * @param ratio of score to threshold
	 * @param value used as limit for the DefaultColor
	 * 
	 * @return the default color as AWT based on the relation between ratio and value
	 */
	public static Color getDefaultColorAWT(double ratio, double value) {
		return BandHelper.comparisonAwtColor(ratio, value);
	}

	/**
	 * Gets the default symbol for the given ratio and threshold.
	 *
	 * @param ratio Score/Threshold
	 * @param value used as limit for the DefaultSymbol
	 * 
	 * @return the default symbol based on the relation between ratio and value
	 */
	public static String getDefaultSymbol(double ratio, double value) {
		return BandHelper.comparisonLabel(ratio, value);
	}
	
	/**
	 * Gets the intervalLabels of an AreaBtBand.
	 *
	 * @param band the band
	 * 
	 * @return the intervalLabels
	 */
	public static String[] getIntervalLabels(AreaBtBand band) {
		return BandHelper.getStepLabels(band);
	}
	
	/**
	 * Checks if a band is visible
	 *
	 * @param band the band
	 * 
	 * @return true, if it is visible
	 */
	public static boolean isBandVisible(AreaBtBand band) {
		return BandHelper.isBandVisible(band);
	}

	/**
	 * Gets the Positioning of a Band.
	 *
	 * @param band the band
	 * 
	 * @return the positioning
	 */
	public static Positioning getPositioning(Band band) {
		return BandHelper.getPositioning(band);
	}
}
