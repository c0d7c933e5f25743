/*
 * Imports patient lines from a text file into the strips of the active BtMultipageEditor, and
 * checks the database for patients duplicating a given one. importStripsWithSelection reads the
 * file, optionally skipping a header line, drops blank lines, then picks which lines to import:
 * through SelectPatientsDialog, through a sample-number slice of a summary row, or all of them.
 * Every import path ends in commitImportedLines, which writes GLP log entries around a
 * PatientImportCommand run on the last editor's command stack. findMatchingPatients builds a query
 * from the fields enabled in preferences, and hasDuplicatePatient uses it. Preference keys and
 * query fragments are taken from STRINGS, filled once in the static initializer.
 */
package com.obnozo.labimage.bt.helper;

import com.obnozo.labimage.bt.ActivatorBt;
import com.obnozo.labimage.bt.commands.emf.PatientImportCommand;
import com.obnozo.labimage.bt.dialogs.SelectPatientsDialog;
import com.obnozo.labimage.bt.dialogs.StripTemplateDialog;
import com.obnozo.labimage.bt.editor.BtMultipageEditor;
import com.obnozo.labimage.bt.nattable.header.BtSummaryRow;
import com.obnozo.labimage.core.db.external.utility.LIAbstractPersistenceUtility;
import com.obnozo.labimage.core.db.external.utility.LIPersistenceUtilityRegistry;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.logging.external.LILog;

import datamodelbt.AreaBtStrip;
import datamodelbt.AreaBtStripPatient;
import datamodelbt.Patient;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.jface.window.Window;
import org.hibernate.Session;

public class StripImportHelper {
	
	/**
	 * Assigned in the static initializer after STRINGS is built.
	 */
	private static LILog	logger;
	
