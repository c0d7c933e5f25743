package com.obnozo.labimage.bt.helper.external;

import com.obnozo.labimage.bt.analysis.external.LIObjectOfInterest;
import com.obnozo.labimage.bt.editor.external.LIEditorBt;
import com.obnozo.labimage.bt.helper.HelperBtStrips;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Positioning;
import com.obnozo.labimage.core.math.external.datastructures.LIDoublePrecisionPoint;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;

import datamodelbt.AreaBtStrip;
import datamodelbt.AreaBtStripControl;
import datamodelbt.AreaBtStripCutoff;
import datamodelbt.AreaBtStripPatient;
import datamodelbt.ControlType;
import datamodelbt.ProjectBt;

import ij.process.ImageProcessor;

import java.util.List;

import org.eclipse.nebula.widgets.nattable.NatTable;

/**
 * The Class LIHelperBtStrips can be used by plug-ins / RCP applications in order to use required database information of strips.
 * This class should be used only by classes outside of labimage bt for getting information of the strips. 
 */
public class LIHelperBtStrips  extends HelperBtStrips {
	
	//DynaBlot identifiers for preferences and later assignment of strip data
	
	public static final String DYNABLOT_ACTIVE_TABLE_NAME;
	
	public static final String DYNABLOT_STRIP_RANGE;
	
	public static final String DYNABLOT_STRIP_RANGE_FROM;
	
	public static final String DYNABLOT_STRIP_RANGE_TO;
	
	static {
		DYNABLOT_ACTIVE_TABLE_NAME = decode("");
		DYNABLOT_STRIP_RANGE_TO = decode("");
		DYNABLOT_STRIP_RANGE = decode("");
		DYNABLOT_STRIP_RANGE_FROM = decode("");
	}
	
	/**
	 * Decodes an encoded constant value.
	 * 
	 * @param encoded the encoded value
	 * 
	 * @return the decoded value
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int index = 0;
		while (index < chars.length) {
			int key;
			switch (index % 5) {
				case 0:
					key = 127;
					break;
				case 1:
					key = 11;
					break;
				case 2:
					key = 28;
					break;
				case 3:
					key = 105;
					break;
				default:
					key = 8;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		return new String(chars).intern();
	}
	
	
	/**
	 * Gets the strip original image index with which strip was obtained.
	 * 
	 * @param s the strip
	 * 
	 * @return the strip original image index
	 */
	public static int getStripOriginalImageIndex(AreaBtStrip s) {		
		return HelperBtStrips.findImageIndex(s);
	}
	
	/**
	 * Gets the index of the strip on its original image.
	 *
	 * @param strip the strip
	 * 
	 * @return the int
	 */
	public static int getStripIndexOnItsOriginalImage(AreaBtStrip strip) {
		return HelperBtStrips.unusedIndex(strip);
	}
	
	
	/**
	 * Gets the strip index from strip id.
	 * 
	 * @param stripId the strip id
	 * 
	 * @return the strip index from strip id
	 */
	public static int getStripIndexFromStripId(String stripId) {
		return HelperBtStrips.parseStripNumber(stripId);
	}
	
	/**
	 * Gets the strip with selected position on nattable
	 * 
	 * @param table the NatTable for pattern
	 * @param xPos the x position of selected strip
	 * @param yPos the y position of selected strip
	 * 
	 * @return the strip at given position
	 */
	public static AreaBtStrip getStripForPosition(NatTable table, int xPos, int yPos) {
		return HelperBtStrips.getStripAt(table, xPos, yPos);
	}
	
	
	/**
	 * Transform from AreaBtStrip to AreaBtStripControl.
	 * 
	 * @param s the strip
	 * @param stype the control type
	 * 
	 * @return the area bt strip control
	 */
	public static AreaBtStripControl transformToControl(AreaBtStrip s, ControlType stype) {
		return HelperBtStrips.toControlStrip(s, stype);
	}
	
	
	/**
	 * Transform from AreaBtStrip to AreaBtStripPatient.
	 * 
	 * @param s the strip
	 * 
	 * @return the area bt strip patient
	 */
	public static AreaBtStripPatient transformToPatient(AreaBtStrip s) {
		return HelperBtStrips.toPatientStrip(s);
	}
	
