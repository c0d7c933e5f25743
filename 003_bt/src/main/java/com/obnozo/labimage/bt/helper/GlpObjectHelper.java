/*
 * Builds the LIGlpObject records that the BT module logs for strips, bands, patients, files,
 * images, coordinates, preferences and summary result rows. Every factory makes one LIGlpObject
 * from an event code, an empty second string, a title, an event text, a detail array and the
 * project and schema ids read from LILog at call time. Titles come from the private buildStrip
 * helpers, which join message texts with StripIndexHelper's index and number for the strip.
 * Details come from builders such as buildStripDetails, buildResultDetails and
 * buildPatientPairDetails. A static array of 22 label strings, filled during class loading,
 * supplies the text placed between values and some event texts. Several factories read the project
 * of LIEditorUtil's last editor and cast it to ProjectBt, so they need such an editor to be
 * available when they are called.
 */
package com.obnozo.labimage.bt.helper;

import com.obnozo.labimage.bt.ActivatorBt;
import com.obnozo.labimage.bt.dialogs.StripTemplateDialog;
import com.obnozo.labimage.bt.external.Messages;
import com.obnozo.labimage.bt.helper.external.LIHelperBtPreferences;
import com.obnozo.labimage.bt.nattable.detailed.columns.DetailedStripTable;
import com.obnozo.labimage.bt.nattable.header.BtSummaryRow;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Result;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.logging.external.glp.LIGlpObject;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;

import datamodelbt.AreaBtBand;
import datamodelbt.AreaBtStrip;
import datamodelbt.AreaBtStripAnalysis;
import datamodelbt.AreaBtStripControl;
import datamodelbt.AreaBtStripCutoff;
import datamodelbt.AreaBtStripPatient;
import datamodelbt.ControlType;
import datamodelbt.Patient;
import datamodelbt.ProjectBt;

import ij.ImagePlus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.osgi.util.NLS;

/**
 * Builds the GLP objects that are logged for BT strips, bands, images and results.
 */
public class GlpObjectHelper {

	/**
	 * Event codes passed as the first LIGlpObject argument. Several factories pass the literals 13
	 * and 14 instead, so a search for these constants does not find every code in use.
	 */
	protected static final int RESULT_EVENT_CODE = 41;
	protected static final int RESULT_DETAIL_CODE = 42;
	protected static final int COORDINATE_EVENT_CODE = 421;
	protected static final int STRIP_SUMMARY_CODE = 43;
	protected static final int STRIP_COMPARE_CODE = 44;
	protected static final int IMAGE_META_CODE = 45;
	protected static final int BAND_STATUS_CODE = 46;
	protected static final int FILE_EVENT_CODE = 47;
	protected static final int STRIP_SETUP_CODE = 48;
	protected static final int STRIP_EVENT_CODE = 49;

	/**
	 * Values accepted by createPatientEventObject; any other value makes it return null.
	 */
	protected static final int PATIENT_OPTION_0 = 0;
	protected static final int PATIENT_OPTION_1 = 1;
	protected static final int PATIENT_OPTION_2 = 2;
	protected static final int PATIENT_OPTION_3 = 3;


