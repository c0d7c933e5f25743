package com.obnozo.labimage.bt.helper.external;

import com.obnozo.labimage.bt.helper.GlpObjectHelper;
import com.obnozo.labimage.bt.nattable.header.BtSummaryRow;
import com.obnozo.labimage.core.logging.external.glp.LIGlpObject;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;

import datamodelbt.AreaBtBand;
import datamodelbt.AreaBtStrip;
import datamodelbt.AreaBtStripPatient;
import datamodelbt.Patient;

import ij.ImagePlus;

import java.io.File;
import java.util.List;

/**
 * The Class LIHelperBtGlp.
 */
public class LIHelperBtGlp extends GlpObjectHelper {	
	
	/*
	 * Message identifiers.
	 */
	public static final int MSG_ID_BT_STRIPS_SUMMARY_ASSIGNMENT = 41; 
    public static final int MSG_ID_BT_STRIP_CREATION = 42; 
    public static final int MSG_ID_BT_STRIP_COORDINATE_CREATION = 421; 
    public static final int MSG_ID_BT_STRIP_EVALUATION = 43; 
    public static final int MSG_ID_BT_STRIP_TYPE_CONVERSION = 44;
    public static final int MSG_ID_BT_STORE_ORIGINAL_IMAGE = 45;
    public static final int MSG_ID_BT_BAND_STATUS_CHANGE = 46;
    public static final int MSG_ID_BT_LIMS_EXPORT = 47;
    public static final int MSG_ID_BT_ASSIGN_PATIENT_VALUES = 48;
    public static final int MSG_ID_BT_ASSIGN_STRIP_VALUES = 49;
	
	//properties identifiers
    
    public static final int ASSIGN_PATIENT_VALUES_TYPE_ID = 0;
    public static final int ASSIGN_PATIENT_VALUES_TYPE_NAME = 1;
    public static final int ASSIGN_PATIENT_VALUES_TYPE_SURNAME = 2;
    public static final int ASSIGN_PATIENT_VALUES_TYPE_BIRTHDAY = 3;
    
    public static final int ASSIGN_STRIP_VALUES_CHARGE = 0;
	public static final int ASSIGN_STRIP_VALUES_COMMENT = 1;
	public static final int ASSIGN_STRIP_VALUES_SAMPLE = 2;
	public static final int ASSIGN_STRIP_VALUES_SUB_TEST = 3;
	public static final int ASSIGN_STRIP_VALUES_TEST = 4;
	public static final int ASSIGN_STRIP_VALUES_IMAGE = 5;
	public static final int ASSIGN_STRIP_VALUES_RF_ZERO = 6;
	public static final int ASSIGN_STRIP_VALUES_RF_ONE = 7;
	public static final int ASSIGN_STRIP_VALUES_CUTOFF = 8;
	public static final int ASSIGN_STRIP_VALUES_LIMS_DATA = 9;
	public static final int ASSIGN_STRIP_VALUES_LIMS_HEADER = 10;
	public static final int ASSIGN_STRIP_VALUES_VARIABLES = 11;
	public static final int ASSIGN_STRIP_VALUES_CAVITY = 12;    
	public static final int ASSIGN_STRIP_VALUES_SOURCE_IMAGE = 13;
	
	/**
	 * Creates LIGlp object for a LIMS export.
	 *
	 * @param file directory / file path
	 * @param additionalHeader additional header
	 * @param info additional info
	 * 
	 * @return LIGlp object
	 */
	public static LIGlpObject getGlpObjectLimsExport(File file, String additionalHeader, String info) {
		return GlpObjectHelper.createFileObject(file, additionalHeader, info);
	}
	
	/**
	 * Creates LIGlp object for the start of a LIMS export.
	 * 
	 * @return LIGlp object
	 */
	public static LIGlpObject getGlpObjectLimsExportStart() {
		return GlpObjectHelper.createPreferenceObject();
	}
	
	/**
	 * Creates LIGlp object for the end of a LIMS export.
	 * 
	 * @return LIGlp object
	 */
	public static LIGlpObject getGlpObjectLimsExportStop() {
		return GlpObjectHelper.createNoDataObject();
	}
	
	/**
	 * Creates LIGlp object with patient data to which strips got assigned.
	 *
	 * @param asp the assigned strip
	 * @param p the patient assigned to strips
	 * 
	 * @return LIGlp object
	 */
	public static LIGlpObject getGlpObjectAssignPatient(AreaBtStripPatient asp, Patient p) {
		return GlpObjectHelper.createPatientObject(asp, p);
	}
	
	
	/**
	 * Creates LIGlp object with given values for the patient.
	 * 
	 * @param p the patient assigned to strips
	 * @param type type of property to which only single value should be assigned.
	 * @param info additional info.
	 * @param value value which has to be assigned to the patient.
	 * 
	 * @return LIGlp object
	 */
	public static LIGlpObject getGlpObjectPatientValues(Patient p, int type, String info, String value){
		return GlpObjectHelper.createPatientEventObject(p, type, info, value);
	}
	
	/**
	 * Creates LIGlp object with given values for the strip.
	 * 
	 * @param s the strip
	 * @param type type of property to which only single value should be assigned.
	 * @param info additional info.
	 * @param value value which has to be assigned to the strip.
	 * 
	 * @return LIGlp object
	 */
	public static LIGlpObject getGlpObjectStripValues(AreaBtStrip s, int type, String info, String value){
		return GlpObjectHelper.createStripEventObject(s, type, info, value);
	}
	
