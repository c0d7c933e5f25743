package com.obnozo.labimage.bt.patientstrip;

import ca.odell.glazedlists.SortedList;

import com.obnozo.labimage.bt.external.Messages;
import com.obnozo.labimage.bt.helper.StripComparator;
import com.obnozo.labimage.bt.nattable.BtColumnPropertyAccessor;
import com.obnozo.labimage.bt.nattable.detailed.columns.DetailedStripTable;
import com.obnozo.labimage.bt.parser.FormulaParser;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.JoinedTest;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Result;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.SubTest;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Test;
import com.obnozo.labimage.core.db.external.utility.LIPersistenceUtilityRegistry;

import datamodelbt.AreaBtStrip;
import datamodelbt.AreaBtStripPatient;
import datamodelbt.Patient;
import datamodelbt.ProjectBt;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.util.EList;

public class StripPatientTableDataProvider<T> extends BtColumnPropertyAccessor<AreaBtStripPatient>
{
	private Map<String, Map<AreaBtStripPatient, Result>> resultsByLabel = new HashMap<String, Map<AreaBtStripPatient, Result>>();
	private final SortedList<AreaBtStripPatient> sortedPatients;

	private List<AreaBtStripPatient> groupedPatients;
	private Map<AreaBtStripPatient, String> patientGroupNames;
	private int groupCount = 0;

	public StripPatientTableDataProvider(
			SortedList<AreaBtStripPatient> sortedPatients) 
	{
		super();
		this.sortedPatients = sortedPatients;
		this.groupedPatients = new ArrayList<AreaBtStripPatient>();
		patientGroupNames = new HashMap<AreaBtStripPatient, String>();
		this.initializeColumns();
	}
	
	/**
	 * Adds a column for each result type of the subtests and joined tests
	 * of the table's tests which is not yet present.
	 * 
	 * @param stripPatientTable
	 * @return the properties of the newly added columns
	 */
	public List<String> collectResultLabels(PatientStripTable stripPatientTable) {
		List<String> tmpNewCols = new ArrayList<String>();
		for (Test test: stripPatientTable.getTests()) {
			for (SubTest subtest: test.getSubtests()) {
				if (subtest != null) {
					// Continue with each result type within each subtest
					for (int index = 0; index < subtest.getResulttypes().size(); index++) {
						String resultLabel = subtest.getResulttypes().get(index).getLabel();
						// Preventing duplicate columns
						if (!columnProperties.contains(encodedStrings[0] + resultLabel)) {
							columnLabels.add(resultLabel);
							columnProperties.add(encodedStrings[0] + resultLabel);
							tmpNewCols.add(encodedStrings[0] + resultLabel);
						}
						else
							continue;
					}
				}
			}
			
			for (JoinedTest joinedtest: test.getJoinedtests()) {
				if (joinedtest != null) {
					for (int i=0; i < joinedtest.getResulttypes().size(); i++) {
						String resultLabel = joinedtest.getResulttypes().get(i).getLabel();
						// Preventing duplicate columns
						if (!columnProperties.contains(encodedStrings[1] + resultLabel)) {
							columnLabels.add(resultLabel);
							columnProperties.add(encodedStrings[1] + resultLabel);
							tmpNewCols.add(encodedStrings[1] + resultLabel);
						}
						else
							continue;
					}
				}
			}
		}
		return tmpNewCols;
	}
	
