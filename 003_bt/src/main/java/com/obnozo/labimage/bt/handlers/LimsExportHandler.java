/*
 * Exports the band-test project in the last active editor as delimited LIMS text files, one per
 * selected test and subtest, plus an optional combined file per test. toExecute saves the editor
 * if the user agrees, loads the single export mapping through a Hibernate session, groups the
 * project's patient strips and the mapping's band mappings by test and subtest, and shows a
 * checkbox dialog built from that grouping. For each checked group, buildRow or buildHeader builds
 * the text and writeReport saves it. Cell values come from patient data, results, variables,
 * joined results from FormulaParser, stored LIMS import data or JavaScript run through the BIRT
 * engine, joined by a separator read from preferences. GLP log actions bracket the export, and
 * registered GLP caches are flushed at the end.
 */
package com.obnozo.labimage.bt.handlers;

import com.obnozo.labimage.bt.ActivatorBt;
import com.obnozo.labimage.bt.editor.BtMultipageEditor;
import com.obnozo.labimage.bt.external.ColumnPropertyConstants;
import com.obnozo.labimage.bt.external.Messages;
import com.obnozo.labimage.bt.helper.StripComparator;
import com.obnozo.labimage.bt.helper.external.LIHelperBt;
import com.obnozo.labimage.bt.helper.external.LIHelperBtBands;
import com.obnozo.labimage.bt.helper.external.LIHelperBtGlp;
import com.obnozo.labimage.bt.helper.external.LIHelperBtPreferences;
import com.obnozo.labimage.bt.parser.FormulaParser;
import com.obnozo.labimage.bt.parser.PriorityElementComparator;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Band;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.JoinedTest;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Result;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.ResultType;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Strip;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.SubTest;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Test;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Variable;
import com.obnozo.labimage.core.db.external.utility.LIAbstractPersistenceUtility;
import com.obnozo.labimage.core.db.external.utility.LIPersistenceUtilityRegistry;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.core.util.LIExportImagePlus;
import com.obnozo.labimage.core.diagram.external.core.util.LIGlpCacheFlush;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.helper.external.LIImageBlobConverter;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.logging.external.LILogMessages;
import com.obnozo.labimage.core.model.datamodelBasics.LimsEntry;
import com.obnozo.labimage.core.model.datamodelBasics.LimsEntryMapping;
import com.obnozo.labimage.core.model.datamodelBasics.LimsEntryTextSubstitution;
import com.obnozo.labimage.core.model.datamodelBasics.LimsTransferType;
import com.obnozo.labimage.core.model.datamodelProject.Project;

import datamodelbt.AreaBtBand;
import datamodelbt.AreaBtStrip;
import datamodelbt.AreaBtStripAnalysis;
import datamodelbt.AreaBtStripPatient;
import datamodelbt.BandMapping;
import datamodelbt.IEMapping;
import datamodelbt.ProjectBt;

import ij.ImagePlus;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.birt.core.exception.BirtException;
import org.eclipse.birt.core.script.IScriptEngine;
import org.eclipse.birt.core.script.ScriptContext;
import org.eclipse.birt.report.engine.api.script.ScriptException;
import org.eclipse.birt.report.engine.javascript.JavascriptEngineFactory;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.common.util.EList;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.hibernate.Session;

public class LimsExportHandler extends BtCommandHandler {

	/**
	 * Grouping keyed by Test, then by subtest label, with the band mappings that apply to each
	 * group. fillBandMappings fills it before the dialog opens, the dialog creates one checkbox
	 * per entry, and buildRow reads the list for its group. Being HashMaps, the order of
	 * checkboxes and reports follows hash order, not project order.
	 */
	private Map<Test , Map<String , List<BandMapping>>> bandMappings = new HashMap<Test , Map<String , List<BandMapping>>>();

	/**
	 * Decoded constant table that the rest of the class reads only by position, as preference
	 * keys, query arguments and script attribute names. Reordering or removing an element shifts
	 * the meaning of every later index.
	 */
	private final static String[] strings = decodeAll(95, 82, 51, 30, 122,
			"", "", "", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "", "", "", "");

	
	/**
	 * Attribute names under which evaluateScript exposes the Test and the subtest label to a
	 * script.
	 */
	private static final String testKey = decode("", 95, 82, 51, 30, 122); 
	private static final String subTestKey = decode("", 95, 82, 51, 30, 122); 
	/**
	 * Appended to a test label to form the selection key of the combined report, and passed as the
	 * subtest to writeReport so file name variables can tell that report apart.
	 */
	private static final String wholeTestSuffix = decode("", 95, 82, 51, 30, 122); 
	/**
	 * Receives the GLP audit actions of the export and errors from cache flushing.
	 */
	private static LILog log = new LILog(LimsExportHandler.class);