	/**
	 * Creates LIGlp object for the start of the strip detection.
	 *
	 * @param isStack true, if stack
	 * 
	 * @return LIGlp object
	 */
	public static LIGlpObject getGlpObjectStripDetectionStart(boolean isStack) {
		return GlpObjectHelper.createImageStackObject(isStack);
	}
	
	/**
	 * Creates LIGlp object for the end of the strip detection.
	 * 
	 * @return LIGlp object
	 */
	public static LIGlpObject getGlpObjectStripDetectionStop() {
		return GlpObjectHelper.createImportWarningObject();
	}
	
	/**
	 * Creates LIGlp object for the start of the patient assignment.
	 * 
	 * @return LIGlp object
	 */
	public static LIGlpObject getGlpObjectPatientAssignmentStart() {
		return GlpObjectHelper.createMissingDataInfoObject();
	}
	
	/**
	 * Creates LIGlp object for the end of the patient assignment.
	 * 
	 * @return LIGlp object
	 */
	public static LIGlpObject getGlpObjectPatientAssignmentStop() {
		return GlpObjectHelper.createMissingDataObject();
	}
	
	
	/**
	 * Creates LIGlp object for the start of adding strips.
	 * 
	 * @return LIGlp object
	 */
	public static LIGlpObject getGlpObjectAddStripStart() {
		return GlpObjectHelper.createErrorInfoObject();
	}
	
	/**
	 * Creates LIGlp object for the end of adding strips.
	 * 
	 * @return LIGlp object
	 */
	public static LIGlpObject getGlpObjectAddStripStop() {
		return GlpObjectHelper.createErrorObject();
	}	
	
	/**
	 * Creates LIGlp object for the start of the strip evaluation.
	 *
	 * @param singleStrips the single strips
	 * 
	 * @return LIGlp object
	 */
	public static LIGlpObject getGlpObjectStripEvaluationStart(List<AreaBtStrip> singleStrips) {
		return GlpObjectHelper.createStripRangeObject(singleStrips);
	}
	
	/**
	 * Creates LIGlp object with information about the strip on which data analysis is performed.
	 *
	 * @param s the strip
	 * 
	 * @return LIGlp object
	 */
	public static LIGlpObject getGlpObjectStripEvaluationSingle(AreaBtStrip s) {
		return GlpObjectHelper.createStripSummaryObject(s);
	}
	
	/**
	 * Creates LIGlp object with information about the strip on which data analysis is performed.
	 *
	 * @param s the strip
	 * 
	 * @return LIGlp object
	 */
	public static LIGlpObject getGlpObjectStripEvaluationMulti(AreaBtStrip s) {
		return GlpObjectHelper.createStripObject(s);
	}
	
	/**
	 * Creates LIGlp object for the end of the strip evaluation.
	 * 
	 * @return LIGlp object
	 */
	public static LIGlpObject getGlpObjectStripEvaluationStop() {
		return GlpObjectHelper.createImportErrorObject();
	}
		
	/**
	 * Creates LIGlp object for the start of a strip type conversion.
	 * 
	 * @return LIGlp object
	 */
	public static LIGlpObject getGlpObjectStripTypeConversionStart() {
		return GlpObjectHelper.createInfoObject();
	}
	
	/**
	 * Creates LIGlp object for the end of a strip type conversion.
	 * 
	 * @return LIGlp object
	 */
	public static LIGlpObject getGlpObjectStripTypeConversionStop() {
		return GlpObjectHelper.createWarningObject();
	}
	
	/**
	 * Creates LIGlp object with description of a strip type change.
	 *
	 * @param oldStrip old strip
	 * @param newStrip new strip
	 * 
	 * @return LIGlp object
	 */
	public static LIGlpObject getGlpObjectStripTypeConversion(AreaBtStrip oldStrip, AreaBtStrip newStrip) {
		return GlpObjectHelper.createStripComparisonObject(oldStrip, newStrip);
	}
	
	/**
	 * Creates LIGlp object with information about band status change.
	 *
	 * @param band the band
	 * @param status the status
	 * 
	 * @return LIGlp object
	 */
	public static LIGlpObject getGlpObjectBandStatusChange(AreaBtBand band, String status) {
		return GlpObjectHelper.createBandStatusObject(band, status);
	}
	
	/**
	 * Creates LIGlp object with original image info.
	 *
	 * @param orName the original name
	 * @param img image
	 * 
	 * @return LIGlp object
	 */
	public static LIGlpObject getGlpObjectStoreOriginalImage(String orName, ImagePlus img) {
		return GlpObjectHelper.createImageMetadataObject(orName, img);
	}
	
	/**
	 * Creates LIGlp object with information about coordinates of a strip.
	 *
	 * @param s the strip
	 * @param c the coordinate
	 * 
	 * @return LIGlp object
	 */
	public static LIGlpObject getGlpObjectStripCoordinateCreation(AreaBtStrip s, Coordinate c) {
		return GlpObjectHelper.createCoordinateObject(s, c);
	}
	
	/**
	 * Creates LIGlp object with information when strip is created.
	 *
	 * @param s the strip
	 * 
	 * @return LIGlp object
	 */
	public static LIGlpObject getGlpObjectStripCreation(AreaBtStrip s) {
		return GlpObjectHelper.createStripObject(s);
	}	
	
	/**
	 * Creates LIGlp object with a summary of data assignment to test strips.
	 *
	 * @param sbtr the summary row
	 * @param status the status
	 * 
	 * @return LIGlp object
	 */
	public static LIGlpObject getGlpObjectStripsSummaryAssignment(BtSummaryRow sbtr, int status) {
		return GlpObjectHelper.createResultObject(sbtr, status);
	}	
}
