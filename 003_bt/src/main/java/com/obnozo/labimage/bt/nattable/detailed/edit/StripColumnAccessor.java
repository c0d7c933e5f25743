/*
 * Supplies read-only cell values for a table whose rows are lists of strips. Columns live in two
 * parallel lists, labels and properties, and a column's index is its position in both. The
 * constructor seeds four patient columns, and the add methods append more. getDataValue first
 * gathers patients from the row's patient strips. The first four columns show a value that all
 * patients share; any other column is sent by resolveCellValue to band results, the row itself, a
 * cached joined result or a sub-test result.
 */
package com.obnozo.labimage.bt.nattable.detailed.edit;

import com.obnozo.labimage.bt.external.ColumnPropertyConstants;
import com.obnozo.labimage.bt.external.Messages;
import com.obnozo.labimage.bt.helper.external.LIHelperBtTests;
import com.obnozo.labimage.bt.nattable.BtColumnPropertyAccessor;
import com.obnozo.labimage.bt.nattable.detailed.external.LIBandResult;
import com.obnozo.labimage.bt.nattable.detailed.columns.StripDataProvider;
import com.obnozo.labimage.bt.parser.FormulaParser;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.JoinedTest;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Result;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.SubTest;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;

import datamodelbt.AreaBtStrip;
import datamodelbt.AreaBtStripAnalysis;
import datamodelbt.AreaBtStripPatient;
import datamodelbt.Patient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.util.EList;

public class StripColumnAccessor<T> extends BtColumnPropertyAccessor<StripList<AreaBtStrip>>{

	/**
	 * Joined results per row, keyed by the list itself, so ArrayList equality and hashCode apply:
	 * rows holding equal strips share an entry, and changing a row after caching changes its hash.
	 */
	private Map<StripList<AreaBtStrip>, Result> resultCache = new HashMap<>();

	public StripColumnAccessor() {
		// Fixes the patient columns at indexes 0 to 3, which getDataValue's switch depends on, so
		// the add methods must run after construction.
		initColumns();
	}

	/**
	 * For each strip name, appends one label per entry of singleDetailedProperties, paired by
	 * index with primaryProperties, which must have at least as many entries.
	 */
	public void addSubTestColumns(DetailedTestTable testTable) {
		for(String strip : testTable.getColumnNames()) {
			for(int i = 0; i < singleDetailedProperties.size(); i++) {
				columnLabels.add(singleDetailedProperties.get(i) + "" + strip);
				columnProperties.add(primaryProperties.get(i) + "" + strip);
			}
		}
	}

	public void addResultTypeColumns(DetailedTestTable testTable) {
		if(testTable.getTest() != null) {
			for(int i = 0; i < testTable.getColumnNames().size(); i++) {
				SubTest subTest = LIHelperBtTests.getSubTest(testTable.getTest(), testTable.getColumnNames().get(i));

				// A column name that resolves to no sub-test of the test adds no columns.
				if(subTest == null) {
					continue;
				}
				for(int j = 0; j < subTest.getResulttypes().size(); j++) {
					String columnProperty = LIHelperBtTests.generateResultColumnLabel(testTable.getTest().getLabel(), testTable.getColumnNames().get(i), subTest.getResulttypes().get(j).getLabel());
					// Skipping properties that are already present keeps each property unique and
					// the two lists the same length.
					if(!columnProperties.contains(columnProperty)) {
						// The label is the text after the last separator in the generated
						// property.
						columnLabels.add(columnProperty.substring(columnProperty.lastIndexOf("") + 1));
						columnProperties.add(columnProperty);
					}
				}
			}
		}
	}

	public void addJoinedTestColumns(DetailedTestTable testTable) {
		if(testTable.getTest() != null) {
			for(JoinedTest joinedTest : testTable.getTest().getJoinedtests()) {
				for(int i = 0; i < joinedTest.getResulttypes().size(); i++) {
					String columnProperty = LIHelperBtTests.generateResultColumnLabel(testTable.getTest().getLabel(), joinedTest.getResulttypes().get(i).getLabel());
					// Same duplicate guard as for sub-test result types, keyed by the test label
					// and the joined result type label only.
					if(!columnProperties.contains(columnProperty)) {
						columnLabels.add(columnProperty.substring(columnProperty.lastIndexOf("") + 1));
						columnProperties.add(columnProperty);
					}
				}
			}
		}
	}

	public void addPropertyColumns(DetailedTestTable testTable) {
		if(testTable.getTest() != null) {
			for(int i = 0; i < testTable.getColumnNames().size(); i++) {
				String prop = testTable.joinLabel(testTable.getTest().getLabel(), testTable.getColumnNames().get(i));
				// The duplicate check uses joinLabel, while the label text is built by plain
				// concatenation.
				if(!columnProperties.contains(prop)) {
					String columnProperty = testTable.getTest().getLabel() + "" + testTable.getColumnNames().get(i);
					// The message prefix on the label is what resolveCellValue tests to return the
					// whole row for these columns.
					columnLabels.add(Messages.LabImageModelBtColumnPropertyAccessor_8 + " " + columnProperty);
					columnProperties.add(prop);
				}
			}
		}
	}