	/**
	 * Strings are stored XOR-encoded; each character is combined with one of five key values in turn.
	 */
	private static String decode(String encoded, int k0, int k1, int k2, int k3, int k4) {
		char[] chars = encoded.toCharArray();
		for (int i = 0 ; i < chars.length ; i++) {
			int key;
			// The key cycles with the character position: characters 0, 5 and 10 use k0, character
			// 6 uses k1, character 9 uses k4.
			switch (i % 5) {
				case 0:
					key = k0;
					break;
				case 1:
					key = k1;
					break;
				case 2:
					key = k2;
					break;
				case 3:
					key = k3;
					break;
				default:
					key = k4;
					break;
			}
			// XOR with the same key is its own inverse, so running decode twice with the same keys
			// returns the input.
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning makes equal decoded texts share one String instance.
		return new String(chars).intern();
	}

	/**
	 * Decodes each argument with the same five keys and keeps the order, so decoded[i] always
	 * comes from encoded[i].
	 */
	private static String[] decodeAll(int k0, int k1, int k2, int k3, int k4, String... encoded) {
		String[] decoded = new String[encoded.length];
		for (int i = 0 ; i < encoded.length ; i++) {
			decoded[i] = decode(encoded[i], k0, k1, k2, k3, k4);
		}
		return decoded;
	}


	@Override
	public Object toExecute(ExecutionEvent event) {
		
		// The export works on the most recently active editor; any editor that is not a
		// BtMultipageEditor produces no report and no message.
		ILIEditor editor = LIEditorUtil.getLastEditor();
		// Both fields are set here and read by the format and build methods, so this command must
		// run before any report is built.
		decimalFormat = LIHelperPlatform.getDecimalFormat();
		separator = ActivatorBt.getDefault().getPreferenceStore().getString(strings[5]);
		// Every match of the pattern in strings[11] becomes a real tab character. The separator is
		// used both as joining text and, in buildRow, as a regular expression for split, so regex
		// metacharacters in it change how stored LIMS data is cut.
		separator = separator.replaceAll(strings[11], "\t");

		if (editor != null) {
			// Unsaved changes are either saved first or the export is abandoned before any session
			// is opened, so exported data matches what is stored.
			if (editor.isDirty()) {
				boolean result = MessageDialog.openQuestion(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), Messages.CommandHandlerBtApprove_0, Messages.CommandHandlerBtApprove_2);
				if (result) {
					editor.doSave(null);
				} else {
					return null;
				}
			}
		}

		// The session is opened from the persistence utility registered under strings[8] and
		// disconnected in the finally block on success, cancel and error alike.
		Session hibernateSession = LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(strings[8]).createSession();
		// Fetches the mapping rows whose field strings[6] equals the EXPORT transfer type.
		List<?> occurencies = LIAbstractPersistenceUtility.getRows(hibernateSession, strings[7], strings[9], new String[]{strings[6]}, new Object[]{LimsTransferType.EXPORT});

		try {
			// Exactly one row of type IEMapping is required; zero or several rows lead to the
			// information dialog in the else branch.
			if (occurencies != null && occurencies.size() == 1 && occurencies.get(0) instanceof IEMapping) {
				IEMapping mapping = (IEMapping)occurencies.get(0);
				if (editor instanceof BtMultipageEditor) {
					ProjectBt projectBt = (ProjectBt)((BtMultipageEditor)editor).getProject();
					EList<AreaBtStripPatient> strips = projectBt.getStripsPatient();
					// Must run before the dialog is created, because the dialog builds its
					// checkboxes from bandMappings.
					fillBandMappings(strips, mapping.getBandMappings());

					ExportSelectionDialog dialog = new ExportSelectionDialog();
					int result = dialog.open();
					// Selections are read even after cancel, but they are used only when the
					// result is OK.
					Map<String , Boolean> selections = dialog.getSelections();

					if (result == Window.OK) {

						log.glpAction(LIHelperBtGlp.getGlpObjectLimsExportStart());

						// One timestamp is shared by all reports and strip images of this run, so
						// date variables in their names resolve to the same value.
						Date startDate = new Date();
						for (Test test : bandMappings.keySet()) {
							for (String subTest : bandMappings.get(test).keySet()) {
								// buildRow returns null when the group's checkbox was cleared, and
								// that group is skipped.
								StringBuffer exportBuffer = buildRow(test, subTest, strips, selections, startDate, editor, mapping);
								if (exportBuffer == null) {
									continue;
								}
								File report = writeReport(exportBuffer, startDate, editor.getProject(), test, subTest);
								log.glpAction(LIHelperBtGlp.getGlpObjectLimsExport(report, test.getLabel(), subTest));
							}
							// The combined report is written only when its selection key exists
							// and is true; the key is absent for tests where the dialog offered no
							// combined checkbox.
							if (selections.get(test.getLabel() + wholeTestSuffix) == null || !selections.get(test.getLabel() + wholeTestSuffix)) {
								continue;
							}
							StringBuffer header = buildHeader(test, strips, selections, mapping);
							if (header == null) {
								continue;
							}
							File report = writeReport(header, startDate, editor.getProject(), test , wholeTestSuffix);
							log.glpAction(LIHelperBtGlp.getGlpObjectLimsExport(report, test.getLabel(), wholeTestSuffix));
						}

						log.glpAction(LIHelperBtGlp.getGlpObjectLimsExportStop());
						// Flushing follows the stop action, so the cached GLP entries include the
						// whole export.
						flushGlpCaches();

						MessageDialog.openInformation(PlatformUI.getWorkbench().getDisplay().getActiveShell(), 
								Messages.CommandHandlerBtLimsExport_1, Messages.CommandHandlerBtLimsExport_2);
					}	
				}	
			} else {
				MessageDialog.openInformation(
						null,
						Messages.CommandHandlerBtLimsExport_5,
						Messages.CommandHandlerBtLimsExport_6);
			}
		} catch (Exception e) {
			MessageDialog.openError(
					PlatformUI.getWorkbench().getDisplay().getActiveShell(), 
					Messages.CommandHandlerBtLimsExport_3,
					Messages.CommandHandlerBtLimsExport_4 + strings[10] +e.getLocalizedMessage());
			e.printStackTrace();
		} finally {
			hibernateSession.disconnect();
		}

		return null;
	}

	@Override
	public boolean isEnabled() {
		// The command is enabled only when the inherited licence check passes.
		return isLicensed();
	}

	
	/**
	 * Set in toExecute; joins every cell and is also the regex used to split stored LIMS header
	 * and data strings.
	 */
	private String separator;

	/**
	 * Runs a user script with a new JavaScript engine per call, exposing the band label under
	 * strings[18], the Test under testKey and the subtest label under subTestKey, and returns the
	 * result as text. A script or BIRT error is printed and yields an empty string; the engine is
	 * closed in every case.
	 */
	private String evaluateScript(String currentBandIntensity, Test test , String subTest,  String script) {
		IScriptEngine se = null;
		try {
			se = new JavascriptEngineFactory().createScriptEngine();
			ScriptContext cx = new ScriptContext();
			cx.setAttribute(strings[18] , currentBandIntensity);
			cx.setAttribute(testKey , test);
			cx.setAttribute(subTestKey , subTest);
			Object taskParameterValue = se.evaluate(cx, cx.compile(strings[15], null, 0, script));
			return taskParameterValue.toString();
		} catch (ScriptException e) {
			e.printStackTrace();
		} catch (BirtException e) {
			e.printStackTrace();
		}
		finally {
			if (null != se)
				se.close();
		}
		return new String();
	}
	
