/*
 * Static helpers that supply the editor's test definitions, cutoff-band change percentages,
 * manufacturers and lookup keys. Tests always come from the project of the last active
 * BtMultipageEditor. When that project has none, getTests2 loads the shared test container through
 * a Hibernate session, deep-copies its tests, keeps those with the project's manufacturer id and
 * adds them with a command, so later label and version lookups see the project's own copies. A
 * change percentage is read from the matching strip's cutoff band and otherwise from a preference
 * keyed by manufacturer, test and subtest.
 */
package com.obnozo.labimage.bt.helper;

import com.obnozo.labimage.bt.ActivatorBt;
import com.obnozo.labimage.bt.editor.BtMultipageEditor;
import com.obnozo.labimage.bt.external.ILIManufacturer;
import com.obnozo.labimage.bt.external.Messages;
import com.obnozo.labimage.bt.nattable.header.SubTestComboProvider;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Result;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.ResultType;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Step;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.SubTest;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Test;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.TestContainer;
import com.obnozo.labimage.core.db.external.utility.LIAbstractPersistenceUtility;
import com.obnozo.labimage.core.db.external.utility.LIPersistenceUtilityRegistry;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;

import datamodelbt.AreaBtBand;
import datamodelbt.AreaBtBandCutoff;
import datamodelbt.AreaBtStrip;
import datamodelbt.ProjectBt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.common.command.AbstractCommand;
import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.hibernate.Session;

public class TestHelper {

	/**
	 * Filled once by the static initializer. By use: index 0 is the preferred result label, 1 and
	 * 2 feed the database query, 5 to 7 the extension registry lookup, and 3, 4, 8 and 9 are key
	 * prefixes.
	 */
	private static final String[] encodedStrings;
	
	static {
		String[] strings = new String[10];		
		strings[0] = decode("");
		strings[1] = decode("");
		strings[2] = decode("");
		strings[3] = decode("");
		strings[4] = decode("");
		strings[5] = decode("");
		strings[6] = decode("");
		strings[7] = decode("");
		strings[8] = decode("");
		strings[9] = decode("");
		encodedStrings = strings;
	}

	// Reverses the XOR masking of the string constants with a repeating five-value key.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key cycles with the position, e.g. index 7 gives 7 % 5 = 2 and key 94; XOR with
			// the same key again restores the character.
			switch (i % 5) {
				case 0:
					key = 127;
					break;
				case 1:
					key = 115;
					break;
				case 2:
					key = 94;
					break;
				case 3:
					key = 66;
					break;
				default:
					key = 85;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning lets equal constants share one instance; comparisons elsewhere still use
		// equals.
		return new String(chars).intern();
	}

	/**
	 * The change is a percentage of the value, e.g. 200 with change 10 gives 200 + 2000 / 100.0 =
	 * 220, and with change -25 gives 150; zero returns the value unchanged.
	 */
	protected static double adjustByChange(Test pTest, double value, String pSubTestLabel) {
		int change = getChange2(pTest, pSubTestLabel);
		
		if (change != 0){
			return value + ((value*change)/100.0);
		}
		return value;
	}

	/**
	 * The preference fallback is read first, even when a band is found later. The first cutoff
	 * band of the first strip whose test is this same instance and whose subtest label matches
	 * wins; strips with no subtest are skipped.
	 */
	protected static int getChange2(Test test, String pSubTestLabel) {
		int result = getPreferenceValue(test, pSubTestLabel);
		
		ILIEditor editor = LIEditorUtil.getLastEditor();
		if (editor instanceof BtMultipageEditor) {
			BtMultipageEditor tableEditor = (BtMultipageEditor) editor;			

			ProjectBt projectSchema = (ProjectBt) tableEditor.getProject();
			for(AreaBtStrip currentStrip : projectSchema.getStrips()) {
				if (currentStrip.getTest() == test && currentStrip.getSubTest() != null && currentStrip.getSubTest().equals(pSubTestLabel)) {
					for(AreaBtBand currentBand : currentStrip.getBands()) 
						if (currentBand instanceof AreaBtBandCutoff) {
							return ((AreaBtBandCutoff) currentBand).getChange();						
						}
				}
			}			
		}

		return result;
	}