	/**
	 * Transform from AreaBtStrip to AreaBtStripCutoff.
	 * 
	 * @param s the strip
	 * 
	 * @return the area bt strip cutoff
 	*/
	public static AreaBtStripCutoff transformToCutoff(AreaBtStrip s) {
		return HelperBtStrips.toCutoffStrip(s);
	}	
	
	/**
	 * Get strip pattern positioning for AreaBtStrip
	 * 
	 * @param s the strip
	 * 
	 * @return the positioning
 	*/
	public static Positioning getPositioning(AreaBtStrip s) {
		return HelperBtStrips.getPositioning(s);
	}
	
	/**
	 * Adds a new patient strip into model.
	 * 
	 * @return the created patient strip.
	 */
	public static AreaBtStripPatient addStripPatient() {
		return HelperBtStrips.createPatientStrip();
	}
	
	/**
	 * Adds a new cutoff strip into model.
	 * 
	 * @return the created cutoff strip.
	 */
	public static AreaBtStripCutoff addStripCutoff() {
		return HelperBtStrips.createCutoffStrip();
	}
	
	/**
	 * Shift patient down: swaps patient data of current strip and patient of strip below.
	 */
	public static void shiftPatientDown() {
		HelperBtStrips.swapWithNextPatient();		
	}
	
	/**
	 * Shift patient up: swaps patient data of current strip and patient of strip above.
	 */
	public static void shiftPatientUp() {
		HelperBtStrips.swapWithPreviousPatient();		
	}
	
	/**
	* gets the stripId
	* 
	* @param currentStrip the given strip, in which the strip id is asked
	* @param stripCnt the strip count
	* @return String the stripId
	*/
	public static String getStripId(AreaBtStrip currentStrip, int stripCnt) {
		return HelperBtStrips.buildStripKey(currentStrip, stripCnt);
	}
			
	
	/**
	 * Calculates the valid x positions.
	 *
	 * @param rois the list of regions of interest
	 * @param pos the needed position
	 * @param rester the image processor
	 * 
	 * @return the list of valid x positions
	 */
	public static List<LIDoublePrecisionPoint> calculateValidXPositions(List<LIObjectOfInterest> rois, int pos, ImageProcessor rester) {
		return HelperBtStrips.sampleRoiPoints(rois, pos, rester);
	}
	
	/**
	 * Calculate strip height.
	 *
	 * @param rois the list of regions of interest
	 * @param pos the position
	 * 
	 * @return the strip height
	 */
	public static int calculateStripHeight(List<LIObjectOfInterest> rois, int pos) {
		return HelperBtStrips.findPeakRow(rois, pos);
	}
	
	/**
	 * Gets the histogram over the strip heights.
	 *
	 * @param rois the list of regions of interest
	 * @param pos the position
	 * 
	 * @return array containing quantity of different strip heights.
	 */
	public static int[] getStripHeightHistogram(List<LIObjectOfInterest> rois, int pos) {
		return HelperBtStrips.computeHeightHistogram(rois, pos);
	}
	
	/**
	 * Checks the modified control strips for resending.
	 * 
	 * @param project the project
	 * @param modifiedControlStrips the modified control strips
	 * @param oldControlType old control type on the strip
	 * @param newControlType new control type on the strip
	 * 
	 * @return the result of the check
	 */
	public static Object checkStripsForResend(ProjectBt project, List<?> modifiedControlStrips, String oldControlType, String newControlType) {
		return HelperBtStrips.chooseImageForStrips(project, modifiedControlStrips, oldControlType, newControlType);
	}
	
	/**
	 * Resend data for the given image.
	 * 
	 * @param eb current editor
	 * @param image the image
	 */
	public static void resendData(LIEditorBt eb, ExtendedImage image) {
		HelperBtStrips.replaceImageWithClone(eb, image);	
	}
	
	/**
	 * Reset strip evaluation data.
	 * 
	 * @param strip the strip
	 */
	public static void resetStripEvaluationData(AreaBtStrip strip) {
		HelperBtStrips.clearStripAnalysisData(strip);
	}
}
