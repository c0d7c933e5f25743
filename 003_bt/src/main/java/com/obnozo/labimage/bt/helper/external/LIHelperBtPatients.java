package com.obnozo.labimage.bt.helper.external;

import com.obnozo.labimage.bt.helper.StripImportHelper;
import com.obnozo.labimage.bt.nattable.header.BtSummaryRow;

import datamodelbt.AreaBtStrip;
import datamodelbt.Patient;

import java.util.List;

/**
 * The Class LIHelperBtPatients can be used by plug-ins / RCP applications in order to use required functions for creation, export and import of patient information.
 * This class should be used only by classes outside of labimage bt for input/output of patients data.
 */
public class LIHelperBtPatients extends StripImportHelper {
	
	/**
	 * Gets the number of patients in a file.
	 * 
	 * @param filePath the path of csv file
	 * 
	 * @return the int
	 */
	public static int readPatientCountFromFile(String filePath) {
		return StripImportHelper.countLines(filePath);
	}
	
	
	/**
	 * Reads patient data from file.
	 *
	 * @param strips exported strips
	 * @param filePath the path of exported csv file as string
	 * @param limsImport the LIMS import flag
	 */
	public static void readPatientDataFromFile(List<AreaBtStrip> strips, String filePath, boolean limsImport) {
		StripImportHelper.importStrips(strips, filePath, limsImport);
	}
	
	/**
	 * Reads patient data from file.
	 *
	 * @param strips exported strips
	 * @param filePath the path of exported csv file as string
	 * @param limsImport the LIMS import flag
	 * @param stripsSummary object that holds imported values for each strip.
	 */
	public static void readPatientDataFromFile(List<AreaBtStrip> strips, String filePath, boolean limsImport, BtSummaryRow stripsSummary) {
		StripImportHelper.importStripsWithSelection(strips, filePath, limsImport, stripsSummary);
	}
	
		
	/**
	 * Checks if a patient exists in the database.
	 *
	 * @param patient given patient
	 * 
	 * @return true, or false if not existing in the database
	 */
	public static boolean patientExistsInDb(Patient patient) {
		return StripImportHelper.hasDuplicatePatient(patient);
	}
	
	
}