	private void initColumns() {
		columnLabels.add(Messages.LabImageModelBtColumnPropertyAccessor_1);
		columnLabels.add(Messages.LabImageModelBtColumnPropertyAccessor_2);
		columnLabels.add(Messages.LabImageModelBtColumnPropertyAccessor_3);
		columnLabels.add(Messages.LabImageModelBtColumnPropertyAccessor_4);

		// Properties are taken from the lookup table in the order 1, 0, 2, 3 and pair by position
		// with the four labels above.
		columnProperties.add(lookupStrings[1]);
		columnProperties.add(lookupStrings[0]);
		columnProperties.add(lookupStrings[2]);
		columnProperties.add(lookupStrings[3]);
	}

	@Override
	public Object getDataValue(StripList<AreaBtStrip> rowObject, int columnIndex) {
		if(rowObject == null) {
			return null;
		}
		
		// Only patient strips contribute; a row with none leaves the list empty, so the first four
		// columns show CELL_NOT_AVAILABLE, and null patients are kept here and skipped later.
		List<Patient> patients = new ArrayList<>();
		for(AreaBtStrip strip : rowObject) {
			if(strip instanceof AreaBtStripPatient) {
				AreaBtStripPatient patientStrip = (AreaBtStripPatient) strip;
				patients.add(patientStrip.getPatient());
			}
		}

		switch(columnIndex) {
		case 0: 
			return commonId(patients);
		case 1:
			return commonName(patients);
		case 2:
			return commonSurname(patients);
		case 3:
			return commonBirthday(patients);
		default:
			Object object = resolveCellValue(rowObject, columnIndex);
			// A null from the resolvers becomes CELL_NOT_AVAILABLE; a non-null band list is
			// returned even when it is empty.
			return object == null ? ColumnPropertyConstants.CELL_NOT_AVAILABLE : object;
		}
	}

	/**
	 * Id is only displayed when all the strips correspond to the same patient.
	 */
	private String commonId(List<Patient> patients) {
		if(patients.isEmpty()) {
			return ColumnPropertyConstants.CELL_NOT_AVAILABLE;
		}

		// Null patients are skipped, and the first non-null id becomes the reference: ids A, A
		// give A, ids A, B give a new empty string, and all-null patients also give an empty
		// string.
		String id = new String();

		for(Patient patient : patients) {
			if(patient == null) {
				continue;
			}
			if(id.isEmpty()) {
				id = patient.getId();
				continue;
			}
			if(!patient.getId().equals(id)) {
				return new String();
			}
		}

		return id;
	}

	/**
	 * Name is only displayed when all the strips correspond to the same patient.
	 */
	private String commonName(List<Patient> patients) {
		if(patients.isEmpty()) {
			return ColumnPropertyConstants.CELL_NOT_AVAILABLE;
		}

		// Same first-value-then-compare pattern as commonId, applied to names.
		String name = new String();

		for(Patient patient : patients) {
			if(patient == null) {
				continue;
			}
			if(name.isEmpty()) {
				name = patient.getName();
				continue;
			}
			if(!patient.getName().equals(name)) {
				return new String();
			}
		}

		return name;
	}

	/**
	 * Surname is only displayed when all the strips correspond to the same patient.
	 */
	private String commonSurname(List<Patient> patients) {
		if(patients.isEmpty()) {
			return ColumnPropertyConstants.CELL_NOT_AVAILABLE;
		}

		// Same pattern as commonId, applied to surnames.
		String surname = new String();

		for(Patient patient : patients) {
			if(patient == null) {
				continue;
			}
			if(surname.isEmpty()) {
				surname = patient.getSurName();
				continue;
			}
			if(!patient.getSurName().equals(surname)) {
				return new String();
			}
		}

		return surname;
	}

	/**
	 * Birthday is only displayed when all the strips correspond to the same patient.
	 */
	private String commonBirthday(List<Patient> patients) {
		if(patients.isEmpty()) {
			return ColumnPropertyConstants.CELL_NOT_AVAILABLE;
		}

		// Same pattern as commonId, applied to the birthday strings.
		String birthday = new String();

		for(Patient patient : patients) {
			if(patient == null) {
				continue;
			}
			if(birthday.isEmpty()) {
				birthday = patient.getBirthday();
				continue;
			}
			if(!patient.getBirthday().equals(birthday)) {
				return new String();
			}
		}

		return birthday;
	}