	/**
	 * Runs the band value script with the band object under strings[18] and the double preference
	 * strings[17] under strings[16]. A null result or an error yields an empty string, which
	 * formatBandValues treats as a request for its built-in formatting.
	 */
	private String evaluateBandScript(AreaBtBand band , String script) {
		IScriptEngine se = null;
		try {
			se = new JavascriptEngineFactory().createScriptEngine();
			ScriptContext cx = new ScriptContext();
			cx.setAttribute(strings[18] , band);
			cx.setAttribute(strings[16] , LIHelperBtPreferences.getDouble(strings[17]));
			Object taskParameterValue = se.evaluate(cx, cx.compile(strings[15], null, 0, script));
			if (null != taskParameterValue) {
				return taskParameterValue.toString();
			}
		} catch (ScriptException e) {
			e.printStackTrace();
		} catch (BirtException e) {
			e.printStackTrace();
		}
		finally {
			if (null != se)
				se.close();
		}
		return new String();
	}

	/**
	 * Rebuilds bandMappings from the strips. Each strip with a test and a subtest (or any subtest
	 * when bypassChecks is set) creates its group, then each band mapping whose test name equals
	 * the test label and whose subtest equals the group's subtest is added once. Example: two
	 * strips of test T and subtest A with one mapping for T and A give group T/A holding that
	 * mapping once. A group with no matching mapping keeps an empty list, which makes buildRow
	 * list every band of the test definition.
	 */
	private void fillBandMappings(EList<AreaBtStripPatient> strips , EList<datamodelbt.BandMapping> bandMaps) {
		bandMappings.clear();
		for (AreaBtStripPatient strip : strips ) {
			if (strip.getTest() != null && (strip.getSubTest() != null || bypassChecks)) {
				Test test = strip.getTest();
				String subTest = strip.getSubTest();
				if (!bandMappings.containsKey(test)) {
					bandMappings.put(test , new HashMap<String , List<BandMapping>>());
				}
				if (!bandMappings.get(test).containsKey(subTest)) {
					bandMappings.get(test).put(subTest , new ArrayList<BandMapping>());
				}
				for (BandMapping bandMap : bandMaps) {
					// Mappings lacking a test name or subtest never match any group.
					if (bandMap.getTestName() != null && bandMap.getSubTest() != null) {
						if (bandMap.getTestName().equals(test.getLabel()) && (bandMap.getSubTest().equals(subTest) || bypassChecks)) {
							if (!bandMappings.get(test).get(subTest).contains(bandMap)) {
								bandMappings.get(test).get(subTest).add(bandMap);
							}
						}
					}
				}
			}
		}
	}


	/**
	 * Builds the header cells for one band: up to three columns, each enabled by its own
	 * preference flag and produced by its own script with the band name as input. The flags
	 * strings[36], strings[35] and strings[37] are the same ones formatBandValues checks, in the
	 * same order, so header and value columns line up when no band script is used.
	 */
	private String formatTestValues(String currentBandIntensity , Test test , String subTest) {
		StringBuffer buffer = new StringBuffer();
		if (ActivatorBt.getDefault().getPreferenceStore().getBoolean(strings[36])) {

			String script = ActivatorBt.getDefault().getPreferenceStore().getString(strings[42]);
			String outputString = evaluateScript(currentBandIntensity, test, subTest, script);
			buffer.append(outputString + separator);
		}
		if (ActivatorBt.getDefault().getPreferenceStore().getBoolean(strings[35])) {
			String script2 = ActivatorBt.getDefault().getPreferenceStore().getString(strings[41]);
			String outputString2 = evaluateScript(currentBandIntensity, test, subTest, script2);
			buffer.append(outputString2 + separator);
		}
		if (ActivatorBt.getDefault().getPreferenceStore().getBoolean(strings[37])) {
			String script3 = ActivatorBt.getDefault().getPreferenceStore().getString(strings[40]);
			String outputString3 = evaluateScript(currentBandIntensity, test, subTest, script3);
			buffer.append(outputString3 + separator);
		}
		return buffer.toString();
	}

	/**
	 * Builds the value cells for one band. When the band script flag is on and the script returns
	 * non-empty text, that text is the single cell; otherwise up to three computed columns follow
	 * the same flags as formatTestValues.
	 */
	private String formatBandValues(AreaBtBand band) {
		StringBuffer buffer = new StringBuffer();
		String outputString4 = null;
		if (ActivatorBt.getDefault().getPreferenceStore().getBoolean(strings[39])) {
			String script4 = ActivatorBt.getDefault().getPreferenceStore().getString(strings[38]);
			outputString4 = evaluateBandScript(band, script4);
		}
		if (outputString4 == null || outputString4.isEmpty()) {
			if (ActivatorBt.getDefault().getPreferenceStore().getBoolean(strings[36])) {
				buffer.append(decimalFormat.format(band.getIntensity()) + separator);
			}
			if (ActivatorBt.getDefault().getPreferenceStore().getBoolean(strings[35])) {
				double cutoffIntensity = band.getCutoffIntensity();
				// Difference from the cutoff band: intensity 150 with cutoff 100 gives 50.
				double relativeIntensity = band.getIntensity() - cutoffIntensity;
				buffer.append(decimalFormat.format(relativeIntensity) + separator);
			}
			if (ActivatorBt.getDefault().getPreferenceStore().getBoolean(strings[37])) {
				double cutoffIntensity = band.getCutoffIntensity();
				// Percentage above the cutoff: 150 with cutoff 100 gives 150*100/100 - 100 = 50. A
				// cutoff of 0 gives infinity or NaN in double arithmetic rather than an exception.
				double relativeIntensity = (band.getIntensity()*100./cutoffIntensity) - 100.;
				buffer.append(decimalFormat.format(relativeIntensity) + separator);
			}
		} else {
			buffer.append(outputString4 + separator);
		}
	
		return buffer.toString();
	}

	