	private static final String[] encodedStrings;

	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "" };
		encodedStrings = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			encodedStrings[index] = decode(encoded[index]);
		}
	}

	/**
	 * Each character is XOR-ed with a key that repeats every five characters.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int position = 0;
		while (position < chars.length) {
			chars[position] = (char) (chars[position] ^ keyAt(position));
			position++;
		}
		return new String(chars).intern();
	}

	private static int keyAt(int position) {
		switch (position % 5) {
		case 0:
			return 74;
		case 1:
			return 10;
		case 2:
			return 119;
		case 3:
			return 118;
		default:
			return 16;
		}
	}
	
	String formatCreationDate(AreaBtStripPatient patient) {
		LIPersistenceUtilityRegistry registry= LIPersistenceUtilityRegistry.getInstance();
			
		List<?> dateList = registry.getPersistenceUtility(encodedStrings[8]).getAttributeList(encodedStrings[6],
				encodedStrings[5],
				encodedStrings[7], new String[] {
					encodedStrings[4] }, new Object[] {
					patient });
		
		if (dateList != null && dateList.size() > 0) {
			SimpleDateFormat sdf = new SimpleDateFormat(encodedStrings[3]);
			return sdf.format(dateList.get(0));
		}
		else
			return encodedStrings[2];
	}
	
	/**
	 * Set up the column names/properties without considering the test specific results.
	 * These will be added later with a join operation.
	 */
	private void initializeColumns() {
		
		this.columnLabels.add(Messages.ColumnPropertyAccessorBtDbSearch_0);
		this.columnLabels.add(Messages.DialogBtDbSearch_5);
		this.columnLabels.addAll(this.detailedProperties);
		
		this.columnLabels.add(Messages.ColumnPropertyAccessorBtDbSearch_1);
		
		columnProperties = new ArrayList<String>();
		for (String columnName : PatientStripTable.getColumnNames())
		{
			this.columnProperties.add(columnName);
		}
	}

	@Override
	public Object getDataValue(AreaBtStripPatient strip, int columnIndex) {
		if (strip == null) return null;
		Patient patientInfo = strip.getPatient();
		switch (columnIndex) {
		case 0:
			return this.formatCreationDate(strip);
		case 1:
			// Source device
			return getSourceDeviceName(strip);

		case 2:
			// Sample
			return strip.getSample();
		case 3:
			//Test
			return DetailedStripTable.COLUMN_TEST;
		case 4:
			// Test version number
			Test test = strip.getTest();
			if (test != null) {
				return test.getLabel() + "" + test.getVersion();
			}
			else
				return null;
		case 5:
			// Subtest(s)
			return strip.getSubTest();
		case 6:		///return the object itself for sorting
			return strip;
		case 7:
			// Charge
			return strip.getCharge();
		case 8:
			// Firstname
			return patientInfo.getName();
		case 9:
			// Lastname
			return patientInfo.getSurName();
		case 10:
			//Birthday
			return patientInfo.getBirthday();
		case 11:
			// Patient ID
			return patientInfo.getId();
		case 12:
			// Comment
			return strip.getComment();
		case 13:
			// group names
			return this.patientGroupNames.get(strip);
		default:
			return getStripValue(strip, columnIndex);
		}
	}

	private String getSourceDeviceName(AreaBtStripPatient strip)
	{
		if (strip == null || strip.getSourceImage() == null || strip.getSourceImage().getDeviceInstance() == null || strip.getSourceImage().getDeviceInstance().getName() == null)
			return Messages.CommandHandlerBtImportImage_3;
		else
			return strip.getSourceImage().getDeviceInstance().getName() ;
	}

	@Override
	public void setDataValue(AreaBtStripPatient rowObject, int columnIndex,
			Object newValue) {
	}

	/**
	 * Groups similar strips with the same test label by the creation date
	 * of their projects and stores the joined results of each group.
	 */
	public void groupSimilarPatients() {
		StripComparator comparator = new StripComparator();
		for (AreaBtStripPatient patient: this.sortedPatients) {
			if (patient.getTest() != null && !this.groupedPatients.contains(patient)
					&& patient.getTest().getJoinedtests() != null && patient.getTest().getJoinedtests().size() > 0) {
				//get simlar strips of the current selected ones
				List<AreaBtStripPatient> similarStrips = new ArrayList<AreaBtStripPatient>();
				for (AreaBtStripPatient similarPatient: this.sortedPatients) {
					if (patient != similarPatient && similarPatient.getTest() != null
							&& !this.groupedPatients.contains(similarPatient) &&
							comparator.compare(patient,
							similarPatient) == 0) {
						similarStrips.add(
								similarPatient);
					}
				}
				if (similarStrips.size() < 1)
					continue;
				
				// Operate on join-test labels
				List<AreaBtStripPatient> similarAndJoinedLabelStrips = new ArrayList<AreaBtStripPatient>();
				String previousLabel = patient.getTest().getLabel();
				for (AreaBtStripPatient similarPatient : similarStrips) {
					if (patient != similarPatient && similarPatient.getTest() != null
							&& 
							similarPatient.getTest().getLabel().equals(previousLabel)) {
						similarAndJoinedLabelStrips.add(
								similarPatient);
					}
				}
				
				similarAndJoinedLabelStrips.add(patient);
				Collections.sort(similarAndJoinedLabelStrips,new Comparator<AreaBtStripPatient>() {

					public int compare(AreaBtStripPatient p1, AreaBtStripPatient p2) {
							long date1 = ((ProjectBt)p1.getTest().eContainer()).getDateCreate().getTime();
							long date2 = ((ProjectBt)p2.getTest().eContainer()).getDateCreate().getTime();
							return new Long(date1).compareTo(date2);
					}
				});
				
				/**
				 * Properly place each patient in the testGroup together with other patients
				 * 
				 * testGroups (1stGroup: test1-subTest1, test2-subTest1, test2-subTest2; 2ndGroup: test2-subTest3, test3-subTest1, test3-subTest2...)
				 */
				Map<Long, Map<String, AreaBtStripPatient>> testGroups = new HashMap<Long, Map<String, AreaBtStripPatient>>();
				for (AreaBtStripPatient groupPatient: similarAndJoinedLabelStrips) {
					insertByDate(groupPatient, testGroups);
				}
				
				// Apply the testGroups back onto the global data structure
				for (Map<String, AreaBtStripPatient> singleTestGroup: testGroups.values()) {
					grouping:
					{
						this.groupedPatients.addAll(singleTestGroup.values());
						if (this.storeJoinedResults(new ArrayList<AreaBtStripPatient>(singleTestGroup.values()), Integer.toString(this.groupCount)) == true)
							this.groupCount++;
					}
				}
			}
		}
	}
	
	/**
	 * Calculates the joined results of a group of strips and stores them
	 * for each strip of the group together with the group name.
	 * 
	 * @param stripGroup
	 * @param groupName
	 * @return false if the group has less than two strips
	 */
	public boolean storeJoinedResults(List<AreaBtStripPatient> stripGroup, String groupName) {
		if (stripGroup != null && stripGroup.size() < 2)
			return false;
		else {
			// Single formula parser for a patientgroup
			FormulaParser parser = new FormulaParser(stripGroup.iterator().next(), stripGroup, false);
			parser.execute();
			
			// Insert joined results to the table
			Map<String, Result> results = parser.getResultsJoined();
			for (String colName: results.keySet()) {
				if (!resultsByLabel.containsKey(colName))
					resultsByLabel.put(colName, new HashMap<AreaBtStripPatient, Result>());
				for (AreaBtStripPatient patient: stripGroup) {
					resultsByLabel.get(colName).put(patient, results.get(colName));
					this.patientGroupNames.put(patient, groupName);
				}
			}
			return true;
		}
	}

	/**
	 * Puts the patient into the group with the closest creation date. A patient
	 * that is displaced from that group by its subtest is placed again.
	 * 
	 * @param currentPatient
	 * @param currentTestGroups
	 */
	private void insertByDate(AreaBtStripPatient currentPatient, Map<Long, Map<String, AreaBtStripPatient>> currentTestGroups) {
		// First test object needs to be added initially
		if (currentTestGroups.size() == 0) {
			Map<String, AreaBtStripPatient> initGroup = new HashMap<String, AreaBtStripPatient>();
			initGroup.put(currentPatient.getSubTest(), currentPatient);
			currentTestGroups.put(((ProjectBt)currentPatient.getTest().eContainer()).getDateCreate().getTime(), initGroup);
			return;
		}
		Map<String, AreaBtStripPatient> groupDatePoint = findClosestDateGroup(currentPatient, currentTestGroups);
		// No suitable group found, a new group is opened
		if (groupDatePoint == null) {
			Map<String, AreaBtStripPatient> nextGroupDate = new HashMap<String, AreaBtStripPatient>();
			nextGroupDate.put(currentPatient.getSubTest(), currentPatient);
			currentTestGroups.put(((ProjectBt)currentPatient.getTest().eContainer()).getDateCreate().getTime(), nextGroupDate);
			return;
		}
		// Apply currently found clostest data set with actual test object
		if (groupDatePoint.containsKey(currentPatient.getSubTest())) {
			AreaBtStripPatient tmpTest = groupDatePoint.remove(currentPatient.getSubTest());
			groupDatePoint.put(currentPatient.getSubTest(), currentPatient);
			this.insertByDate(tmpTest, currentTestGroups);
			return;
		}
		groupDatePoint.put(currentPatient.getSubTest(), currentPatient);
	}

	/**
	 * @param currentPatient
	 * @param currentTestGroups
	 * @return the group closest to the patient's creation date, or null if none fits
	 */
	private Map<String, AreaBtStripPatient> findClosestDateGroup(AreaBtStripPatient currentPatient, Map<Long, Map<String, AreaBtStripPatient>> currentTestGroups) {
		long tmpMinimumDiff = Long.MAX_VALUE;
		long closestDate = -1;
		for (Long groupDate: currentTestGroups.keySet()) {
			if(Math.abs(groupDate - ((ProjectBt)currentPatient.getTest().eContainer()).getDateCreate().getTime()) < tmpMinimumDiff) {
				if (currentTestGroups.get(groupDate).containsKey(currentPatient.getSubTest())) {
					long pastDiff = Math.abs(((ProjectBt)currentTestGroups.get(groupDate).get(currentPatient.getSubTest()).getTest().eContainer()).getDateCreate().getTime() - groupDate);
					if (Math.abs(((ProjectBt)currentPatient.getTest().eContainer()).getDateCreate().getTime() - groupDate) >= pastDiff)
						continue;
				}
				tmpMinimumDiff = Math.abs(groupDate - ((ProjectBt)currentPatient.getTest().eContainer()).getDateCreate().getTime());
				closestDate = groupDate;
			}
		}
		return closestDate != -1 ? currentTestGroups.get(closestDate) : null;
	}

	private Result findResultByLabel(AreaBtStrip patient, String label)
	{
		if (resultsByLabel.get(label) == null || resultsByLabel.get(label).get(patient) == null)
			return null;
		return resultsByLabel.get(label).get(patient);
	}

	/**
	 * removeStrip removes a specific strip from the table. Look for each result column to remove 
	 * the patient entry.
	 * 
	 * @param strip Patient to remove to be removed from table.
	 */
	public void removeStrip(AreaBtStrip strip) {
		for (Map<AreaBtStripPatient, Result> columnContent: resultsByLabel.values()) {
			columnContent.remove(strip);
		}
	}

	private Result findResultByColumn(AreaBtStrip patient, int columnIndex) {
		EList<Result> resultList = patient.getResults();
		String label = columnLabels.get(columnIndex);
		if (patient.getTest() == null || patient.getResults() == null)
			return null;
		else {
			for (int i = 0; i < resultList.size(); i++) {
				if (resultList.get(i).getResultresulttype().getLabel().equals(label)) {
					return resultList.get(i);
				}
			}
		}
		return null;
	}

	private Object getStripValue(AreaBtStrip strip, int columnIndex) {
		if (columnProperties.get(columnIndex).startsWith(encodedStrings[10])) {
			return findResultByColumn(strip, columnIndex);
		}
		else if (columnProperties.get(columnIndex).startsWith(encodedStrings[9])) {
			return findResultByLabel(strip, columnProperties.get(columnIndex).substring(columnProperties.get(columnIndex).lastIndexOf("")+1));
		}
		return null;
	}

	/**
	 * @return a map which associates each patient with a group name.
	 */
	public Map<AreaBtStripPatient, String> getPatientGroupNames() {
		return this.patientGroupNames;
	}

}