	/**
	 * Unlike getChange2, this writes to every cutoff band of every matching strip and touches no
	 * preference. Nothing happens when the last editor is not a BtMultipageEditor.
	 */
	protected static void setChange2(Test test, String pSubTestLabel, int change) {
		ILIEditor editor = LIEditorUtil.getLastEditor();
		if (editor instanceof BtMultipageEditor) {
			BtMultipageEditor tableEditor = (BtMultipageEditor) editor;			

			ProjectBt projectSchema = (ProjectBt) tableEditor.getProject();
			for(AreaBtStrip currentStrip : projectSchema.getStrips()) {
				if (currentStrip.getTest() == test && currentStrip.getSubTest() != null && currentStrip.getSubTest().equals(pSubTestLabel)) {
					for(AreaBtBand currentBand : currentStrip.getBands()) 
						if (currentBand instanceof AreaBtBandCutoff) {
							((AreaBtBandCutoff) currentBand).setChange(change);
						}
				}
			}			
		}
	}
	
	/**
	 * When set, the toTestArray step also runs right after an empty project has been populated.
	 */
	public static boolean enabled;
	
	/**
	 * A result type whose label equals the first constant takes precedence. Otherwise the first
	 * result type's label is used, or a new string when there are none.
	 */
	protected static String getDefaultResultLabel(SubTest currentSubtestschema) {
		@SuppressWarnings("unchecked")
		List<ResultType> resulttypes = currentSubtestschema.getResulttypes();
		for(int i = 0; i < resulttypes.size(); i++)
			if (resulttypes.get(i).getLabel().equals(encodedStrings[0]))
				return resulttypes.get(i).getLabel();		
		return resulttypes.size() > 0 ? resulttypes.get(0).getLabel() : new String();
	}

	@SuppressWarnings("unchecked")
	private static EList<Test> getTests2() {
		ILIEditor editor = LIEditorUtil.getLastEditor();
		if (!(editor instanceof BtMultipageEditor))
			return new BasicEList<Test>();
		
		final ProjectBt project = (ProjectBt) ((BtMultipageEditor) editor).getProject();

		// Loading happens only while the project has no tests, so a filled project is never
		// reloaded.
		if (project.getTests().isEmpty()) {
			List<Test> tests = loadClonedTests();
			tests = filterByManufacturer(tests);
			final List<Test> list = tests;
			editor.getEditingDomain().getCommandStack().execute(new AbstractCommand() {
				public void execute() {
					project.getTests().addAll(list);	  
				}
				
				// With an empty list, the EMF command stack skips execute, the project stays empty
				// and the next call tries the load again.
				public boolean canExecute() {
					if (list.size() > 0) 
						return true;
					return false;
				}
				
				// The load cannot be undone, so the project keeps the added tests.
				@Override
				public boolean canUndo() {
					return false;
				}
				
				@Override
				public void redo() {

				}
			});
			
			if (TestHelper.enabled)
				toTestArray(project);			
		  }
		else
			toTestArray(project);
		
		
		// The project's live list is returned, so callers see the project's contents directly.
		return project.getTests();
	}

	private static Test[] toTestArray(ProjectBt project) {
		
		return null;
	}

	
	/**
	 * Duplicate labels are dropped and the first-seen order is kept, e.g. labels A, B, A give {A,
	 * B}.
	 */
	protected static String[] getTestLabels() {
		List<Test> tests = getTests2();

		List<String> result = new ArrayList<String>();
		for (Test currentTest : tests) {
			if (!result.contains(currentTest.getLabel()))
				result.add(currentTest.getLabel());
		}

		String[] testArray = new String[result.size()];
		for (int i=0; i<result.size(); i++) {
			testArray[i] = result.get(i);
		}
		if(testArray.length==0){
			return new String[] {};
		}
		return testArray;
	}

	/**
	 * Same as getTestLabels, but with short labels.
	 */
	protected static String[] getShortTestLabels() {
		List<Test> tests = getTests2();

		List<String> result = new ArrayList<String>();
		for (Test currentTest : tests) {
			if (!result.contains(currentTest.getShortLabel()))
				result.add(currentTest.getShortLabel());
		}

		String[] testArray = new String[result.size()];
		for (int i=0; i<result.size(); i++) {
			testArray[i] = result.get(i);
		}

		return testArray.length == 0 ? new String[] {} : testArray;
	}