	/**
	 * Builds the combined per-test report. The header has the enabled patient columns and one
	 * column per result type of each subtest and joined test; then the strips are grouped per
	 * patient and one line is written per patient.
	 */
	private StringBuffer buildHeader(Test test , List<AreaBtStripPatient> strips , Map<String , Boolean> selections , IEMapping currentLimsEntryMapping) {
		List<String> subtesttest = new ArrayList<String>();
		List<List<ResultType>> resultsReduced = new ArrayList<List<ResultType>>();
		// When the combined key is not true the label lists stay empty, so only the patient
		// columns are produced.
		if (selections.get(test.getLabel() + wholeTestSuffix)) {
			for (SubTest subtemp : test.getSubtests()) {
				subtesttest.add(subtemp.getLabel());
				resultsReduced.add(subtemp.getResulttypes());
			}
			for (JoinedTest jointemp : test.getJoinedtests()) {
				subtesttest.add(jointemp.getLabel());
				resultsReduced.add(jointemp.getResulttypes());
			}
		}

		// The four flags decide which patient columns appear and are used for both the header and
		// the data lines, keeping them aligned.
		final boolean useId = ActivatorBt.getDefault().getPreferenceStore().getBoolean(strings[49]);
		final boolean useName = ActivatorBt.getDefault().getPreferenceStore().getBoolean(strings[48]);
		final boolean useSurName = ActivatorBt.getDefault().getPreferenceStore().getBoolean(strings[46]);
		final boolean useBirthday = ActivatorBt.getDefault().getPreferenceStore().getBoolean(strings[47]);

		StringBuffer buffer = new StringBuffer();

		// Patient header cells follow the order of the mapping's entries.
		for (LimsEntryMapping entryMapp : currentLimsEntryMapping.getLimsEntryMappings()) {
			LimsEntry entryApp = entryMapp.getEntryApp();
			if (entryApp != null && entryApp.getName() != null && entryApp.getId() != null) {
				if (entryApp.getId().equals(strings[23]) && useId) buffer.append(entryApp.getName() + separator);
				if (entryApp.getId().equals(strings[34]) && useName) buffer.append(entryApp.getName() + separator);
				if (entryApp.getId().equals(strings[32]) && useSurName) buffer.append(entryApp.getName() + separator);
				if (entryApp.getId().equals(strings[22]) && useBirthday) buffer.append(entryApp.getName() + separator);
			}
		}


		for (int i = 0 ; i < subtesttest.size() ; i++) {
			for (ResultType result : resultsReduced.get(i)) {
				buffer.append(subtesttest.get(i) + "" + result.getLabel() + separator);
			}
		}
		buffer.append("\n");

		// Each map holds one patient's strips keyed by subtest label; strips with no test are
		// included too.
		List<Map<String , AreaBtStripPatient>> patients = new ArrayList<Map<String , AreaBtStripPatient>>();
		for (AreaBtStripPatient strip : strips) {
			if (strip.getTest() == null || strip.getTest() == test || bypassChecks) {
				int index = -1;
				// indexOfPatient finds an existing patient group; a later strip with the same
				// subtest replaces the earlier one in that map.
				if ((index = indexOfPatient(patients , strip)) > -1) {
					patients.get(index).put(strip.getSubTest(), strip);
				} else {
					Map<String , AreaBtStripPatient> temp = new HashMap<String, AreaBtStripPatient>();
					temp.put(strip.getSubTest(), strip);
					patients.add(temp);
				}
			}
		}

		for (Map<String , AreaBtStripPatient> strip : patients) {
			// Patient fields are taken from whichever strip the map yields first, so every strip
			// of a group is expected to carry the same patient.
			AreaBtStripPatient strip2 = (AreaBtStripPatient)strip.values().toArray()[0];

			for (LimsEntryMapping entryMapp : currentLimsEntryMapping.getLimsEntryMappings()) {
				LimsEntry entryApp = entryMapp.getEntryApp();
				if (entryApp != null && entryApp.getName() != null && entryApp.getId() != null) {

					if (entryApp.getId().equals(strings[23]) && useId) buffer.append(substituteValue(entryMapp, strip2,  strip2.getPatient().getId())+ separator);
					if (entryApp.getId().equals(strings[34]) && useName) buffer.append(substituteValue(entryMapp, strip2,  strip2.getPatient().getName()) + separator);
					if (entryApp.getId().equals(strings[32]) && useSurName) buffer.append(substituteValue(entryMapp, strip2, strip2.getPatient().getSurName())+ separator);
					if (entryApp.getId().equals(strings[22]) && useBirthday) buffer.append(substituteValue(entryMapp, strip2, strip2.getPatient().getBirthday()) + separator);
				}
			}

			for (int i = 0 ; i < subtesttest.size() ; i++) {
				// A label that has a strip gets that strip's results whose type belongs to a
				// SubTest, each followed by the strings[45] delimiter; the last two characters are
				// removed when they equal that delimiter, so only a two-character delimiter is
				// trimmed.
				if (strip.get(subtesttest.get(i)) instanceof AreaBtStripPatient) {
					for (Result result : strip.get(subtesttest.get(i)).getResults()) {
						if (result.getResultresulttype().eContainer() instanceof SubTest) {
							buffer.append(result.getResultString() + strings[45]);
						}
					}
					if (buffer.substring(buffer.length() - 2).equals(strings[45])) buffer.delete(buffer.length() - 2 , buffer.length());
				} else if (strip.size() == test.getSubtests().size()) {
					FormulaParser formulaParser = new FormulaParser((AreaBtStripAnalysis)strip.get(subtesttest.get(0)), null, false);
					formulaParser.execute();
					Map<String , Result> resultsHashMapJoined = formulaParser.getResultsJoined();
					for (ResultType result : resultsReduced.get(i)) {
						Result joinedResult;
						if ((joinedResult = resultsHashMapJoined.get(result.getLabel())) != null) {
							buffer.append(joinedResult.getResultString());
						}
					}
				}
				// A separator follows every label even when nothing was written, so columns stay
				// aligned.
				buffer.append(separator);
			}
			buffer.append("\n");
		}


		return buffer;
	}