	// Chooses the cell content from the column's property prefix or label prefix.
	private Object resolveCellValue(StripList<AreaBtStrip> rowObject, int columnIndex) {
		String columnLabel = columnLabels.get(columnIndex);
		String columnProperty = columnProperties.get(columnIndex);
		// The property prefix is tested before the label prefix, so a column matching both shows
		// band results; anything unmatched falls back to findResult.
		if(columnProperty.startsWith(lookupStrings[4])) {
			return getBandResults(columnIndex, rowObject);
		} else if(columnLabel.startsWith(Messages.LabImageModelBtColumnPropertyAccessor_8)) {
			return rowObject;
		} else if(columnProperty.startsWith(lookupStrings[5])) {
			return getJoinedResult(rowObject, columnIndex);
		} else {
			return findResult(rowObject, columnIndex);
		}
	}

	private List<LIBandResult> getBandResults(int columnIndex, StripList<AreaBtStrip> areaBtStrip) {
		String columnLabel = columnLabels.get(columnIndex);
		// The sub-test part is the property up to its last separator, and the strip name is the
		// label after its first separator.
		String subTest = columnProperties.get(columnIndex).substring(0, columnProperties.get(columnIndex).lastIndexOf(""));
		String strip = columnLabel.substring(columnLabel.indexOf("") + 1);

		// The first strip whose sub-test equals the strip name supplies the bands; null if none
		// matches.
		for(AreaBtStrip rStrip : areaBtStrip) {
			if(rStrip.getSubTest() != null && rStrip.getSubTest().equals(strip)) {
				return StripDataProvider.getBandResults(subTest, rStrip);
			}
		}

		return null;
	}
	
	private Result getJoinedResult(StripList<AreaBtStrip> rowObject, int columnIndex) {
		String joinedResulttype = columnLabels.get(columnIndex);
		// Recomputes whenever the last editor is dirty or the row has no entry, otherwise reuses
		// the cache; the row must be non-empty, and only a patient first strip triggers the
		// parser.
		if(LIEditorUtil.getLastEditor().isDirty() || resultCache.get(rowObject) == null) {
			if(rowObject.get(0) instanceof AreaBtStripPatient) {
				FormulaParser parser = new FormulaParser((AreaBtStripAnalysis) rowObject.get(0), null, false);
				parser.execute();
				Map<String, Result> results = parser.getResultsJoined();
				// Stores the joined result whose key equals this column's label; a missing key
				// stores null.
				resultCache.put(rowObject, results.get(joinedResulttype));
			}
		}
		return resultCache.get(rowObject) == null ? null : resultCache.get(rowObject);
	}

	private Result findResult(StripList<AreaBtStrip> rowObject, int columnIndex) {
		String col = columnLabels.get(columnIndex);
		// The label splits at its first separator into the sub-test name before it and the result
		// type label after it.
		String stripresu = col.substring(0, col.indexOf(""));
		String resu = col.substring(col.indexOf("") + 1);

		for(AreaBtStrip rStrip : rowObject) {
			EList<Result> results = rStrip.getResults();
			if(rStrip.getSubTest() != null && rStrip.getSubTest().equals(stripresu)) {
				// Returns the first result whose type is contained in a SubTest and whose label
				// matches; otherwise the search goes on to later strips.
				for(Result result : results) {
					if(result.getResultresulttype().eContainer() instanceof SubTest && 
							result.getResultresulttype().getLabel().equals(resu)) {
						return result;
					}
				}
			}
		}
		return null;
	}

	private final static String[] lookupStrings;
	/**
	 * Each character is XOR-ed with a key that repeats every five positions, so positions 0 and 5
	 * share a key; the results are interned.
	 */
	static
	{
		// Populate the string lookup table; each character is XOR-ed with a five-value cyclic key.
		String[] encodedStrings = { "", "", "", "", "", "" };
		String[] decodedStrings = new String[6];
		for (int index = 0; index < encodedStrings.length; index++)
		{
			char[] stringData = encodedStrings[index].toCharArray();
			for (int i = 0; i < stringData.length; i++)
			{
				int keyValue;
				switch (i % 5)
				{
				case 0:
					keyValue = 108;
					break;
				case 1:
					keyValue = 63;
					break;
				case 2:
					keyValue = 117;
					break;
				case 3:
					keyValue = 72;
					break;
				default:
					keyValue = 7;
					break;
				}
				stringData[i] = (char) (stringData[i] ^ keyValue);
			}
			decodedStrings[index] = (new String(stringData)).intern();
		}
		lookupStrings = decodedStrings;
	}

	/**
	 * Edits are discarded, so every cell is read-only.
	 */
	@Override
	public void setDataValue(StripList<AreaBtStrip> rowObject, int columnIndex, Object newValue) {
		//do nothing
	}
	

}