	// Encoded string table, decoded once at class load
	private static final String[]	STRINGS;
	
	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		STRINGS = new String[encoded.length];
		// Each entry is decoded once, so STRINGS[i] corresponds to encoded[i] by index.
		for (int i = 0; i < encoded.length; i++) {
			STRINGS[i] = decode(encoded[i]);
		}
		logger = new LILog(StripImportHelper.class);
	}
	
	/**
	 * XORs each character with a key chosen by its position modulo 5 and interns the result; for
	 * example, position 7 gives 7 % 5 = 2 and uses key 101. Because XOR is its own inverse,
	 * applying the same keys again restores the input.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 112;
					break;
				case 1:
					key = 31;
					break;
				case 2:
					key = 101;
					break;
				case 3:
					key = 51;
					break;
				default:
					key = 16;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Returns the patients in the session that match patientToFind on every field enabled in
	 * preferences, comparing lowercased values. Returns null when an enabled field is missing,
	 * when no field is enabled, or when nothing matches.
	 */
	protected static List<Patient> findMatchingPatients(Session session, Patient patientToFind) {
		boolean importBirthday = ActivatorBt.getDefault().getPreferenceStore().getBoolean(STRINGS[11]);
		boolean importFirstName = ActivatorBt.getDefault().getPreferenceStore().getBoolean(STRINGS[3]);
		boolean importLastName = ActivatorBt.getDefault().getPreferenceStore().getBoolean(STRINGS[6]);
		boolean importPatientId = ActivatorBt.getDefault().getPreferenceStore().getBoolean(STRINGS[4]);
		
		String birthday = patientToFind.getBirthday();
		String firstName = patientToFind.getName();
		String lastName = patientToFind.getSurName();
		String patientId = patientToFind.getId();
		
		// Any enabled field that is null or empty stops the search before a query is built, which
		// also ensures the replaceAll calls below never receive null.
		if (importBirthday && (birthday == null || birthday.isEmpty())) {
			return null;
		} else if (importFirstName && (firstName == null || firstName.isEmpty())) {
			return null;
		} else if (importLastName && (lastName == null || lastName.isEmpty())) {
			return null;
		} else if (importPatientId && (patientId == null || patientId.isEmpty())) {
			return null;
		}
		
		StringBuffer query = new StringBuffer();
		List<String> queryStringParameters = new ArrayList<String>();
		List<Object> queryObjectParameters = new ArrayList<Object>();
		
		// The birthday branch runs first, so the query is always empty here and STRINGS[8] starts
		// it. Each later field prefixes STRINGS[13] when the query already holds a clause.
		if (importBirthday) {
			if (query.length() == 0) {
				query.append(STRINGS[8]);
			}
			String birthdayValue = birthday.replaceAll(Pattern.quote(""), "").toLowerCase();
			// Parameter names and values are added in pairs so both lists stay index-aligned when
			// passed to getRows.
			queryStringParameters.add(STRINGS[15]);
			queryObjectParameters.add(birthdayValue);
		}
		if (importFirstName) {
			if (query.length() != 0) {
				query.append(STRINGS[13]);
			}
			query.append(STRINGS[9]);
			String firstNameValue = firstName.replaceAll(Pattern.quote(""), "").toLowerCase();
			queryStringParameters.add(STRINGS[5]);
			queryObjectParameters.add(firstNameValue);
		}
		if (importLastName) {
			if (query.length() != 0) {
				query.append(STRINGS[13]);
			}
			query.append(STRINGS[10]);
			String lastNameValue = lastName.replaceAll(Pattern.quote(""), "").toLowerCase();
			queryStringParameters.add(STRINGS[12]);
			queryObjectParameters.add(lastNameValue);
		}
		if (importPatientId) {
			if (query.length() != 0) {
				query.append(STRINGS[13]);
			}
			query.append(STRINGS[7]);
			String patientIdValue = patientId.replaceAll(Pattern.quote(""), "").toLowerCase();
			queryStringParameters.add(STRINGS[14]);
			queryObjectParameters.add(patientIdValue);
		}
		// With no field enabled, no query is run.
		if (query.length() == 0) return null;
		
		List<Patient> rows = LIAbstractPersistenceUtility.getRows(session, STRINGS[16], query.toString(), queryStringParameters.toArray(new String[0]), queryObjectParameters.toArray());
		// An empty result is turned into null, so callers see either null or a non-empty list.
		if (rows != null && !rows.isEmpty()) {
			return rows;
		}
		return null;
	}
	
	/**
	 * True only when some match sits in a different AreaBtStripPatient container than
	 * patientToFind, compared by container id; a match in the same container does not count. Any
	 * exception, including a failed cast of a container, yields false. The session is always
	 * closed in the finally block.
	 */
	protected static boolean hasDuplicatePatient(Patient patientToFind) {
		Session session = LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(STRINGS[2]).createSession();
		try {
			List<Patient> patients = findMatchingPatients(session, patientToFind);
			if (patients == null || patients.size() <= 0) {
				return false;
			}
			for (Patient patient : patients) {
				if (!((AreaBtStripPatient) patient.eContainer()).getId().equals(((AreaBtStripPatient) patientToFind.eContainer()).getId())) {
					return true;
				}
			}
		} catch (Exception e) {
			return false;
		} finally {
			if (session != null)
				session.close();
		}
		return false;
	}
	
	/**
	 * Counts non-blank lines, skipping the first line when the header preference is set. For
	 * example, a file holding a header, "a", "" and "b" with the preference on gives 2. On
	 * IOException the trace is printed and the count so far is returned.
	 */
	protected static int countLines(String filePath) {
		boolean showHeader = ActivatorBt.getDefault().getPreferenceStore().getBoolean(STRINGS[0]);
		File f = new File(filePath);
		int i = 0;
		try {
			BufferedReader reader = new BufferedReader(new FileReader(f));
			if (showHeader && reader.ready())
				reader.readLine();
			// ready() serves as the end-of-input test for the loop.
			while (reader.ready()) {
				String line = reader.readLine();
				if (!line.trim().equals(new String())) {
					i++;
				}
			}
			reader.close();
			return i;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return i;
	}
	
	protected static void importStrips(List<AreaBtStrip> answerStrips, String filePath, boolean append) {
		// Without a summary row, importStripsWithSelection always takes the dialog path.
		importStripsWithSelection(answerStrips, filePath, append, null);
	}
	
	/**
	 * Returns without importing if the last editor is not a BtMultipageEditor or the dialog is
	 * cancelled. The offset is the first selected row of the active table, or 0 when nothing is
	 * selected; for example, selected rows {4, 5} give offset 4.
	 */
	protected static void importStripsWithSelection(List<AreaBtStrip> answerStrips, String filePath, boolean append, BtSummaryRow summaryRow) {
		boolean showHeader = ActivatorBt.getDefault().getPreferenceStore().getBoolean(STRINGS[0]);
		File f = new File(filePath);
		
		ILIEditor editor = LIEditorUtil.getLastEditor();
		
		try {
			if (!(editor instanceof BtMultipageEditor)) {
				return;
			}
			BufferedReader reader = new BufferedReader(new FileReader(f));
			int[] selectedRows = ((BtMultipageEditor) editor).getActiveTable().getSelectedRows();
			int offset = selectedRows.length > 0 ? selectedRows[0] : 0;
			String additionalContentHeader = null;
			if (showHeader && reader.ready()) {
				additionalContentHeader = reader.readLine();
			}
			List<String> lines = new ArrayList<String>();
			while (reader.ready()) {
				String line = reader.readLine();
				// This preference is read again for every line, not once before the loop.
				if (ActivatorBt.getDefault().getPreferenceStore().getBoolean(STRINGS[1])) {
					line = line.replaceAll("", "");
					line = line.replaceAll("", "");
				}
				// Blank lines are dropped, so indices into lines count only non-blank lines; the
				// sample slice below relies on this.
				if (!line.trim().equals(new String())) {
					lines.add(line);
				}
			}
			reader.close();
			
			if (summaryRow == null) {
				SelectPatientsDialog selection = new SelectPatientsDialog(lines, additionalContentHeader);
				if (selection.open() != Window.OK) {
					return;
				}
				commitImportedLines(answerStrips, append, offset, additionalContentHeader, selection.getSelectedItems());
				return;
			}
			
			int numberOfStripParts = StripTemplateDialog.countNumericValues(summaryRow.getOwner());
			// The default limit counts patient strips from the offset onward. A positive sample
			// range replaces it with the range size: start sample 3 and end sample 7 give 7 - 3 +
			// 1 = 5.
			int maxPatientStrips = countPatientStrips(answerStrips, offset);
			if (summaryRow != null && summaryRow.getSampleCount() > 0 && summaryRow.getEndSample() > 0) {
				maxPatientStrips = summaryRow.getEndSample() - summaryRow.getSampleCount() + 1;
			}
			
			// Rows are 1-based and inclusive: start row 2 and end row 5 select indices 1 to 4,
			// four strips. The subList is a view backed by answerStrips.
			List<AreaBtStrip> strips = answerStrips.subList(summaryRow.getStartRow() - 1, summaryRow.getEndRow()); 
			
			// When the range has fewer strips than the patient limit plus the strip parts, the
			// user picks lines in a dialog restricted by the summary row.
			if (strips.size() < maxPatientStrips + numberOfStripParts) {
				SelectPatientsDialog selection = new SelectPatientsDialog(lines, additionalContentHeader, summaryRow);
				if (selection.open() != Window.OK) {
					return;
				}
				commitImportedLines(strips, append, offset, additionalContentHeader, selection.getSelectedItems());
				return;
			}
			
			if (summaryRow.getSampleCount() > 0 && summaryRow.getEndSample() > 0) {
				// The sample slice is also 1-based and inclusive: 3 to 7 takes line indices 2 to
				// 6. An end sample beyond the number of lines throws IndexOutOfBoundsException,
				// which is not caught in this method.
				List<String> selectedLines = lines.subList(summaryRow.getSampleCount() - 1, summaryRow.getEndSample());
				commitImportedLines(strips, append, offset, additionalContentHeader, selectedLines);
				return;
			}
			
			// With no sample range, every non-blank line is imported into the row range.
			commitImportedLines(strips, append, offset, additionalContentHeader, lines);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes a GLP entry before and after the import; if the command throws, the second entry is
	 * not written.
	 */
	private static void commitImportedLines(List<AreaBtStrip> strips, boolean append, int offset, String additionalContentHeader,
			List<String> selectedLines) {
		logger.glpAction(GlpObjectHelper.createMissingDataInfoObject());
		executeImportCommand(strips, additionalContentHeader, selectedLines, offset, append);
		logger.glpAction(GlpObjectHelper.createMissingDataObject());
	}

	/**
	 * Counts AreaBtStripPatient entries at index offset and after; for example, offset 2 in a list
	 * of five strips checks indices 2, 3 and 4.
	 */
	private static int countPatientStrips(List<AreaBtStrip> strips, int offset) {
		int maxPatientStrips = 0;
		for (int i = offset; i < strips.size(); i++) {
			if (strips.get(i) instanceof AreaBtStripPatient) {
				maxPatientStrips++;
			}
		}
		return maxPatientStrips;
	}

	/**
	 * Runs the import on the command stack of the last editor's editing domain, which need not be
	 * the editor that supplied the offset. It returns the command's patient strips, a result
	 * commitImportedLines ignores.
	 */
	private static List<AreaBtStripPatient> executeImportCommand(List<AreaBtStrip> strips, String additionalContentHeader, List<String> lines, int offset, boolean append) {
		TransactionalEditingDomain editDomain = LIEditorUtil.getLastEditor().getEditingDomain();
		PatientImportCommand command = new PatientImportCommand(strips, additionalContentHeader, lines, offset, append);
		editDomain.getCommandStack().execute(command);
		return command.getPatientStrips();
	}

}