	/**
	 * Builds the report for one test and subtest, or returns null when its checkbox is cleared. An
	 * optional header line (flag strings[19]) holds the LIMS entry names and band headers, then
	 * one line follows per strip of this test and subtest.
	 */
	private StringBuffer buildRow(Test test , String subTest , List<AreaBtStripPatient> strips , Map<String , Boolean> selections , Date startDate , ILIEditor editor , IEMapping currentLimsEntryMapping) {
		if (!selections.get(test.getLabel() + subTest)) return null;

		// The list from fillBandMappings; empty means no band mapping applies to this group.
		List<BandMapping> bandMaps = bandMappings.get(test).get(subTest);

		StringBuffer buffer = new StringBuffer();

		if (ActivatorBt.getDefault().getPreferenceStore().getBoolean(strings[19])) {
			/**
			 * Build header from current test and subtest
			 */
			for (String header : currentLimsEntryMapping.getLimsEntryNames()) {
				buffer.append(header + separator);
			}

			/**
			 * if available write additional band data 
			 */
			if (!bandMaps.isEmpty()) {
				// The header cell uses the first strip that has the mapped band when bypassChecks
				// is off; only used and visible bands get a header.
				for (BandMapping bandMap2 : bandMaps) {
					AreaBtBand band = null;
					for (AreaBtStripPatient strip2 : strips) {
						if ((band = findBand(strip2, bandMap2.getBandBt().getName())) != null) {
							if (!bypassChecks) break;
						}
					}
					// The header text is the band name after the mapping's substitutions or
					// script.
					if (bandMap2.isUse() && band != null && LIHelperBtBands.isBandVisible(band)) 
						buffer.append(formatTestValues(applySubstitutions(bandMap2, bandMap2.getBandBt().getName()), test, subTest));

				}
			}
			/**
			 * else write all available bands
			 */
			else {
				// Without mappings, the header lists the bands and cutoff bands of the subtest's
				// strips in the test definition, sorted by PriorityElementComparator; the value
				// loop uses the same order so columns line up.
				for (SubTest temp : test.getSubtests()) {
					if (temp.getLabel().equals(subTest)) {
						for (Strip strip3 : temp.getStrips()) {
							List<Band> BtBand = new ArrayList<Band>();
							BtBand.addAll(strip3.getBands());
							if (strip3.getStripcutoffbands() != null) BtBand.addAll(strip3.getStripcutoffbands());
							Collections.sort(BtBand , new PriorityElementComparator());
							for (Band band : BtBand) {
								buffer.append(formatTestValues(band.getLabel(), test, subTest));
							}
						}
					}
				}
			}
			buffer.append("\n");
		}

		/**
		 * Build LIMS data for each patient
		 */
		String exportFilename = LIHelperBt.replaceVariables(ActivatorBt.getDefault().getPreferenceStore().getString(strings[33]), startDate, editor.getProject().getName() , -1, test, subTest);

		for (int i = 0 ; i < strips.size() ; i++) {
			if (strips.get(i).getTest() != null && strips.get(i).getTest().equals(test) &&
					strips.get(i).getSubTest() != null && (strips.get(i).getSubTest().equals(subTest) || bypassChecks)) {

				File image = null;
				// When image export is enabled the strip image is written first, so the image
				// column further down can reference it.
				if (ActivatorBt.getDefault().getPreferenceStore().getBoolean(strings[27])) {
					String base = ActivatorBt.getDefault().getPreferenceStore().getString(strings[2]);
					image = exportStripImage((AreaBtStrip)strips.get(i), base + File.separator + exportFilename , startDate , i);
				}

				// Produces the cells of one strip in mapping order. Without bypassChecks each
				// branch ends with continue, so a matched entry yields one cell; with bypassChecks
				// execution falls through and later branches can add further cells.
				for (LimsEntryMapping entryMapp : currentLimsEntryMapping.getLimsEntryMappings()) {
					LimsEntry entryApp = entryMapp.getEntryApp();
					if (entryApp != null && entryApp.getName() != null) {
						// Entries with an application id are matched against fixed ids for patient
						// fields, charge, comment, subtest, image, sample, test and a constant
						// cell; an id that matches none, or a patient id on a strip without a
						// patient, gets the default text from preference strings[30].
						if (entryApp.getId() != null) {
							if (entryApp.getId().equals(strings[23]) && strips.get(i).getPatient() != null) {
								buffer.append(substituteValue(entryMapp, strips.get(i), strips.get(i).getPatient().getId()) + separator);
								if (!bypassChecks) continue;
							}
							if (entryApp.getId().equals(strings[34]) && strips.get(i).getPatient() != null) {
								buffer.append(substituteValue(entryMapp, strips.get(i), strips.get(i).getPatient().getName()) + separator);
								if (!bypassChecks) continue;
							}
							if (entryApp.getId().equals(strings[32]) && strips.get(i).getPatient() != null) {
								buffer.append(substituteValue(entryMapp, strips.get(i), strips.get(i).getPatient().getSurName()) + separator);
								if (!bypassChecks) continue;
							}
							if (entryApp.getId().equals(strings[22]) && strips.get(i).getPatient() != null) {
								buffer.append(substituteValue(entryMapp, strips.get(i), strips.get(i).getPatient().getBirthday()) + separator);
								if (!bypassChecks) continue;
							}
							if (entryApp.getId().equals(strings[24])) {
								buffer.append(substituteValue(entryMapp, strips.get(i), strips.get(i).getCharge()) + separator);
								if (!bypassChecks) continue;
							}
							if (entryApp.getId().equals(strings[25])) {
								buffer.append(substituteValue(entryMapp, strips.get(i), strips.get(i).getComment()) + separator);
								if (!bypassChecks) continue;
							}
							if (entryApp.getId().equals(strings[29])) {
								buffer.append(substituteValue(entryMapp, strips.get(i), strips.get(i).getSubTest()) + separator);
								if (!bypassChecks) continue;
							}
							if (entryApp.getId().equals(strings[21])) {
								// The image cell holds the parent directory name and the file
								// name; when no image was written the entry adds no cell at all,
								// not even a separator.
								if (image != null) {
									buffer.append(image.getParentFile().getName() + File.separator + image.getName() + separator);
									if (!bypassChecks) continue;
								} else {
									continue;
								}
							}
							if (entryApp.getId().equals(strings[26])) {
								buffer.append(substituteValue(entryMapp, strips.get(i), strips.get(i).getSample()) + separator);
								if (!bypassChecks) continue;
							}
							if (entryApp.getId().equals(strings[28])) {
								if (strips.get(i).getTest() != null) {
									// Test cell is the test label followed by its version.
									buffer.append(substituteValue(entryMapp, strips.get(i), strips.get(i).getTest().getLabel() + 
											"" + strips.get(i).getTest().getVersion())  + separator);
									if (!bypassChecks) continue;
								} else {
									continue;
								}
							}
							if (entryApp.getId().equals(strings[31])) {
								buffer.append(strings[20] + separator);
								if (!bypassChecks) continue;
							}
							buffer.append(ActivatorBt.getDefault().getPreferenceStore().getString(strings[30]) + separator);
							if (!bypassChecks) continue;
						}    

						// Entries with a name but no id are looked up in order: the strip's
						// results whose type is not part of a JoinedTest, then the strip's
						// variables (their formula text), then joined results computed by
						// FormulaParser over all strips; if none matches, CELL_NOT_AVAILABLE is
						// written.
						if (entryApp != null && entryApp.getName() != null && entryApp.getId() == null) {
							boolean found = false;
							for (Result temp : strips.get(i).getResults()) {
								if (temp.getResultresulttype().getLabel().equals(entryApp.getName()) && !(temp.getResultresulttype().eContainer() instanceof JoinedTest)) {
									buffer.append(substituteValue(entryMapp, strips.get(i), temp.getResultString()) + separator);
									found = true;
									if (!bypassChecks) break;
								}
							}
							if (!found) {
								for (Variable var : strips.get(i).getVariables()) {
									if (var.getLabel().equals(entryApp.getName())) {
										buffer.append(substituteValue(entryMapp, strips.get(i), var.getFormula()) + separator);
										found = true;
										if (!bypassChecks) break;
									}
								}
							}
							if (!found) {
								// The parser is run only after the cheaper lookups fail, because
								// it evaluates the formulas again for this strip.
								FormulaParser formulaParser = new FormulaParser(strips.get(i), strips, false);
								formulaParser.execute();
								Map<String , Result> resultsHashMapJoined = formulaParser.getResultsJoined();
								if (resultsHashMapJoined.containsKey(entryApp.getName())) {
									buffer.append(substituteValue(entryMapp, strips.get(i), resultsHashMapJoined.get(entryApp.getName()).getResultString()) + separator);
									found = true;
								}
							}
							if (found) {
								continue;
							}
							buffer.append(ColumnPropertyConstants.CELL_NOT_AVAILABLE + separator);
							if (!bypassChecks) continue;
						}
					}

					// Reached by entries without a usable application entry; a mapping with a
					// script produces its cell from the script with an empty input value.
					if (entryMapp.getScript() != null) {
						buffer.append(substituteValue(entryMapp, strips.get(i), new String()) + separator);
						if (!bypassChecks) continue;
					}

					// Otherwise the value is copied from the strip's stored LIMS import data. With
					// a stored header the entry name is looked up there: header "ID;Name;Ward",
					// data "7;Doe;3", separator ";" and name "Name" give index 1 and the cell
					// "Doe". Without a header the entry's fixed index is used instead.
					LimsEntry entry = entryMapp.getEntryLims();
					String refLimsDataString = strips.get(i).getLimsData();
					String refLimsHeaderString = strips.get(i).getLimsHeader();
					if (refLimsHeaderString != null) {
						int index = entry != null ? Arrays.asList(refLimsHeaderString.split(separator)).indexOf(entry.getName()) : -1;
						if (entry != null && entry.getName() != null && index > -1 && refLimsDataString != null && index < refLimsDataString.split(separator).length) {
							buffer.append(refLimsDataString.split(separator)[index] + separator);
							if (!bypassChecks) continue;
						}
						// A stored header that lacks the entry name gives an empty cell; the fixed
						// index is not tried in that case.
						buffer.append(separator);
						if (!bypassChecks) continue;
					}
					if (entry != null && entry.getIndex() > -1  && refLimsDataString != null && entry.getIndex() < refLimsDataString.split(separator).length) {
						buffer.append(refLimsDataString.split(separator)[entry.getIndex()] +  separator);
						if (!bypassChecks) continue;
					}  
					buffer.append(separator);
				}

				/**
				 * write the band values of the current strip
				 */
				if (!bandMaps.isEmpty()) {
					for (BandMapping bandMap2 : bandMappings.get(test).get(subTest)) {
						if (bandMap2.isUse()) {
							AreaBtBand band = findBand(strips.get(i), bandMap2.getBandBt().getName());
							if (band != null && (LIHelperBtBands.isBandVisible(band) || bypassChecks)) {
								buffer.append(formatBandValues(band));
							}
						}
					}
				}
				/**
				 * else write the values of all available bands
				 */
				else {
					// Without mappings every band of the test definition is written in the header
					// order; a band missing on the strip becomes one CELL_NOT_AVAILABLE cell when
					// bypassChecks is off.
					for (SubTest temp : test.getSubtests()) {
						if (temp.getLabel().equals(subTest)) {
							for (Strip strip3 : temp.getStrips()) {
								List<Band> BtBand = new ArrayList<Band>();
								BtBand.addAll(strip3.getBands());
								if (strip3.getStripcutoffbands() != null) BtBand.addAll(strip3.getStripcutoffbands());
								Collections.sort(BtBand , new PriorityElementComparator());
								for (Band band : BtBand) {
									AreaBtBand stripBand = findBand(strips.get(i), band.getLabel());
									if (stripBand == null) {
										buffer.append(ColumnPropertyConstants.CELL_NOT_AVAILABLE + separator);
										if (!bypassChecks) continue;
									}
									buffer.append(formatBandValues(stripBand));
								}
							}
						}
					}
				}
				buffer.append("\n");
			}
		}

		return buffer;
	}


