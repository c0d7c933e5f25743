package com.obnozo.labimage.bt.helper.external;

import com.obnozo.labimage.bt.external.ILIManufacturer;
import com.obnozo.labimage.bt.helper.TestHelper;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Step;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.SubTest;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Test;

import java.util.List;

/**
 * The Class LIHelperBtTests can be used by plug-ins / RCP applications in order to use required functions for creations, export and imports.
 * This class should be used only by classes outside of labimage bt
 * for getting information concerning tests in the database
 */
public class LIHelperBtTests extends TestHelper{

	/**
	 * Flag toggled by the file name variable replacement of LIHelperBt.
	 */
	public static boolean replaceFlag;

	
	/**
	 * Gets the test with given test name.
	 *
	 * @param name the given test name
	 * 
	 * @return the test object
	 */
	public static Test getTest(String name) {
		return TestHelper.getLatestTest(name);
	}
	

	/**
	 * Load tests from database.
	 * 
	 * @return list with tests read from the database.
	 */
	public static List<Test> loadTestsFromDb() {
		return TestHelper.loadTestsFromDatabase();		
	}
	
	
	/**
	 * Gets the tests, as copy.
	 * 
	 * @return list of cloned tests
	 */
	public static List<Test> cloneTestsFromDb() {
		return TestHelper.loadClonedTests();
	}
	
	/**
	 * Gets the manufactures.
	 * 
	 * @return the manufactures
	 */
	public static List<ILIManufacturer> getManufactures() {
		return TestHelper.getManufacturers();
	}
	
	/**
	 * Gets the manufacture names.
	 * 
	 * @return an array of all manufacture names
	 */
	public static String[] getManufactureNames() {
		return TestHelper.getManufacturerNames();
	}
	
	/**
	 * Gets the manufacturer name for a manufacturer id
	 * 
	 * @param id - the id
	 * @return the manufacturer name
	 */
	public static String getManufacturerName(String id) {
		return TestHelper.getManufacturerName(id);
	}
		
	
	/**
	 * Converts a manufacturer name into a manufacturer id.
	 * 
	 * @param name the manufacturer name
	 * @return an id 
	 */
	public static String getManufacturerID(String name) {
		return TestHelper.getManufacturerIdByName(name);
	}
	
	/**
	 * Gets the test names.
	 *
	 * @return all test names
	 */
	public static String[] getTestNames() {
		return TestHelper.getTestLabels();
	}
	
	
	/**
	 * Gets the test short names.
	 *
	 * @return the test short names
	 */
	public static String[] getTestShortNames() {
		return TestHelper.getShortTestLabels();
	}

	/**
	 * gets a subtest of the given test
	 * @param test the test
	 * @param subtestName the given subtest name
	 * @return SubTest associated with the given subtestName
	 *
	 */
	public static SubTest getSubTest(Test test, String subtestName) {
		return TestHelper.findSubTest(test, subtestName);
	}

	/**
	 * Creates a copy of a step
	 * @param step - the step
	 * @return the copied step
	 * 
	 */
	public static Step copyStep(Step step) {
		return TestHelper.copyStep(step);
	}	


	/**
	 * Gets the default result of the subtest
	 * @param subTest the subtest
	 * @return default result
	 */
	public static String getDefaultResult(SubTest subTest) {
	    return TestHelper.getDefaultResultLabel(subTest);
		}
	
	
	
	/**
	 * gets an array of subTest names, belonging to a given test
	 * 
	 * @param test whose subTests are queried
	 * @return the array of subtest names
	 */
	public static String[] getSubTests(Test test) {
		return TestHelper.getSubTestLabels(test);
	}

	
	/**
	 * Sets the cutoff changes.
	 *
	 * @param test - the test
	 * @param autoCutoffSwitch - the cutoff switch
	 * @param incr - increment
	 */
	public static void setCutoffChanges(Test test, String autoCutoffSwitch, int incr) {
		TestHelper.setChange2(test, autoCutoffSwitch, incr);
	}

	
	
	/**
	 *
	 * @param test - the test
	 * @param limit - the limit that controls cutoff changes.
	 * @return the amount of cutoff changing
	 */
	public static int getCutoffChanges(Test test, String limit) {
		return TestHelper.getChange2(test, limit);
	}

	
	/**
	 *
	 * @param test - the test
	 * @param cutoff - the cutoff value
	 * @param changeLimit - the limit whose cutoff changes are queried
	 * @return the cutoffLevel with Comprised change
	 */
	public static double compriseCutoffChanges(Test test, double cutoff, String changeLimit) {
		return TestHelper.adjustByChange(test, cutoff, changeLimit);
	}

	
	
	/**
	 * Builds a string key for cutoff changes
	 * @param shortTestName - the short constant for the test
	 * @param shortSubtestName - the short constant for the subtest
	 * @param limit - the constant for limit
	 * @return the generated key
	 */
	
	public static String buildCutoffConstant(String shortTestName, String shortSubtestName, String limit) {
			return TestHelper.buildPreferenceKey(shortTestName, shortSubtestName, limit);
	}
	
	
	/**
	 * generates a runtime variable column label from the input
	 * @param shortTestName
	 * @param shortSubtestName
	 * @param bandName 
	 * @return the generated key
	 */
	public static String generateRuntimeVariableColumnLabel(String shortTestName, String shortSubtestName, String bandName) {
			return TestHelper.buildStripKey(shortTestName, shortSubtestName, bandName);
	}

	
	/**
	 * generates a column title for results
	 * @param shortTestName
	 * @param shortSubtestName
	 * @param stripBand
	 * @return the generated key
	 */
	
	public static String generateResultColumnLabel(String shortTestName, String shortSubtestName, String stripBand) {
		return TestHelper.buildBandKey(shortTestName, shortSubtestName, stripBand);
		
	}

	
	/**
	 * generates a column title for results
	 * @param shortTestName
	 * @param shortSubtestName
	 * @return the generated key
	 */
	
	public static String generateResultColumnLabel(String shortTestName, String shortSubtestName) {
		return TestHelper.buildSimpleKey(shortTestName, shortSubtestName);
		
	}
	
	
	/**
	 * gets the ILIManufacturer interface implementer
	 * @param manuName the manufacturer
	 * @return the implementer of the ILIManufacturer interface
	 * @see ILIManufacturer
	 */
	public static ILIManufacturer getManufacturer(String manuName) {
		return TestHelper.getManufacturerById(manuName);
	}	
}