	/**
	 * Values accepted by createStripEventObject. Options 0 to 4, 11 and 12 log an old/new value
	 * pair, the others log an empty detail array, and any value outside 0 to 13 yields null.
	 */
	protected static final int STRIP_OPTION_0 = 0;
	protected static final int STRIP_OPTION_1 = 1;
	protected static final int STRIP_OPTION_2 = 2;
	protected static final int STRIP_OPTION_3 = 3;
	protected static final int STRIP_OPTION_4 = 4;
	protected static final int STRIP_OPTION_5 = 5;
	protected static final int STRIP_OPTION_6 = 6;
	protected static final int STRIP_OPTION_7 = 7;
	protected static final int STRIP_OPTION_8 = 8;
	protected static final int STRIP_OPTION_9 = 9;
	protected static final int STRIP_OPTION_10 = 10;
	protected static final int STRIP_OPTION_11 = 11;
	protected static final int STRIP_OPTION_12 = 12;
	protected static final int STRIP_OPTION_13 = 13;
	
	
	static {
		// The labels are stored XOR-encoded and decoded once when the class is loaded.
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "", "" };
		// The array length must match the 22 encoded entries, because the loop indexes both arrays
		// with the same index.
		String[] array = new String[22];
		for (int index = 0; index < array.length; index++) {
			array[index] = decodeLabel(encoded[index]);
		}
		// The labels field is declared at the end of the class. Java allows a static initializer
		// to assign a field by its simple name before the declaration. Because the field is final,
		// this block is its only assignment, and it runs before any factory can read labels.
		labels = array;
	}

	/**
	 * Reverses the encoding one character at a time by XOR with a key that cycles every five
	 * positions. For example, position 7 gives 7 % 5 = 2 and key 11, and position 5 wraps back to
	 * key 93. XOR with the same key is its own inverse, so encoding and decoding use the same
	 * steps. A string of any length works, and the result is interned.
	 */
	private static String decodeLabel(String pEncoded) {
		char[] chars = pEncoded.toCharArray();
		for (int pos = 0; pos < chars.length; pos++) {
			int key;
			switch (pos % 5) {
			case 0:
				key = 93;
				break;
			case 1:
				key = 102;
				break;
			case 2:
				key = 11;
				break;
			case 3:
				key = 92;
				break;
			default:
				key = 14;
				break;
			}
			// The cast back to char keeps only the low 16 bits, which are unchanged here because
			// each key is below 128.
			chars[pos] = (char) (chars[pos] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Creates a GLP object for a patient strip and its patient.
	 * 
	 * @param pPatientStrip the patient strip
	 * @param pPatient the patient, may be null
	 * @return LIGlpObject
	 */
	protected static LIGlpObject createPatientObject(AreaBtStripPatient pPatientStrip, Patient pPatient) {
		// Falls back to an empty name when the patient is null or has no id, so the detail reads
		// as the prefix with nothing after it.
		String lstrPatientName = new String();
		if (pPatient != null && pPatient.getId() != null) {
			lstrPatientName = pPatient.getId();
		}
		// The title is the full strip title (index and number) of the patient strip. The single
		// detail line holds the patient id, or nothing when there is none.
		return new LIGlpObject(STRIP_SETUP_CODE,
				new String(),
				buildStripTitle(pPatientStrip),
				Messages.GlpHelperBt_8,
				new String[] { Messages.GlpHelperBt_9 + lstrPatientName },
				LILog.getProjectId(),
				LILog.getSchemaId()); 
	}

	/**
	 * Creates a GLP object for a patient event.
	 * 
	 * @param pPatient the patient
	 * @param patientAction one of the PATIENT_OPTION values
	 * @param pOldName the old value
	 * @param pNewName the new value
	 * @return LIGlpObject, or null for an unknown action
	 */
	protected static LIGlpObject createPatientEventObject(Patient pPatient, int patientAction, String pOldName, String pNewName) {
		// All four branches share code STRIP_SETUP_CODE, empty title and the same old/new detail
		// pair. Only the event text from Messages differs.
		switch (patientAction) {
		case PATIENT_OPTION_0: {
			return new LIGlpObject(STRIP_SETUP_CODE,
					new String(),
					new String(),
					Messages.GlpHelperBt_10,
					buildPatientPairDetails(pOldName, pNewName),
					LILog.getProjectId(),
					LILog.getSchemaId()); 
		}
		case PATIENT_OPTION_1: { 
			return new LIGlpObject(STRIP_SETUP_CODE,
					new String(),
					new String(),
					Messages.GlpHelperBt_11,
					buildPatientPairDetails(pOldName, pNewName),
					LILog.getProjectId(),
					LILog.getSchemaId()); 
		}
		case PATIENT_OPTION_2: { 

			return new LIGlpObject(STRIP_SETUP_CODE,
					new String(),
					new String(),
					Messages.GlpHelperBt_12,
					buildPatientPairDetails(pOldName, pNewName),
					LILog.getProjectId(),
					LILog.getSchemaId()); 
		}
		case PATIENT_OPTION_3: {
			return new LIGlpObject(STRIP_SETUP_CODE,
					new String(),
					new String(),
					Messages.GlpHelperBt_13,
					buildPatientPairDetails(pOldName, pNewName),
					LILog.getProjectId(),
					LILog.getSchemaId()); 
		}
		}
		// Reached for any action outside PATIENT_OPTION_0 to 3, so callers must handle a null
		// record.
		return null;
	}

	/**
	 * Maps a strip action to an event record with code STRIP_EVENT_CODE and the strip's full
	 * title. Options 0 to 5 take their event text from Messages, and options 6 to 13 take it from
	 * labels.
	 */
	protected static LIGlpObject createStripEventObject(AreaBtStrip pStrip, int stripAction, String pOldName, String pNewName) {
		switch (stripAction) {
		case STRIP_OPTION_0: {
			return new LIGlpObject(STRIP_EVENT_CODE,
					new String(),
					buildStripTitle(pStrip),
					Messages.GlpHelperBt_14,
					buildPatientPairDetails(pOldName, pNewName),
					LILog.getProjectId(),
					LILog.getSchemaId());
		} 
		case STRIP_OPTION_1: {
			return new LIGlpObject(STRIP_EVENT_CODE,
					new String(),
					buildStripTitle(pStrip),
					Messages.GlpHelperBt_15,
					buildPatientPairDetails(pOldName, pNewName),
					LILog.getProjectId(),
					LILog.getSchemaId());
		} 
		case STRIP_OPTION_2: {
			return new LIGlpObject(STRIP_EVENT_CODE,
					new String(),
					buildStripTitle(pStrip),
					Messages.GlpHelperBt_16,
					buildPatientPairDetails(pOldName, pNewName),
					LILog.getProjectId(),
					LILog.getSchemaId());
		}
		case STRIP_OPTION_3: { 
			return new LIGlpObject(STRIP_EVENT_CODE,
					new String(),
					buildStripTitle(pStrip),
					Messages.GlpHelperBt_17,
					buildPatientPairDetails(pOldName, pNewName),
					LILog.getProjectId(),
					LILog.getSchemaId());
		}
		case STRIP_OPTION_4: {
			return new LIGlpObject(STRIP_EVENT_CODE,
					new String(),
					buildStripTitle(pStrip),
					Messages.GlpHelperBt_18,
					buildPatientPairDetails(pOldName, pNewName),
					LILog.getProjectId(),
					LILog.getSchemaId());
		}
		// From here through option 10, and again for option 13, the detail array is empty, so
		// pOldName and pNewName are ignored.
		case STRIP_OPTION_5: {
			return new LIGlpObject(STRIP_EVENT_CODE,
					new String(),
					buildStripTitle(pStrip),
					Messages.GlpHelperBt_19,
					new String[0],
					LILog.getProjectId(),
					LILog.getSchemaId());
		} 
		// The label indices do not follow the option order; for example, option 6 uses labels[16]
		// and option 7 uses labels[12]. Check this table before changing the labels array.
		case STRIP_OPTION_6: {
			return new LIGlpObject(STRIP_EVENT_CODE,
					new String(),
					buildStripTitle(pStrip),
					labels[16],
					new String[0],
					LILog.getProjectId(),
					LILog.getSchemaId());
		} 
		case STRIP_OPTION_7: {
			return new LIGlpObject(STRIP_EVENT_CODE,
					new String(),
					buildStripTitle(pStrip),
					labels[12],
					new String[0],
					LILog.getProjectId(),
					LILog.getSchemaId());
		} 
		case STRIP_OPTION_8: {
			return new LIGlpObject(STRIP_EVENT_CODE,
					new String(),
					buildStripTitle(pStrip),
					labels[15],
					new String[0],
					LILog.getProjectId(),
					LILog.getSchemaId());
		} 
		case STRIP_OPTION_9: {
			return new LIGlpObject(STRIP_EVENT_CODE,
					new String(),
					buildStripTitle(pStrip),
					labels[14],
					new String[0],
					LILog.getProjectId(),
					LILog.getSchemaId());
		}
		case STRIP_OPTION_10: {
			return new LIGlpObject(STRIP_EVENT_CODE,
					new String(),
					buildStripTitle(pStrip),
					labels[11],
					new String[0],
					LILog.getProjectId(),
					LILog.getSchemaId());
		} 
		// Options 11 and 12 use label texts but still log the old/new pair, unlike options 5 to 10
		// and 13.
		case STRIP_OPTION_11: {
			return new LIGlpObject(STRIP_EVENT_CODE,
					new String(),
					buildStripTitle(pStrip),
					labels[17],
					buildPatientPairDetails(pOldName, pNewName),
					LILog.getProjectId(),
					LILog.getSchemaId());
		} 
		case STRIP_OPTION_12: {
			return new LIGlpObject(STRIP_EVENT_CODE,
					new String(),
					buildStripTitle(pStrip),
					labels[10],
					buildPatientPairDetails(pOldName, pNewName),
					LILog.getProjectId(),
					LILog.getSchemaId());
		} 
		case STRIP_OPTION_13: {
			return new LIGlpObject(STRIP_EVENT_CODE,
					new String(),
					buildStripTitle(pStrip),
					labels[13],
					new String[0],
					LILog.getProjectId(),
					LILog.getSchemaId());
		} 
		}
		// Reached for any action outside 0 to 13, which yields no record.
		return null;
	}


	/**
	 * Creates a GLP object containing infos about the used 
	 * preferences. 
	 * 
	 * @return LIGlpObject
	 */
	protected static LIGlpObject createPreferenceObject() {
		// Reads the string preference whose key is labels[0] from this bundle's preference store,
		// then appends it to an empty string.
		String lstrPreference = new String();

		lstrPreference += "" + ActivatorBt.getDefault().getPreferenceStore().getString(labels[0]) + "";
		// Uses the literal code 13 with event text GlpHelperBt_4, which createNoDataObject also
		// uses with code 14.
		return new LIGlpObject(13,
				new String(),
				new String(),
				Messages.GlpHelperBt_4,
				new String[] { Messages.GlpHelperBt_5 + lstrPreference },
				LILog.getProjectId(),
				LILog.getSchemaId());          
	}

	/**
	 * Creates a GLP object without details for the preferences. 
	 * 
	 * @return LIGlpObject
	 */
	protected static LIGlpObject createNoDataObject() {

		// The details are null here, not an empty array. The form with details (code 13) and this
		// form (code 14) differ in both code and details.
		return new LIGlpObject(14,
				new String(),
				new String(),
				Messages.GlpHelperBt_4,
				null,
				LILog.getProjectId(),
				LILog.getSchemaId());          
	}

	/**
	 * Creates a GLP object containing infos about a file.
	 * 
	 * @param pFile
	 * @param pPrefix first part of the title
	 * @param pSuffix second part of the title
	 * @return LIGlpObject
	 */
	protected static LIGlpObject createFileObject(File pFile, String pPrefix, String pSuffix) {
		// The title is pPrefix, labels[3] and pSuffix joined. Only the file name is logged, not
		// its path, and pFile must be non-null because getName is called on it.
		return new LIGlpObject(FILE_EVENT_CODE,
				new String(),
				pPrefix + labels[3] + pSuffix,
				Messages.GlpHelperBt_6,
				new String[] { Messages.GlpHelperBt_7 + "" + pFile.getName() + "" },          
				LILog.getProjectId(),
				LILog.getSchemaId());          
	}

	/**
	 * Creates a GLP object comparing the types of two strips.
	 * 
	 * @param pStrip the strip
	 * @param pOriginalStrip the strip to compare with
	 * @return LIGlpObject
	 */
	protected static LIGlpObject createStripComparisonObject(AreaBtStrip pStrip, AreaBtStrip pOriginalStrip) {

		// Find out type.
		String lstrOldType = "";
		// Each strip is mapped to one of four type texts. A control strip that is not POSITIVE,
		// and any strip of another kind, both fall into the final else branch and get
		// NatTableBt_3.
		String lstrNewType = "";
		
		if (pStrip instanceof AreaBtStripPatient) {
			
			lstrOldType = Messages.NatTableBt_0;
			
		} else if (pStrip instanceof AreaBtStripCutoff) {
			
			lstrOldType = Messages.NatTableBt_1;
			
		} else if (pStrip instanceof AreaBtStripControl && 
				((AreaBtStripControl) pStrip).getControlType() == ControlType.POSITIVE) {
			
			lstrOldType = Messages.NatTableBt_2;
			
		} else {
			
			lstrOldType = Messages.NatTableBt_3;	
			
		}

		// Runs the same classification on pOriginalStrip, so both strips are checked in the same
		// order: patient, cutoff, positive control, then everything else.
		if (pOriginalStrip instanceof AreaBtStripPatient) {
			
			lstrNewType = Messages.NatTableBt_0;
			
		} else if (pOriginalStrip instanceof AreaBtStripCutoff) {
			
			lstrNewType = Messages.NatTableBt_1;
			
		} else if (pOriginalStrip instanceof AreaBtStripControl && 
				((AreaBtStripControl) pOriginalStrip).getControlType() == ControlType.POSITIVE) {
			
			lstrNewType = Messages.NatTableBt_2;
			
		} else {
			
			lstrNewType = Messages.NatTableBt_3;
			
		}

		// The title is built from pStrip only. The one detail line holds the two type texts joined
		// by labels[3], with pStrip's text first.
		return new LIGlpObject(STRIP_COMPARE_CODE,
				new String(),
				buildStripTitle(pStrip),
				Messages.GlpHelperBt_0,
				new String[] { lstrOldType + labels[3] + lstrNewType},
				LILog.getProjectId(),
				LILog.getSchemaId()); 
	}

	/**
	 * Creates a GLP object without details. 
	 * 
	 * @return LIGlpObject
	 */
	protected static LIGlpObject createWarningObject() {
		// Shares event text labels[7] with createInfoObject. The two differ only in the literal
		// code, 14 here and 13 there, and both pass null details.
		return new LIGlpObject(14,
				new String(),
				new String(),
				labels[7],
				null,
				LILog.getProjectId(),
				LILog.getSchemaId());
	}

	/**
	 * Creates a GLP object without details. 
	 * 
	 * @return LIGlpObject
	 */
	protected static LIGlpObject createInfoObject() {          
		return new LIGlpObject(13,
				new String(),
				new String(),
				labels[7],
				null,
				LILog.getProjectId(),
				LILog.getSchemaId());
	}

	/**
	 * Creates a GLP object for changes of the band status
	 * 
	 * @param pBand the band
	 * @param pNewStatus the new status
	 * @return LIGlpObject
	 */
	protected static LIGlpObject createBandStatusObject(AreaBtBand pBand, String pNewStatus) {
		// The band must belong to an AreaBtStrip, since its eContainer is cast to AreaBtStrip for
		// the strip title. Its step and the step's interval are dereferenced without a check, so
		// both must exist. The title is the fixed GlpHelperBt_3, and the strip title, band name
		// and new status go into the event text and the detail line.
		return new LIGlpObject(BAND_STATUS_CODE,
				new String(),
				Messages.GlpHelperBt_3,
				buildStripTitle((AreaBtStrip) pBand.eContainer()) + labels[3] + Messages.DialogBtChangeBandStatus_4 + " " + pBand.getName(),
				new String[] { pNewStatus + labels[3] + pBand.getStep().getStepinterval().getLabel() },
						LILog.getProjectId(),
						LILog.getSchemaId()
				);  
	}

	/**
	 * Fills a new GLP object with strip data and summary
	 * 
	 * @param pStrip
	 * @return LIGlpObject
	 */
	protected static LIGlpObject createStripObject(AreaBtStrip pStrip) {      
		// Same details as createStripSummaryObject, but the strip id text is the title and the
		// strip label is the event text. The summary variant instead uses a fixed title and joins
		// label and id into its event text.
		return new LIGlpObject(STRIP_SUMMARY_CODE,
				new String(),
				buildStripIdText(pStrip),
				buildStripLabel(pStrip),
				buildStripDetails(pStrip),
				LILog.getProjectId(),
				LILog.getSchemaId());          
	}

	/**
	 * Creates a GLP object that summarizes a strip:
	 * type, test, charge, comment, results and bands
	 * 
	 * @param pStrip
	 * @return LIGlpObject
	 */
	protected static LIGlpObject createStripSummaryObject(AreaBtStrip pStrip) {                
		return new LIGlpObject(STRIP_SUMMARY_CODE,
				new String(),
				Messages.GlpHelperBt_1,
				buildStripLabel(pStrip) + " " + buildStripIdText(pStrip),
				buildStripDetails(pStrip),
				LILog.getProjectId(),
				LILog.getSchemaId());       
	}

	/**
	 * Provides strip details 
	 * 
	 * @param pStrip
	 * @return the details
	 */
	private static String[] buildStripDetails(AreaBtStrip pStrip) {

		// Lines are added in a fixed order: type, test, subtest, charge, comment, evaluation, one
		// line per result, and one final line for all bands. Fields that are null are left out, so
		// the number of lines varies.
		List<String> lstrDetailsList = new ArrayList<String>(); 
		String lstrDetail = new String();

		// Strips that are neither patient, cutoff nor control get no type line here. This differs
		// from createStripComparisonObject, which gives them NatTableBt_3.
		if (pStrip instanceof AreaBtStripPatient) {
			lstrDetailsList.add(Messages.DialogBtStripDetailed_2 + " " + Messages.NatTableBt_0);          
		} else if (pStrip instanceof AreaBtStripCutoff) {
			lstrDetailsList.add(Messages.DialogBtStripDetailed_2 + " " + Messages.NatTableBt_1);          
		} else if (pStrip instanceof AreaBtStripControl) {
			if (((AreaBtStripControl) pStrip).getControlType() == ControlType.POSITIVE) {
				lstrDetailsList.add(Messages.DialogBtStripDetailed_2 + " " + Messages.NatTableBt_2);          
			} else {
				lstrDetailsList.add(Messages.DialogBtStripDetailed_2 + " " + Messages.NatTableBt_3);          
			}
		}               
		
		if (pStrip.getTest() != null) {
			lstrDetailsList.add(Messages.ColumnPropertyAccessorBtSummary_1 + labels[8]+ pStrip.getTest().getLabel());
		}
		if (pStrip.getSubTest() != null) {
			lstrDetailsList.add(Messages.ColumnPropertyAccessorBtSummary_2 + labels[8] + pStrip.getSubTest());                
		}  
		if (pStrip.getCharge() != null) {
			lstrDetailsList.add(Messages.ColumnPropertyAccessorBtSummary_4 + labels[8] + pStrip.getCharge());
		}
		if (pStrip.getComment() != null) {
			lstrDetailsList.add(Messages.ColumnPropertyAccessorBtDetailed_1 + labels[8] + pStrip.getComment());
		}

		// Is it an evaluated analysis strip?
		if (pStrip instanceof AreaBtStripAnalysis) {

			// Does it have an associated cutoff?
			if (((AreaBtStripAnalysis) pStrip).getCutoff() != null) {

				// Does it have an associated test?
				if (pStrip.getTest() != null) {
					// The evaluation line appears only for an analysis strip that has both a
					// cutoff and a test, and it names the cutoff strip by its full title.
					lstrDetail = Messages.CommandBtEvaluateStrip_0 + buildStripTitle(((AreaBtStripAnalysis) pStrip).getCutoff());
					
					// The integer from TestHelper.getChange2 is appended only when it is nonzero,
					// after labels[21].
					int change = TestHelper.getChange2(pStrip.getTest(), pStrip.getSubTest());
					
					if (change != 0) {
						lstrDetail += labels[21] + change + "";
					}
					lstrDetailsList.add(lstrDetail);
				}
			}
		}

		// Add results data
		for (Result lResult : pStrip.getResults()) {
			// Each result's type must be non-null, because its label is read without a check. The
			// line is the type label, labels[8], and the result string.
			lstrDetail = lResult.getResultresulttype().getLabel() + labels[8] + lResult.getResultString();
			lstrDetailsList.add(lstrDetail);
		}


		// Add band data
		lstrDetail = labels[19];
		// The band line starts with a header followed by the separator, and each band adds name,
		// interval label, labels[18], intensity and the separator again.
		String lstrBestIntensityBorders = labels[20] + Messages.CommandBtEvaluateStrip_1 + lstrDetail;

		for (AreaBtBand band : pStrip.getBands()) {                 
			// A band without a step contributes an empty interval label, so its name is followed
			// directly by labels[18].
			lstrBestIntensityBorders += band.getName() + "" + // Name
					((band.getStep() != null) ? band.getStep().getStepinterval().getLabel() : "") +
					labels[18] + band.getIntensity() + "" + lstrDetail;
		}
		// Cut off the trailing separator
		if (lstrBestIntensityBorders != null && lstrBestIntensityBorders.length() > 0) {
			// Removes exactly one separator length from the end. With two bands, for example, the
			// text is header+sep+b1+sep+b2+sep, and the trailing sep is dropped. With no bands,
			// the separator after the header is dropped instead.
			lstrBestIntensityBorders = lstrBestIntensityBorders.substring(0, (lstrBestIntensityBorders
					.length() - lstrDetail.length()));
		}
		lstrDetailsList.add(lstrBestIntensityBorders);                 

		// Convert the List to an Array
		return lstrDetailsList.toArray(new String[0]);
	}

	/**
	 * Creates a GLP object for the image import without details. 
	 * 
	 * @return LIGlpObject
	 */
	protected static LIGlpObject createImportErrorObject() {
		// Code 14 and null details, using the same event text (CommandHandlerBtImportImage_14) as
		// createStripRangeObject.
		return new LIGlpObject(14,
				new String(),
				new String(),
				Messages.CommandHandlerBtImportImage_14,
				null,
				LILog.getProjectId(),
				LILog.getSchemaId());    
	}

	/**
	 * Creates a GLP object for a range of strips. 
	 * 
	 * @return LIGlpObject
	 */
	protected static LIGlpObject createStripRangeObject(List<AreaBtStrip> pStrips) {          

		// The range title is empty when the list is null or empty, and the record is still
		// created.
		String lstrRange = new String();
		AreaBtStrip lFirstStrip, lLastStrip; 

		if (pStrips != null && pStrips.size() > 0) {
			// Only the first and last entries are read, so the list order decides the range. The
			// first strip gives label and id text, and the last gives only its number, after
			// ColumnPropertyAccessorBtSummary_9. A one-element list names the same strip at both
			// ends.
			lFirstStrip = pStrips.get(0);
			lLastStrip = pStrips.get(pStrips.size() - 1);                       
			lstrRange += buildStripLabel(lFirstStrip) + labels[3] + buildStripIdText(lFirstStrip) + " "
					+ Messages.ColumnPropertyAccessorBtSummary_9 + " " + StripIndexHelper.getStripNumber(lLastStrip);
		}
		return new LIGlpObject(13,
				new String(),
				lstrRange,
				Messages.CommandHandlerBtImportImage_14,
				buildBackgroundReductionDetails(),
				LILog.getProjectId(),
				LILog.getSchemaId()
				);
	}

	/**
	 * Collects the background reduction settings of the project and the preferences
	 * as an array of Strings.
	 * 
	 * @return the details
	 */
	private static String[] buildBackgroundReductionDetails() {
		String lstrDetail = new String();
		List<String> lstrDetailsList = new ArrayList<String>();
		// Needs LIEditorUtil's last editor to have a ProjectBt project, because the cast and the
		// call fail otherwise.
		ProjectBt lProject = (ProjectBt) LIEditorUtil.getLastEditor().getProject();

		boolean lboolBackgroundReductionUsed = lProject.isBackgroundReductionUsed();

		// Report whether background reduction was applied or not
		lstrDetail = Messages.CommandHandlerBtImportImage_16 + lboolBackgroundReductionUsed; 
		lstrDetailsList.add(lstrDetail);

		// If yes, add further details
		if (lboolBackgroundReductionUsed) {

			// Only when reduction is used does the list grow: the int preference keyed by
			// labels[2], then HelperBtGlp_0 when the boolean preference keyed by labels[1] is set.
			// So the list has one, two or three entries.
			lstrDetail = Messages.CommandHandlerBtImportImage_20 + LIHelperBtPreferences.getInt(labels[2]);
			lstrDetailsList.add(lstrDetail);                  
			if (LIHelperBtPreferences.getBoolean(labels[1])) {
				lstrDetail = Messages.HelperBtGlp_0;
				lstrDetailsList.add(lstrDetail);                  
			}          
		}

		// Return all details as a single Array of Strings
		return lstrDetailsList.toArray(new String[0]);
	}

	/**
	 * Creates a GLP object without details. 
	 * 
	 * @return LIGlpObject
	 */
	protected static LIGlpObject createErrorObject() {            
		// Pairs with createErrorInfoObject. This one has code 14 and null details, and that one
		// has code 13 and an empty array, both with event text GlpHelperBt_23.
		return new LIGlpObject(14,
				new String(),
				new String(),
				Messages.GlpHelperBt_23,
				null,
				LILog.getProjectId(),
				LILog.getSchemaId());    
	}

	/**
	 * Creates a GLP object with empty details. 
	 * 
	 * @return LIGlpObject
	 */
	protected static LIGlpObject createErrorInfoObject() {            
		return new LIGlpObject(13,
				new String(),
				new String(),
				Messages.GlpHelperBt_23,
				new String[0],
				LILog.getProjectId(),
				LILog.getSchemaId());    
	}

	/**
	 * Creates a GLP object without details. 
	 * 
	 * @return LIGlpObject
	 */
	protected static LIGlpObject createMissingDataObject() {                      
		// Pairs with createMissingDataInfoObject. Code 14 with null details here, code 13 with an
		// empty array there, both with GlpHelperBt_21.
		return new LIGlpObject(14,
				new String(),
				new String(),
				Messages.GlpHelperBt_21,
				null,
				LILog.getProjectId(),
				LILog.getSchemaId());    
	}

	/**
	 * Creates a GLP object with empty details. 
	 * 
	 * @return LIGlpObject
	 */
	protected static LIGlpObject createMissingDataInfoObject() {                      
		return new LIGlpObject(13,
				new String(),
				new String(),
				Messages.GlpHelperBt_21,
				new String[0],
				LILog.getProjectId(),
				LILog.getSchemaId());    
	}

	/**
	 * Creates a GLP object for the image import without details. 
	 * 
	 * @return LIGlpObject
	 */
	protected static LIGlpObject createImportWarningObject() {                   
		return new LIGlpObject(14,
				new String(),
				new String(),
				Messages.CommandHandlerBtImportImage_13,
				null,
				LILog.getProjectId(),
				LILog.getSchemaId());
	}

	/**
	 * Creates a GLP object containing infos about image stacks.
	 *  
	 * @param bgReduction
	 * @return LIGlpObject
	 */
	protected static LIGlpObject createImageStackObject(boolean bgReduction) {      
		// The title shows the current size of the last editor's image stack, so the number depends
		// on whether it is called before or after an image is added. The one detail line holds the
		// bgReduction flag as text.
		return new LIGlpObject(13,
				new String(),
				Messages.CommandHandlerBtImportImage_21 + " "
				+ ((ProjectBt) LIEditorUtil.getLastEditor().getProject()).getImageStack().size(),
				Messages.CommandHandlerBtImportImage_13,
				new String[] { Messages.CommandHandlerBtImportImage_17 + bgReduction },
				LILog.getProjectId(),
				LILog.getSchemaId());          
	}

	/**
	 * Creates a GLP object containing the metadata of an image.
	 *  
	 * @param pName the image file's name
	 * @param pImage the image plus
	 * @return LIGlpObject
	 */
	protected static LIGlpObject createImageMetadataObject(String pName, ImagePlus pImage) {                    
		// Uses the same stack-size title as createImageStackObject. The details hold the file
		// name, then width, height and bit depth from the ImagePlus, each formatted with NLS.bind
		// into the core diagram message templates.
		return new LIGlpObject(IMAGE_META_CODE,
				new String(),
				Messages.CommandHandlerBtImportImage_21 + " "
				+ ((ProjectBt) LIEditorUtil.getLastEditor().getProject()).getImageStack().size(),
				Messages.GlpHelperBt_2,
				new String[] {Messages.ColumnPropertyAccessorBtSummary_8 + " " + pName,
						NLS.bind(com.obnozo.labimage.core.diagram.external.Messages.LabimagingModelDiagramEditorUtil_GLP_WidthProperty, pImage.getWidth()), 
						NLS.bind(com.obnozo.labimage.core.diagram.external.Messages.LabimagingModelDiagramEditorUtil_GLP_HeightProperty, pImage.getHeight()),
						NLS.bind(com.obnozo.labimage.core.diagram.external.Messages.LabimagingModelDiagramEditorUtil_GLP_DepthProperty, pImage.getBitDepth())
				},
				LILog.getProjectId(),
				LILog.getSchemaId());             
	}

	/**
	 * Creates a GLP object containing the coordinate of a strip.
	 *  
	 * @param pStrip the strip
	 * @param pCoordinate the coordinate
	 * @return LIGlpObject
	 */
	protected static LIGlpObject createCoordinateObject(AreaBtStrip pStrip, Coordinate pCoordinate) {
		// X and Y are appended after labels[6] and labels[5]. Z and T are formatted with NLS.bind
		// into the core width and height templates. pCoordinate must be non-null.
		return new LIGlpObject(COORDINATE_EVENT_CODE,
				new String(),
				buildStripTitle(pStrip),
				labels[4],
				new String[] { labels[6] + pCoordinate.getX(),
						labels[5] + pCoordinate.getY(), 
						NLS.bind(com.obnozo.labimage.core.diagram.external.Messages.LabimagingModelDiagramEditorUtil_GLP_WidthProperty, pCoordinate.getZ()), 
						NLS.bind(com.obnozo.labimage.core.diagram.external.Messages.LabimagingModelDiagramEditorUtil_GLP_HeightProperty, pCoordinate.getT())
				},
				LILog.getProjectId(),
				LILog.getSchemaId());              
	}

	protected static LIGlpObject createStripSetupObject(AreaBtStrip pStrip) {
		// Uses RESULT_DETAIL_CODE with the strip's full title, event text GlpHelperBt_23 and an
		// empty detail array.
		return new LIGlpObject(RESULT_DETAIL_CODE,
				new String(),
				buildStripTitle(pStrip),
				Messages.GlpHelperBt_23,
				new String[0],
				LILog.getProjectId(),
				LILog.getSchemaId());       
	}


	protected static LIGlpObject createResultObject(BtSummaryRow pResultRow, int pStripNr) {                                  
		// Combines buildResultTitle and buildResultDetails for one summary row, and pStripNr only
		// affects the title.
		return new LIGlpObject(RESULT_EVENT_CODE,
				new String(),
				buildResultTitle(pResultRow, pStripNr),
				Messages.CommandHandlerBtImportImage_18,
				buildResultDetails(pResultRow),
				LILog.getProjectId(),
				LILog.getSchemaId());          
	}
	
	private static String[] buildResultDetails(BtSummaryRow pResultRow) {

		// The test and title lines are each added only when non-null, and the comment line goes
		// last.
		List<String> lstrDetailsList = new ArrayList<String>();

		if (pResultRow.getTest() != null) {
			lstrDetailsList.add(Messages.ColumnPropertyAccessorBtSummary_1 + labels[8] + pResultRow.getTest());
		}
		if (pResultRow.getTitle() != null) {
			lstrDetailsList.add(Messages.ColumnPropertyAccessorBtSummary_2 + labels[8] + pResultRow.getTitle());
		}
		if (pResultRow.getOwner() != null) {   
			// The owner's saved values are looked up by column name. An empty map adds no box
			// line, but a non-empty map must hold non-null values for all three columns, because
			// each is compared with equals.
			Map<String, String> rowMap = StripTemplateDialog.loadValuesByName(pResultRow.getOwner());
			if (rowMap.size() > 0) {
				String lstrBoxNames = new String();
				String lstrVarName = (String) rowMap.get(DetailedStripTable.COLUMN_VARIABLE);
				String lstrSubName = (String) rowMap.get(DetailedStripTable.COLUMN_SUBTEST);
				String lstrResultName = (String) rowMap.get(DetailedStripTable.COLUMN_RESULT);
				// Each non-empty value adds the column name, labels[8], the value and labels[9],
				// in the order subtest, variable, result. With only subtest "a" and result "b",
				// for example, the text becomes SUBTEST+l8+a+l9+RESULT+l8+b+l9 before trimming.
				String lstrDetail = labels[9];
				if (!lstrSubName.equals(new String())) {
					lstrBoxNames += DetailedStripTable.COLUMN_SUBTEST + labels[8] + lstrSubName + lstrDetail;
				}
				if (!lstrVarName.equals(new String())) {
					lstrBoxNames += DetailedStripTable.COLUMN_VARIABLE + labels[8] + lstrVarName + lstrDetail;                          
				}
				if (!lstrResultName.equals(new String())) {
					lstrBoxNames += DetailedStripTable.COLUMN_RESULT + labels[8] + lstrResultName + lstrDetail;                          
				}
				// Cut off the trailing separator
				if (lstrBoxNames.length() > 0) {
					// Drops the final labels[9]. If all three values are empty, nothing is trimmed
					// and the box line below is still added, with nothing after labels[8].
					lstrBoxNames = lstrBoxNames.substring(0, lstrBoxNames.length() - lstrDetail.length());
				}
				lstrDetailsList.add(Messages.ColumnPropertyAccessorBtSummary_3 + labels[8] + lstrBoxNames);

			}          
		}
		if (pResultRow.getComment() != null) {
			lstrDetailsList.add(Messages.ColumnPropertyAccessorBtSummary_5 + labels[8] + pResultRow.getComment());
		}

		return lstrDetailsList.toArray(new String[0]);

	}

	private static String buildResultTitle(BtSummaryRow pResultRow, int pStripNr) {
		// The title is made of the category, the start row after
		// ColumnPropertyAccessorBtSummary_9, labels[18] and the given strip number.
		return Messages.ColumnPropertyAccessorBtSummary_8 + " " + pResultRow.getCategory() + " "
				+ Messages.ColumnPropertyAccessorBtSummary_9 + " " + pResultRow.getStartRow() + labels[18] + pStripNr;
	}

	private static String buildStripLabel(AreaBtStrip pStrip) {
		// Uses StripIndexHelper's index for the strip, whereas buildStripIdText uses its number.
		// The two values come from different helper calls.
		return Messages.CommandHandlerBtImportImage_21 + " " + StripIndexHelper.getStripIndex(pStrip);
	}

	private static String buildStripIdText(AreaBtStrip pStrip) {
		return Messages.CommandHandlerBtImportImage_19 + " " + StripIndexHelper.getStripNumber(pStrip);
	}

	private static String buildStripTitle(AreaBtStrip pStrip) {
		// Gives the same text as buildStripLabel, labels[3] and buildStripIdText joined together,
		// but builds it inline.
		return Messages.CommandHandlerBtImportImage_21 + " "
				+ StripIndexHelper.getStripIndex(pStrip)
				+ labels[3]
						+ Messages.CommandHandlerBtImportImage_19 + " " + StripIndexHelper.getStripNumber(pStrip);
	}

	private static String[] buildPatientPairDetails(String pOldValue, String pNewValue) {
		// Always returns two lines, old value first. A null value appears as the text "null"
		// because of Java string concatenation.
		return new String[] { Messages.GlpHelperBt_24 + "" + pOldValue + "", 
				Messages.GlpHelperBt_25 + "" + pNewValue + "" 
		};
	}

	/**
	 * Filled only by the static initializer. The factories index it directly with constant indices
	 * from 0 to 21, so reordering the encoded entries changes the logged texts.
	 */
	private static final String[] labels;
}