	/**
	 * Writes the text to base directory + resolved report name + extension, where the extension
	 * preference has the patterns strings[3] and strings[4] removed by regex. FileWriter replaces
	 * any existing file with the same name.
	 */
	private File writeReport(StringBuffer buffer , Date startDate , Project project , Test test , String subTest) throws IOException {
		String sub = ActivatorBt.getDefault().getPreferenceStore().getString(strings[0]).replaceAll(strings[3], new String()).replaceAll(strings[4], new String());

		String base = ActivatorBt.getDefault().getPreferenceStore().getString(strings[2]);
		String report = LIHelperBt.replaceVariables(ActivatorBt.getDefault().getPreferenceStore().getString(strings[1]), startDate, project.getName() , -1, test, subTest, false ,true);
		File f = new File(base + File.separator + report + "" + sub);
		BufferedWriter w = new BufferedWriter(new FileWriter(f));
		w.append(buffer);
		w.flush();
		w.close();
		return f;
	}

	/**
	 * Returns the index of the first patient group holding any strip for which StripComparator
	 * reports 0, or -1 when none does. Each call scans all groups, so grouping costs grow with the
	 * square of the strip count.
	 */
	private int indexOfPatient(List<Map<String , AreaBtStripPatient>> patients , AreaBtStripPatient strip) {
		Comparator<AreaBtStrip> comparator = new StripComparator();
		for (int i = 0 ; i < patients.size() ; i++) {
			for (AreaBtStripPatient test : patients.get(i).values()) {
				if (comparator.compare(strip, test) == 0) {
					return i;
				}
			}
		}
		return -1;
	}