	/**
	 * The matches are sorted by ascending version and the last one is returned, e.g. versions 1,
	 * 3, 2 give the test with 3. The result is null when no label matches. Only the new list is
	 * sorted, so the project order is untouched.
	 */
	protected static Test getLatestTest(String label) {
		List<Test> tests = findTestsByLabel(label);
		Collections.sort(tests, new VersionComparator());
		if (!tests.isEmpty()) {
			return tests.get(tests.size()-1);
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private static List<Test> findTestsByLabel(String label) {
		List<Test> tests = new ArrayList<Test>();
		for(Test currentTest : getTests2())
			if (currentTest != null && currentTest.getLabel().equals(label))
				tests.add(currentTest);
		return tests;
	}
	
	/**
	 * copyReferences after copy redirects references inside the copied tree to the copies.
	 */
	private static Test copyTest(Test inQuestion) {
		EcoreUtil.Copier testCopier = new EcoreUtil.Copier();
		Test result = (Test) testCopier.copy(inQuestion);
		testCopier.copyReferences();
		return result;
	}
	
	/**
	 * Only the first row is read, as a TestContainer. Each test is copied before the session is
	 * closed in finally, so the returned objects are separate from the persisted ones.
	 */
	protected static List<Test> loadClonedTests() {
		List<Test> clonedTests = new ArrayList<Test>();
		Session session = LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(encodedStrings[2]).createSession();
		try {
			List<?> rows = LIAbstractPersistenceUtility.getRows(session, encodedStrings[1], null, null, null);
			if (rows != null && rows.size() > 0) {
				for(Object test : ((TestContainer) rows.get(0)).getTests())
					clonedTests.add(copyTest((Test) test));
			}
			session.flush();	
		}
		finally {
			session.close();
		}				
		return clonedTests;
	}
	
	/**
	 * Unlike loadClonedTests, this returns the persisted instances themselves, skips null entries
	 * and closes the session before returning.
	 */
	protected static List<Test> loadTestsFromDatabase() {
		List<Test> clonedTests = new ArrayList<Test>();
		Session session = LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(encodedStrings[2]).createSession();
		List<?> rows = LIAbstractPersistenceUtility.getRows(session, encodedStrings[1], null, null, null);
		if (rows != null && rows.size() > 0) {
			for(Object test : ((TestContainer) rows.get(0)).getTests())
				if (test != null)
					clonedTests.add((Test) test);
		}		
		session.flush();
		session.close();		
		return clonedTests;
	}

	/**
	 * Keeps non-null tests whose manufacture id equals the project's manufacturer id. The result
	 * is empty when the last editor is not a BtMultipageEditor.
	 */
	private static List<Test> filterByManufacturer(List<Test> rawList) {
		List<Test> result = new ArrayList<Test>();
		
		ILIEditor editor = LIEditorUtil.getLastEditor();

		for(Test currentTest : rawList) 
			if (currentTest != null && editor instanceof BtMultipageEditor && ((ProjectBt) ((BtMultipageEditor) editor).getProject()).getManufacturerId().equals(currentTest.getManufactureID()))
				result.add(currentTest);
		
		return result;
	}

	/**
	 * A null test, or one with no subtests, gives a single empty label. A null subtest or label
	 * leaves a null slot, so positions still match subtest indices.
	 */
	protected static String[] getSubTestLabels(Test currentTest) {
		if (currentTest == null)
			return new String[] { SubTestComboProvider.emptyLabel };

		@SuppressWarnings("unchecked")
		List<SubTest> subtests = currentTest.getSubtests();
		String[] array = new String[subtests.size()];
		for(int i=0; i<array.length; i++) {
			SubTest subTest = subtests.get(i);
			if (subTest != null && subTest.getLabel() != null)
				array[i] = subTest.getLabel();
		}
		
		return array.length == 0 ? new String[] { SubTestComboProvider.emptyLabel } : array;
	}

	/**
	 * New instances are created on every call. A contribution that fails to instantiate is printed
	 * and skipped, and one of another type is dropped.
	 */
	protected static List<ILIManufacturer> getManufacturers() {
		List<ILIManufacturer> manufacturers = new ArrayList<ILIManufacturer>();
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		IConfigurationElement[] elements = registry.getConfigurationElementsFor(encodedStrings[5], encodedStrings[6]);
		for(IConfigurationElement element : elements) {
			try {
				Object instance = element.createExecutableExtension(encodedStrings[7]);
				if (instance instanceof ILIManufacturer)
					manufacturers.add((ILIManufacturer) instance);
			}
			catch (CoreException ex) {
				ex.printStackTrace();
			}
		}
		
		return manufacturers;
	}

	/**
	 * Returns null when no manufacturer has the id.
	 */
	protected static ILIManufacturer getManufacturerById(String pId) {
		for(ILIManufacturer currentManufacturer : getManufacturers())
			if (currentManufacturer.getId().equals(pId))
				return currentManufacturer;
		return null;
	}
	
	protected static String[] getManufacturerNames() {
		List<ILIManufacturer> manufacturers = getManufacturers();
		String[] result = new String[manufacturers.size()];
		for(int i=0; i<result.length; i++) 
			result[i] = manufacturers.get(i).getName();
		return result;
	}

	/**
	 * The ManufacturerHelper_1 message is the fallback for an unknown id.
	 */
	protected static String getManufacturerName(String id) {
		for(ILIManufacturer currentManufacturer : getManufacturers())
			if (currentManufacturer.getId().equals(id))
				return currentManufacturer.getName();
		return Messages.ManufacturerHelper_1;
	}

	/**
	 * The ManufacturerHelper_0 message is the fallback for an unknown name.
	 */
	protected static String getManufacturerIdByName(String name) {
		for(ILIManufacturer currentManufacturer : getManufacturers())
			if (currentManufacturer.getName().equals(name))
				return currentManufacturer.getId();
		return Messages.ManufacturerHelper_0;
	}

	/**
	 * An unknown manufacturer id puts the fallback message into the key. A key that was never
	 * stored yields the store's default int.
	 */
	private static int getPreferenceValue(Test test, String pSubTestLabel) {
		String key = buildPreferenceKey(getManufacturerName(test.getManufactureID()), test.getLabel(), pSubTestLabel);
		return ActivatorBt.getDefault().getPreferenceStore().getInt(key);
	}

	/**
	 * Joins the prefix, manufacturer name, test label and subtest label in that order;
	 * getPreferenceValue reads with this key.
	 */
	protected static String buildPreferenceKey(String manufacturerName, String testLabel, String pSubTestLabel) {
		final String separator = "";
		return encodedStrings[4] + separator + manufacturerName + separator + testLabel + separator + pSubTestLabel;
	}

	/**
	 * Strip key prefix, then manufacturer, test and subtest labels.
	 */
	protected static String buildStripKey(String manufacturerName, String testLabel, String pSubTestLabel) {
		return encodedStrings[3] + manufacturerName + "" + testLabel + "" + pSubTestLabel; 
	}

	/**
	 * Band key with its own prefix and the same three labels.
	 */
	protected static String buildBandKey(String manufacturerName, String testLabel, String pSubTestLabel) {
		return encodedStrings[8] + manufacturerName + "" + testLabel + "" + pSubTestLabel; 
	}

	/**
	 * Two-label key with its own prefix.
	 */
	protected static String buildSimpleKey(String label1, String label2) {
		return encodedStrings[9] + label1 + "" + label2; 
	}

	/**
	 * Returns the first subtest with an equal label, or null.
	 */
	protected static SubTest findSubTest(Test testSchema, String label) {
		for(Object currentSubtest : testSchema.getSubtests()) {
			SubTest test = (SubTest) currentSubtest;
			if (test.getLabel().equals(label))
				return test;
		}
		return null;
	}

	/**
	 * After the copy, each result's result type is set again from the original at the same index,
	 * so the copied results point at the same result type objects as the originals. This relies on
	 * the copy keeping the results in the same order.
	 */
	protected static Step copyStep(Step inQuestion) {
		EcoreUtil.Copier copier = new EcoreUtil.Copier();
		Step copy = (Step) copier.copy(inQuestion);
		copier.copyReferences();
		
	  	for(int i=0; i<inQuestion.getStepresults().size(); i++)
	  		((Result) copy.getStepresults().get(i)).setResultresulttype(((Result) inQuestion.getStepresults().get(i)).getResultresulttype());
	  	
	  	return copy;
	}
	
}