	/**
	 * Platform number format set in toExecute and used for the computed band values.
	 */
	private DecimalFormat decimalFormat;

	/**
	 * contructs and returns a {@link File} with a renamed image incorporating the 
	 * given directory path. If operation is successfull and image existed in {@link AreaBtStrip}  
	 * the {@link File} created is returned - otherwise <code>null</code>.
	 * 
	 * @param strip {@link AreaBtStrip} to be exported
	 * @param dir path to the directory to export the file
	 * @return the {@link File} object representing the created file or <code>null</code>
	 */
	public static File exportStripImage(AreaBtStrip strip , String dir , Date startDate , int index) {
		// The extension is taken from the first row of LIExportImagePlus.fileTypes at the position
		// given by int preference strings[51]; the same preference is passed to doSave so the
		// extension and the written format agree.
		String imageType = LIExportImagePlus.fileTypes[0][ActivatorBt.getDefault().getPreferenceStore().getInt(strings[51])].replace("", new String());
		ILIEditor editor = LIEditorUtil.getLastEditor();
		File imageFile = null;
		// Only images stored as byte arrays are exported; otherwise no file is written and null is
		// returned.
		if (strip.getImage() instanceof byte[]) {
			ImagePlus ip = LIImageBlobConverter.convertToImagePlus((byte[])strip.getImage());
			LIExportImagePlus exp = new LIExportImagePlus(ip);
			// index + 1 gives file name variables a one-based strip position; the project name
			// comes from the last active editor.
			String path = LIHelperBt.replaceVariables(ActivatorBt.getDefault().getPreferenceStore().getString(strings[50]), startDate, editor.getProject().getName() , index + 1, strip.getTest(), strip.getSubTest());
			imageFile = new File(dir + File.separator + path + imageType);
			// Missing parent directories are created before saving.
			if (!imageFile.exists()) {
				imageFile.getParentFile().mkdirs();
			}
			exp.doSave(imageFile, ActivatorBt.getDefault().getPreferenceStore().getInt(strings[51]));
		}
		return imageFile;
	}

	private void flushGlpCaches() {
		// Every element contributed to the extension point named by strings[13] and strings[12] is
		// asked for its executable class and told to flush.
		IConfigurationElement[] config = Platform.getExtensionRegistry().getConfigurationElementsFor(strings[13] , strings[12]); 
		for (IConfigurationElement configurationElement : config) {
			try {
				((LIGlpCacheFlush) configurationElement.createExecutableExtension(strings[14])).flushGlpCache();
			} catch (Exception e) {
				// Failures, including a class that is not an LIGlpCacheFlush, are logged one by
				// one so the remaining caches are still flushed.
				log.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, e);
			}
		}
	}
	



	/**
	 * Returns the first band on the strip whose name equals bandName exactly, or null when none
	 * does.
	 */
	private AreaBtBand findBand(AreaBtStripPatient strip , String bandName) {
		for (AreaBtBand band : strip.getBands()) {
			if (band.getName().equals(bandName)) {
				return band;
			}
		}
		return null;
	}

	/**
	 * Transforms a cell value by the entry mapping. Substitutions take precedence and run in list
	 * order as regex replacements, each on the result of the previous one, for example "pos" to
	 * "+" turns "pos" into "+"; a script runs only when there are no substitutions, with the strip
	 * under strings[43] and the value under strings[44]. Any null or empty outcome, including a
	 * script error, becomes the default text from preference strings[30].
	 */
	private String substituteValue(LimsEntryMapping entryMapp , AreaBtStripPatient strip , String value) {
		if (!entryMapp.getSubstitutions().isEmpty()) {
			for (LimsEntryTextSubstitution substitution : entryMapp.getSubstitutions()) {
				if (value != null && substitution.getTerm() != null && substitution.getSubstitute() != null) 
					value = value.replaceAll(substitution.getTerm(), substitution.getSubstitute());
			}
			
			if (value != null && !value.isEmpty()) return value;
			
			return ActivatorBt.getDefault().getPreferenceStore().getString(strings[30]);
			
		} else if (entryMapp.getScript() != null) {
			try {
				IScriptEngine se = new JavascriptEngineFactory().createScriptEngine();
				ScriptContext cx = new ScriptContext();
				cx.setAttribute(strings[43], strip);
				cx.setAttribute(strings[44], value);
				Object taskParameterValue = se.evaluate(cx, cx.compile(strings[15], null, 0, entryMapp.getScript()));
				if (taskParameterValue != null && !taskParameterValue.toString().isEmpty()) {
					return taskParameterValue.toString();
				} else {
					return ActivatorBt.getDefault().getPreferenceStore().getString(strings[30]);
				}
			} catch (ScriptException e) {
				e.printStackTrace();
			} catch (BirtException e) {
				e.printStackTrace();
			}
			
			return ActivatorBt.getDefault().getPreferenceStore().getString(strings[30]);
		}
		if (value == null || value.isEmpty()) return ActivatorBt.getDefault().getPreferenceStore().getString(strings[30]);
		
		return value;
	}
	
	/**
	 * Same precedence as substituteValue, applied to band names for header cells, but there is no
	 * default fallback: a script error yields an empty string and no rule returns the value
	 * unchanged.
	 */
	private String applySubstitutions(BandMapping bandMapp , String value) {
		if (!bandMapp.getSubstitutions().isEmpty()) {
			for (LimsEntryTextSubstitution substitution : bandMapp.getSubstitutions()) {
				if (substitution.getTerm() != null && substitution.getSubstitute() != null) 
					value = value.replaceAll(substitution.getTerm(), substitution.getSubstitute());
			}
		} else if (bandMapp.getScript() != null) {
			try {
				IScriptEngine se = new JavascriptEngineFactory().createScriptEngine();
				ScriptContext cx = new ScriptContext();
				cx.setAttribute(strings[18], value);
				Object taskParameterValue = se.evaluate(cx, cx.compile(strings[15], null, 0, bandMapp.getScript()));
				return taskParameterValue.toString();
			} catch (ScriptException e) {
				e.printStackTrace();
			} catch (BirtException e) {
				e.printStackTrace();
			}
			return new String();
		}
		return value;
	}

	/**
	 * Checkbox dialog over bandMappings of the enclosing handler; it records the user's choices in
	 * selections, which toExecute reads after open returns.
	 */
	class ExportSelectionDialog extends Dialog {

		/**
		 * Element 0 forms the combined selection key, elements 1 and 3 are widget data keys, and
		 * element 2 is the combined checkbox label suffix. The listeners decode their own data
		 * keys, which must equal elements 3 and 1 here for getData to find the stored values.
		 */
		private final String[] dialogStrings = decodeAll(16, 24, 60, 64, 100, "", "", "", "");

		protected ExportSelectionDialog() {
			super(PlatformUI.getWorkbench().getDisplay().getActiveShell());
		}

		/**
		 * Keys are test label plus subtest label, or test label plus the combined key; buildRow
		 * unboxes its entry directly.
		 */
		private Map<String , Boolean> selections = new HashMap<String , Boolean>();

		@Override
		protected void configureShell(Shell newShell) {
			super.configureShell(newShell);
			newShell.setText(Messages.CommandHandlerBtLimsExport_0);
		}

		@Override
		protected Control createDialogArea(Composite parent) {
			Composite container = (Composite) super.createDialogArea(parent);
			
			// One checkbox per group, checked by default, and the selection is pre-set to true so
			// an untouched box counts as selected.
			for (Test test : bandMappings.keySet()) {
				for (String subTest : bandMappings.get(test).keySet()) {
					Button checkBox = new Button(container, SWT.CHECK);
					checkBox.setText(test.getLabel() + " " + subTest);
					checkBox.setData(dialogStrings[3], test.getLabel());
					checkBox.setData(dialogStrings[1], subTest);
					checkBox.setSelection(true);
					selections.put(test.getLabel() + subTest, true);

					checkBox.addSelectionListener(new SelectionAdapter() {
						private final String[] dataKeys = decodeAll(24, 118, 53, 91, 110, "", "");

						@Override
						public void widgetSelected(SelectionEvent e) {
							// The key is rebuilt from data stored on the widget, so the listener
							// does not depend on loop variables.
							selections.put(((Button)e.widget).getData(dataKeys[0]).toString() + ((Button)e.widget).getData(dataKeys[1]).toString(), 
									((Button)e.widget).getSelection());
						}
					});
				}
				// A combined checkbox is offered only for tests with joined tests and more than
				// one subtest group.
				if (!test.getJoinedtests().isEmpty() && bandMappings.get(test) != null && bandMappings.get(test).size() > 1) {
					Button checkBox = new Button(container, SWT.CHECK);
					checkBox.setText(test.getLabel() + dialogStrings[2]);
					checkBox.setData(dialogStrings[3], test.getLabel());
					checkBox.setData(dialogStrings[1], dialogStrings[0]);
					checkBox.setSelection(true);
					// toExecute looks this entry up as test label plus wholeTestSuffix, so
					// dialogStrings[0] and wholeTestSuffix must be the same text for the combined
					// report to be written.
					selections.put(test.getLabel() + dialogStrings[0], true);

					checkBox.addSelectionListener(new SelectionAdapter() {
						private final String[] dataKeys = decodeAll(87, 3, 39, 67, 90, "", "");

						@Override
						public void widgetSelected(SelectionEvent e) {
							selections.put(((Button)e.widget).getData(dataKeys[0]).toString() + ((Button)e.widget).getData(dataKeys[1]).toString(), 
									((Button)e.widget).getSelection());
						}
					});
				}
				
			}
			return container;
		}

		/**
		 * Returns the live map that the listeners keep updating, not a copy.
		 */
		public Map<String , Boolean> getSelections() {
			return selections;
		}

	}


}
