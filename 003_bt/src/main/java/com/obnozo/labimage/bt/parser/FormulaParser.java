/*
 * Evaluates a test definition's steps against a strip analysis and the patient strips that match
 * it, writing band steps, interval bounds, intensities and results back into the model. The
 * constructor gathers the analyses and orders them by subtest. execute then walks each analysis's
 * matching subtest and its priority elements. For each element it finds a scanned band or detects
 * one, stores intensities as element attributes, and evaluates each step condition with an
 * ExpressionParser bound to this instance. A matching step is applied, along with its manipulation
 * and its results. Cursor fields (currentAnalysis, currentElements, currentElement) and
 * abortedSubtests carry state between these calls. When applyChanges is false, most writes to
 * bands, strips and intervals are skipped, but element attributes are still set through the
 * resolver.
 */
package com.obnozo.labimage.bt.parser;

import com.obnozo.labimage.bt.analysis.external.LISingleBandDetectionBt;
import com.obnozo.labimage.bt.commands.emf.EmfCommandFlags;
import com.obnozo.labimage.bt.editor.BtMultipageEditor;
import com.obnozo.labimage.bt.external.Messages;
import com.obnozo.labimage.bt.helper.StripComparator;
import com.obnozo.labimage.bt.helper.external.LIHelperBtPreferences;
import com.obnozo.labimage.bt.helper.external.LIHelperBtTests;
import com.obnozo.labimage.bt.parser.error.ExpressionException;
import com.obnozo.labimage.bt.parser.error.ExpressionParser;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Band;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.ControlBand;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.CutOffBand;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Interval;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.JoinedTest;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.PriorityElement;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Result;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Step;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Strip;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.SubTest;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Test;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.UnspecificPriorityElement;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.ValueBand;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Variable;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;

import datamodelbt.AreaBtBand;
import datamodelbt.AreaBtStrip;
import datamodelbt.AreaBtStripAnalysis;
import datamodelbt.AreaBtStripPatient;
import datamodelbt.ProjectBt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;

public class FormulaParser
{

	/**
	 * Markers that wrap a reference inside a formula or result string; splitFormula removes them
	 * and applyStepResults tells numeric references (open marker) from string references (close
	 * marker) by the first character.
	 */
	public static final Character	MARKER_OPEN		=	'$';
	public static final Character	MARKER_CLOSE	=	'§';
	public static final String		prefixText		=	"";
	public static final String		suffixText		=	"";

	/**
	 * These four keys are assigned once in the static block, so they are final yet not
	 * compile-time constants.
	 */
	public static final String	intensityKey;
	public static final String	defaultMarkerKey;
	public static final String	defaultBoundKey;
	public static final String	manipulatePattern;
	/**
	 * Taken from the analysis passed to the constructor; when null, execute does nothing and no
	 * analyses are collected.
	 */
	private Test								test;
	/**
	 * Maps a subtest label to whether an abort step has fired for it; once true, the remaining
	 * elements and steps of that subtest are skipped.
	 */
	private Map<String, Boolean>				abortedSubtests;
	/**
	 * Built in execute, so it is null until execute runs; every resolve method needs it.
	 */
	private PriorityElementIndex				elementResolver;
	private VariableStore						variableResolver;
	/**
	 * The given analysis plus matching patient strips, in the order of the test's subtests.
	 */
	private List<AreaBtStripAnalysis>			analyses;
	private AreaBtStripAnalysis					currentAnalysis;
	private List<PriorityElement>				currentElements;
	private PriorityElement						currentElement;
	/**
	 * Results of joined tests, keyed by result type label; filled by collectResult whatever
	 * applyChanges is.
	 */
	private Map<String, Result>					joinedResults;
	/**
	 * May be null on construction, in which case it is replaced by the strips of the last open BT
	 * editor's project.
	 */
	private List<AreaBtStripPatient>			patients;
	/**
	 * When false, the run is a dry evaluation: band steps, interval values, strip results and band
	 * lists are left unchanged.
	 */
	private boolean								applyChanges;
	/**
	 * Chosen per analysis from the source image's device, and used by findOrCreateBand to detect a
	 * band at a given Rf.
	 */
	private LISingleBandDetectionBt					bandDetection;
	
    /**
     * When set, each construction flips EmfCommandFlags.flag.
     */
    public static boolean flag = false; 
	private static final String[]				texts;

	/**
	 * texts is read by index throughout the class (0 to 12), so its order must not change.
	 */
	static
	{
		intensityKey = decode("");
		defaultMarkerKey = decode("");
		defaultBoundKey = decode("");
		manipulatePattern = decode("");
		texts = new String[] { decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };
	}

	// XOR-decodes an obfuscated literal; the first character is always processed
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		int index = 0;
		while (index < chars.length)
		{
			int key;
			// The key cycles through five values by position, so character i uses the value for i
			// mod 5; since XOR is its own inverse, decoding a result again gives back the input.
			switch (index % 5)
			{
				case 0:
					key = 78;
					break;
				case 1:
					key = 85;
					break;
				case 2:
					key = 99;
					break;
				case 3:
					key = 116;
					break;
				default:
					key = 124;
					break;
			}
			chars[index] = (char)(chars[index] ^ key);
			index++;
		}
		// Interned so that equal decoded keys share one instance.
		return new String(chars).intern();
	}

	public FormulaParser(AreaBtStripAnalysis analysis, List<AreaBtStripPatient> patients, boolean applyChanges)
	{
		super();
		this.abortedSubtests = new HashMap<String, Boolean>();
		this.patients = patients;
		this.applyChanges = applyChanges;
		this.joinedResults = new HashMap<String, Result>();
		// Must be set before collectMatchingAnalyses, which sorts by this.test's subtests and
		// leaves the list empty when the test is null.
		this.test = analysis.getTest();
		this.collectMatchingAnalyses(analysis);
		if (flag)
			EmfCommandFlags.flag = !EmfCommandFlags.flag;
	}

	/**
	 * Returns the live list, so callers see the same ordering used by execute.
	 */
	public List<AreaBtStripAnalysis> getAnalyses()
	{
		return this.analyses;
	}

	/**
	 * Returns the live map that collectResult fills, not a snapshot.
	 */
	public Map<String, Result> getResultsJoined()
	{
		return this.joinedResults;
	}

	public void execute()
	{
		if (this.test != null)
		{
			// Resolvers are created here rather than in the constructor, so calling a resolve
			// method before execute fails.
			this.elementResolver = new PriorityElementIndex(test);
			this.variableResolver = new VariableStore(this.test, this.analyses);
			for (AreaBtStripAnalysis analysis : this.analyses)
			{
				this.currentAnalysis = analysis;
				// Returns instead of continuing: one analysis without an image stops the remaining
				// analyses and skips the joined tests.
				if (this.currentAnalysis.getImage() == null)
					return;
				// A null device instance is passed when the analysis has no source image.
				this.bandDetection = LISingleBandDetectionBt.getBandDetection(analysis.getSourceImage() != null ? analysis.getSourceImage().getDeviceInstance() : null);
				applySubtests();
			}
			// Joined tests run only when the number of collected analyses equals the number of
			// subtests; they then use the last analysis left in currentAnalysis.
			if (this.analyses.size() == this.test.getSubtests().size())
				applyJoinedTests();
		}
	}

	private void collectMatchingAnalyses(AreaBtStripAnalysis analysis)
	{
		List<AreaBtStripAnalysis> matchingAnalyses = new ArrayList<AreaBtStripAnalysis>();
		// The given analysis is always a candidate, ahead of any patient strip.
		matchingAnalyses.add(analysis);
		StripComparator comparator = new StripComparator();
		if (this.patients == null)
		{
			if (LIEditorUtil.getLastEditor() instanceof BtMultipageEditor)
			{
				this.patients = ((ProjectBt)LIEditorUtil.getLastEditor().getProject()).getStripsPatient();
			}
		}
		for (AreaBtStripPatient patient : this.patients)
		{
			// A patient strip matches when the comparator reports equality and both use a test
			// with the same label.
			if (comparator.compare(analysis, patient) == 0 && analysis.getTest().getLabel().equals(patient.getTest().getLabel()))
			{
				matchingAnalyses.add(patient);
			}
		}
		List<AreaBtStripAnalysis> sortedAnalyses = new ArrayList<AreaBtStripAnalysis>();
		if (test != null)
		{
			// Sorting by subtest keeps the test's subtest order; an analysis whose subtest label
			// names no subtest is dropped.
			for (SubTest subTest : test.getSubtests())
			{
				for (AreaBtStripAnalysis matchingAnalysis : matchingAnalyses)
				{
					if (matchingAnalysis.getSubTest().equals(subTest.getLabel()))
					{
						sortedAnalyses.add(matchingAnalysis);
					}
				}
			}
		}
		this.analyses = sortedAnalyses;
	}

	/**
	 * Each joined test's elements are handled like unspecific elements, with their conditions
	 * evaluated and no band lookup.
	 */
	private void applyJoinedTests()
	{
		for (JoinedTest joinedTest : this.test.getJoinedtests())
		{
			// currentElement is updated per element so that relative paths in conditions resolve
			// against it.
			this.currentElements = this.elementResolver.findElementsByLabel(joinedTest.getLabel());
			for (PriorityElement element : this.currentElements)
			{
				this.currentElement = element;
				applyUnspecificSteps();
			}
		}
	}

	private void applySubtests()
	{
		for (SubTest subTest : this.test.getSubtests())
		{
			// Set before the check below because hasStripCutOff reads currentElements.
			this.currentElements = this.elementResolver.findElementsByLabel(subTest.getLabel());
			// Only the subtest named by the analysis is processed, and only if there is a cutoff
			// strip on the analysis or a cutoff band declared on a strip of the subtest.
			if (this.currentAnalysis.getSubTest() != null && this.currentAnalysis.getSubTest().equals(subTest.getLabel()) && (this.currentAnalysis.getCutoff() != null || hasStripCutOff()))
			{
				for (PriorityElement element : this.currentElements)
				{
					// Checked per element, so an abort raised while processing one element skips
					// the rest of that subtest.
					if (this.abortedSubtests.containsKey(subTest.getLabel()) && this.abortedSubtests.get(subTest.getLabel()))
						continue;
					this.currentElement = element;
					processSubtest(subTest);
				}
			}
		}
	}

	private boolean hasStripCutOff()
	{
		for (PriorityElement element : this.currentElements)
		{
			// A cutoff band counts only when its direct container is a Strip, not when it is
			// defined elsewhere in the test.
			if (element instanceof CutOffBand && ((CutOffBand)element).eContainer() instanceof Strip)
				return true;
		}
		return false;
	}

	private Object resolveReference(String path)
	{
		// Element paths are tried first, relative to currentElement, so an element shadows a
		// variable with the same path.
		PriorityElement element = this.elementResolver.findElementByPath(path, this.currentElement);
		if (element != null)
			return element;
		Variable variable = this.variableResolver.findByQualifiedLabel(path);
		if (variable != null)
			return variable;
		return null;
	}

	/**
	 * parts must hold a path and an attribute name; element attributes win over variable values,
	 * and an unresolved reference yields texts[6].
	 */
	private String resolveValue(String[] parts)
	{
		PriorityElement previousElement = currentElement;
		PriorityElement element = this.elementResolver.findElementByPath(parts[0], this.currentElement);
		if (element != null && this.elementResolver.getAttribute(element, parts[1]) != null)
		{
			// getAttribute is called twice here, once to test for null and once to read.
			return this.elementResolver.getAttribute(element, parts[1]).toString();
		}
		Variable variable = this.variableResolver.findByQualifiedLabel(parts[0]);
		if (variable != null)
			return this.variableResolver.getValue(variable, parts[1]).toString();
		return texts[6];
	}

	private AreaBtBand findBandByLabel(AreaBtStrip strip, Band band)
	{
		// Returns the first scanned band whose name equals the template's label; bands without a
		// name or label never match.
		for (AreaBtBand scanningBand : strip.getBands())
		{
			if (band.getLabel() != null && scanningBand.getName() != null && band.getLabel().equals(scanningBand.getName()))
				return scanningBand;
		}
		return null;
	}

	private AreaBtBand findOrCreateBand(AreaBtStrip strip, Band templateBand, SubTest subTest)
	{
		// The expected Rf is read from the template's attribute and must parse as a double.
		double targetRf = Double.parseDouble(this.elementResolver.getAttribute(templateBand, texts[4]).toString());
		AreaBtBand scannedBand = findBandByLabel(strip, templateBand);
		// The bounds are exclusive: with a target of 0.40 and a tolerance of 0.05, a scanned Rf of
		// 0.42 is reused, while 0.45 or 0.35 leads to a new detection.
		if (scannedBand != null && targetRf - subTest.getTolerance() < scannedBand.getRf() && targetRf + subTest.getTolerance() > scannedBand.getRf())
			return scannedBand;
		AreaBtBand newBand = bandDetection.getBandAtRf(strip, templateBand, targetRf, subTest);
		newBand.setVisible(templateBand.isVisible());
		newBand.setName(this.elementResolver.getAttribute(templateBand, texts[5]).toString());
		// The detected intensity is stored on currentElement, which is the template band itself
		// except in the cutoff loop of processSubtest.
		this.elementResolver.setAttribute(this.currentElement, intensityKey, newBand.getIntensity());
		// The old band is replaced in the strip only when applying changes; otherwise the detected
		// band is returned without being added to the strip here.
		if (this.applyChanges == true)
		{
			strip.getBands().remove(scannedBand);
			strip.getBands().add(newBand);
		}
		return newBand;
	}

	private boolean hasActiveCondition(PriorityElement elementByLabel)
	{
		// Looks only at the first step's condition, so the element must have at least one step.
		EList<Step> steps = elementByLabel.getSteps();
		if (steps.get(0).getCondition() != null && (steps.get(0).getCondition().equals(texts[1]) || steps.get(0).getCondition().equals(texts[0])))
			return true;
		return false;
	}

	private String[] splitFormula(String formula)
	{
		// Markers and all spaces are removed before splitting, so a path cannot contain spaces.
		formula = formula.replace(MARKER_OPEN + "", prefixText).replaceAll(MARKER_CLOSE.toString(), suffixText).replaceAll(" ", "");
		int dotIndex = formula.lastIndexOf("");
		String path;
		String reference;
		// Splits at the last separator, so the attribute name is the final segment and everything
		// before it is the path.
		if (dotIndex > -1)
		{
			path = formula.substring(0, dotIndex);
			reference = formula.substring(dotIndex + 1);
			return new String[] { path, reference };
		}
		return new String[] { formula };
	}

	private void applyManipulation(Step step)
	{
		if (step.getManipulate() != null && !step.getManipulate().isEmpty())
		{
			String manipulate = step.getManipulate();
			// The manipulation holds a target and a new value; manipulation[1] is the value
			// written.
			String[] manipulation = manipulate.split("");
			String[] target = splitFormula(manipulation[0]);
			String path = target[0];
			String attributeName = target[1];
			// A path matching manipulatePattern refers to the element that owns the step rather
			// than a named element.
			if (path.matches(manipulatePattern))
			{
				Object stepPriorityEl = null;	
				EObject container = step.eContainer();
				// For a step copied onto a scanned band, the owner is currentElement, but only
				// when the band's name equals that element's label; otherwise nothing is set.
				if (container instanceof AreaBtBand)
				{
					if (((AreaBtBand)container).getName().equals(this.currentElement.getLabel()))
					{
						stepPriorityEl = this.currentElement;
					}
				}else{
					stepPriorityEl = step.eContainer();
				}
				if (stepPriorityEl instanceof PriorityElement)
				{
					// The value is written only if the owner's EClass has an attribute with that
					// name, so unknown names are ignored without error.
					for (EAttribute attribute : ((PriorityElement)stepPriorityEl).eClass().getEAllAttributes())
					{
						if (attribute.getName().equals(attributeName))
						{
							this.elementResolver.setAttribute((PriorityElement)stepPriorityEl, attributeName, manipulation[1]);
						}
					}
				}
			}
			else
			{
				Object reference = resolveReference(path);
				if (reference == null)
				{
					// An unresolvable target shows an error dialog and leaves the model unchanged.
					MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.Parser_2, Messages.Parser_3);
					return;
				}
				// For a variable, its whole formula is replaced and the attribute name is ignored.
				if (reference instanceof Variable)
				{
					((Variable)reference).setFormula(manipulation[1]);
					return;
				}
				if (reference instanceof PriorityElement)
				{
					this.elementResolver.setAttribute((PriorityElement)reference, attributeName, manipulation[1]);
					return;
				}
			}
		}
	}

	private List<String> extractReferences(String expressionString)
	{
		List<String> result = new ArrayList<String>();
		// The regex is built from texts entries and both markers; group 1 of each match is the
		// reference text used by the callers.
		String regex = texts[11] + MARKER_OPEN + MARKER_CLOSE + texts[10] + MARKER_OPEN + MARKER_CLOSE + texts[9] + MARKER_OPEN + MARKER_CLOSE + texts[12];
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(expressionString);
		while (matcher.find())
		{
			result.add(matcher.group(1));
		}
		return result;
	}

	private Result copyResult(Result result)
	{
		// The Copier copies containment only, since copyReferences is not called, so the result
		// type reference is set explicitly on the copy.
		Result copy = (Result)new EcoreUtil.Copier().copy(result);
		copy.setResultresulttype(result.getResultresulttype());
		return copy;
	}

	private void updateResultString(Result result, String resultString)
	{
		// Result strings are written only when applying changes; otherwise the template text is
		// kept.
		if (this.applyChanges == true)
			result.setResultString(resultString);
	}

	private String stripMarkers(String text)
	{
		return text.replace("", new String()).replace("", new String());
	}

	private void replaceResult(Result result, Result replacement, EList<Result> results)
	{
		// The old result is removed before the replacement is added, so the replacement ends up
		// last in the list.
		if (this.applyChanges == true)
		{
			results.remove(result);
			results.add(replacement);
			updateResultString(replacement, stripMarkers(replacement.getResultString()));
		}
	}

	private void collectResult(Result result, AreaBtStrip strip)
	{
		// Results whose type belongs to a joined test, or has no container, go to joinedResults
		// instead of the strip.
		if (result.getResultresulttype().eContainer() instanceof JoinedTest || result.getResultresulttype().eContainer() == null)
		{

			if (this.joinedResults.containsKey(result.getResultresulttype().getLabel()))
			{
				// When this startsWith test holds, the cleaned text is appended to the stored
				// result for the same label instead of replacing it.
				if (result.getResultString().startsWith(""))
				{
					Result previousResult = this.joinedResults.get(result.getResultresulttype().getLabel());
					previousResult.setResultString(previousResult.getResultString() + stripMarkers(result.getResultString()));
					this.joinedResults.put(result.getResultresulttype().getLabel(), previousResult);
					return;
				}
				// Otherwise the newer result replaces the stored one for that label.
				result.setResultString(stripMarkers(result.getResultString()));
				this.joinedResults.put(result.getResultresulttype().getLabel(), result);
				return;
			}
			result.setResultString(stripMarkers(result.getResultString()));
			this.joinedResults.put(result.getResultresulttype().getLabel(), result);
			return;
		}
		Result existingResult = null;
		EList<Result> results = strip.getResults();
		// The loop does not stop early, so if several results share a type, the last one is kept.
		for (Result candidate : results)
		{
			if (candidate.getResultresulttype().equals(result.getResultresulttype()))
				existingResult = candidate;
		}
		if (existingResult == null)
		{
			updateResultString(result, stripMarkers(result.getResultString()));
			// A new result is added only once and only when applying changes.
			if (results.contains(result) == false && this.applyChanges == true)
				results.add(result);
			return;
		}
		// When this startsWith test holds, the text is appended to the existing result after the
		// texts[7] separator.
		if (result.getResultString().startsWith(""))
		{
			updateResultString(existingResult, existingResult.getResultString() + texts[7] + stripMarkers(result.getResultString()));
            return;
		}
		// Otherwise the existing result is swapped for the new one.
		replaceResult(existingResult, result, results);
	}

	private void applyStep(AreaBtBand band, Step step)
	{
		// Interval bounds are evaluated before the step is assigned, so the band gets a step whose
		// bound values are current.
		Interval interval = step.getStepinterval();
		if (interval != null)
		{
			applyIntervalBounds(interval);
		}
		if (this.applyChanges == true)
		{
			// Both the original and the current step are set, which makes their indices equal for
			// the check in applyBandSteps.
			band.setOriginalStep(step);
			band.setStep(step);
		}
	}

	private void applyIntervalBounds(Interval i)
	{
		// Both bounds are evaluated even in a dry run, because evaluation may resolve references;
		// only the stores are gated.
		double value = evaluateBound(i, i.getLowerBound());
		if (this.applyChanges == true)
			i.setLowerBoundValue(value);
		value = evaluateBound(i, i.getUpperBound());
		if (this.applyChanges == true)
			i.setUpperBoundValue(value);
	}

	private void applyBandSteps(AreaBtBand band, SubTest subTest)
	{
		String label = subTest.getLabel();
		// The step already on the band is applied again first, unless its subtest was aborted, and
		// its abort flag is recorded for the subtest.
		if (band.getStep() != null)
		{
			if (!this.abortedSubtests.containsKey(label) || !this.abortedSubtests.get(label))
			{
				this.abortedSubtests.put(label, band.getStep().isAbort());
				applyManipulation(band.getStep());
				applyStepResults(band.getStep());
			}
		}
		EList<Step> steps = this.currentElement.getSteps();
		// Interval steps are copied only onto a band that has no steps yet; applyCutoffIntensity
		// clears them when the threshold changes.
		if (band.getSteps().isEmpty())
		{		
			copyIntervalSteps(steps,band);
		}		
		// When the current step's index differs from the original step's index, the band keeps its
		// current step and no conditions are evaluated.
		if ((band.getStep() != null) && (band.getOriginalStep() != null))
		{
			if (band.getStep().getIndex()!=band.getOriginalStep().getIndex())
				return;
		}
		for (Step step : steps)
		{
			if (this.abortedSubtests.containsKey(label) && this.abortedSubtests.get(label))
				continue;
			String condition = step.getCondition();
			if (condition != null && !condition.isEmpty())
			{
				// The parser reads references through this instance, so currentElement must
				// already point at the element being processed.
				ExpressionParser parser = new ExpressionParser(condition, this);
				try
				{
					parser.parse();
				}
				catch (ExpressionException e)
				{
					// A parse error is only printed; getResult is still read below.
					e.printStackTrace();
				}
				boolean onlyActive = hasActiveCondition(this.currentElement);
				boolean isBand = this.currentElement instanceof Band;
				boolean conditionMet = parser.getResult();
				// With an active condition, the step fires when "intensity is at or above the
				// threshold" equals the parsed result: with threshold 10, intensity 12 and a true
				// result it fires, with intensity 8 and a false result it also fires. Without one,
				// it fires only when the result is true.
				if (isBand && band != null && ((onlyActive && (band.getIntensity() >= LIHelperBtPreferences.getDouble(texts[3])) == conditionMet) || (conditionMet && !onlyActive)))
				{
					applyStep(band, step);
					applyManipulation(step);
					applyStepResults(step);
				}
				else
					continue;
				// An applied abort step marks the subtest and ends the loop, so later steps are
				// not tried.
				if (step.isAbort())
				{
					this.abortedSubtests.put(label, step.isAbort());
					break;
				}
			}
		}				
	}

	private void processSubtest(SubTest subTest)
	{
		
		// Reset to -1 before processing so that stale values from an earlier run do not carry
		// over.
		elementResolver.setAttribute(this.currentElement, defaultMarkerKey,new Double(-1));
		if (this.currentElement instanceof ValueBand || this.currentElement instanceof ControlBand)
		{
			Band band = (Band)this.currentElement;
			// Intensity -1 remains when no band is found and none is created.
			this.elementResolver.setAttribute(band, intensityKey,new Double(-1));
			AreaBtBand newBand = findBandByLabel(this.currentAnalysis, band);
			// A missing band is detected and added only when applying changes; a dry run keeps
			// newBand null.
			if (newBand == null)
			{
				if (this.applyChanges == true)
				{
					newBand = findOrCreateBand(this.currentAnalysis, band, subTest);
				}
			}
			else
				this.elementResolver.setAttribute(band, intensityKey, newBand.getIntensity());		
			applyCutoffIntensity(newBand, band);
			if (newBand != null)
				applyBandSteps(newBand, subTest);
		}
		else if (this.currentElement instanceof CutOffBand)
		{
			// A cutoff band that is not declared on a strip needs the analysis's cutoff strip;
			// without it an error dialog is shown and the element is skipped.
			if (!(((CutOffBand)this.currentElement).eContainer() instanceof Strip) && this.currentAnalysis.getCutoff() == null)
			{
				MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.Parser_0, Messages.Parser_1);
				return;
			}
			AreaBtBand preferredScanBand = null;
			elementResolver.setAttribute(this.currentElement, intensityKey,new Double(-1));
			if (((CutOffBand)this.currentElement).eContainer() instanceof Strip)
			{
				preferredScanBand = findBandByLabel(this.currentAnalysis, (CutOffBand)this.currentElement);
				if (preferredScanBand == null)
				{
					preferredScanBand = findOrCreateBand(this.currentAnalysis, (CutOffBand)this.currentElement, subTest);
				}
				else
					this.elementResolver.setAttribute(this.currentElement, intensityKey, LIHelperBtTests.compriseCutoffChanges(test, preferredScanBand.getIntensity(), subTest.getLabel()));
				applyCutoffIntensity(preferredScanBand, (CutOffBand)this.currentElement);
			}
			else
			{
				// Gathers each band of the subtest's strips that has an abort step, once per such
				// step.
				List<Band> abortingBands = new ArrayList<Band>();
				boolean applyStepsToCutoff = true;
				for (Strip strip : subTest.getStrips())
				{
					for (Band band : strip.getBands())
					{
						for (Step step : band.getSteps())
						{
							if (step.isAbort())
							{
								abortingBands.add(band);
							}
						}
					}
				}
				for (Band cutBand : abortingBands)
				{
					AreaBtBand scanBand = findBandByLabel(this.currentAnalysis.getCutoff(), cutBand);
					if (scanBand == null)
					{
						scanBand = findOrCreateBand(this.currentAnalysis.getCutoff(), cutBand, subTest);
						applyCutoffIntensity(scanBand, cutBand);
						// A newly created band is added to the cutoff strip here whatever
						// applyChanges is.
						this.currentAnalysis.getCutoff().getBands().add(scanBand);
					}
					// If any of these bands reaches an abort step, the loop stops and the cutoff
					// intensity is then forced to 0.
					applyStepsToCutoff = !applyStepsToBand(scanBand, cutBand);
					if (!applyStepsToCutoff)
						break;
				}
				preferredScanBand = findOrCreateBand(this.currentAnalysis.getCutoff(), (CutOffBand)this.currentElement, subTest);
				applyCutoffIntensity(preferredScanBand, (CutOffBand)this.currentElement);
				if (!applyStepsToCutoff)
					preferredScanBand.setIntensity(0);
				if (this.currentAnalysis instanceof AreaBtStripAnalysis)
					this.elementResolver.setAttribute(this.currentElement, intensityKey, LIHelperBtTests.compriseCutoffChanges(test, preferredScanBand.getIntensity(), subTest.getLabel()));
			}
			// Steps are applied only to a band that sits in a container, so a detected band that
			// was not added anywhere is left alone.
			if (preferredScanBand != null && preferredScanBand.eContainer() != null)
				applyBandSteps(preferredScanBand, subTest);
		}else if (this.currentElement instanceof UnspecificPriorityElement){
			// Unspecific elements have no band, so only their conditions, manipulations and
			// results are evaluated.
			applyUnspecificSteps();
		
		}else{
			MessageDialog.openInformation(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.Parser_4, Messages.Parser_5);
		}
	}

	private void applyCutoffIntensity(AreaBtBand band, Band templateBand)
	{
		double itsity;
		// A value band linked to a cutoff band takes that cutoff element's stored intensity
		// attribute, which must be a Double; it is -1 until that cutoff element has been
		// processed.
		if (templateBand instanceof ValueBand && ((ValueBand)templateBand).getCutoffband() != null)
		{
			itsity = (Double)this.elementResolver.getAttribute(((ValueBand)templateBand).getCutoffband(), intensityKey);
			if (this.applyChanges == true)
				band.setCutoffIntensity(itsity);
			return;
		}
		else
		{
			// Otherwise the cutoff comes from the texts[3] preference.
			itsity = LIHelperBtPreferences.getDouble(texts[3]);
			// When the preference differs from the band's stored cutoff, the band's steps and
			// current step are cleared so that applyBandSteps copies them again with fresh bounds.
			if (itsity != band.getCutoffIntensity() && this.applyChanges == true)
			{
				band.getSteps().clear();
				band.setStep(null);
			}
			if (this.applyChanges == true)
			{
				band.setCutoffIntensity(itsity);
			}
		}
	}

	/**
	 * Returns true once an applied step is an abort step; unlike applyBandSteps, it neither reads
	 * nor updates abortedSubtests.
	 */
	private boolean applyStepsToBand(AreaBtBand band, Band templateBand)
	{
		boolean abortReached = false;
		// Interval steps are copied onto the scanned band before evaluating, as applyBandSteps
		// does for empty bands.
		copyIntervalSteps(templateBand.getSteps(),band);
		for (Step step : templateBand.getSteps())
		{
			String condition = step.getCondition();
			if (condition != null && !condition.isEmpty())
			{
				ExpressionParser parser = new ExpressionParser(condition, this);
				try
				{
					parser.parse();
				}
				catch (ExpressionException e)
				{
					e.printStackTrace();
				}
				boolean onlyActive = hasActiveCondition(templateBand);
				boolean conditionMet = parser.getResult();
				if (band != null && ((onlyActive && (band.getIntensity() >= LIHelperBtPreferences.getDouble(texts[3])) == conditionMet) || (conditionMet && !onlyActive)))
				{
					applyStep(band, step);
					applyManipulation(step);
					applyStepResults(step);
				}
				else
					continue;
				if (step.isAbort())
				{
					abortReached = true;
					break;
				}
			}
		}
		return abortReached;
	}

	private void applyUnspecificSteps(){
		// No intensity check and no band assignment: a step is applied whenever its condition
		// parses to true.
		for (Step step : this.currentElement.getSteps())
		{
			String condition = step.getCondition();
			if (condition != null && !condition.isEmpty())
			{
				ExpressionParser parser = new ExpressionParser(condition, this);
				try
				{
					parser.parse();
				}
				catch (ExpressionException e)
				{
					e.printStackTrace();
				}
				boolean conditionMet = parser.getResult();
				if (conditionMet )
				{
					applyManipulation(step);
					applyStepResults(step);
				}else
					continue;
				if (step.isAbort())
				{
					// The abort is recorded under the current analysis's subtest label, which for
					// joined tests is the last analysis processed.
					this.abortedSubtests.put(this.currentAnalysis.getSubTest(), step.isAbort());
					break;
				}
			}
		}		
	}

	private double evaluateBound(Interval interval, String bound)
	{
		double value =0;
		try
		{
			// A plain number is used as is, for example "12" gives 12.0, with no reference
			// resolution.
			value = Double.parseDouble(bound);
			return value;
		}
		catch (NumberFormatException e)
		{
			String[] tokens = splitFormula(bound);
			// A bare default key stands for the texts[3] preference threshold.
			if (tokens.length == 1 && tokens[0].equals(FormulaParser.defaultBoundKey))
			{
				value = LIHelperBtPreferences.getDouble(texts[3]);	
				return value;
			}
			// The bound names a formula; its text is fetched, each embedded reference is replaced
			// by its resolved value, and the result is evaluated as a script.
			String from = resolveValue(tokens);
			List<String> references = extractReferences(from);
			for (String to : references)
			{
				String replacement = resolveValue(splitFormula(to));
				from = from.replace(to, replacement);
			}
			// The script engine is looked up by the name in texts[8] on every call.
			ScriptEngine engine = new ScriptEngineManager().getEngineByName(texts[8]);
			try
			{
				Object rs = engine.eval(from);
				// Only Double and Integer results are used; any other result type, or a script
				// error, leaves the value at 0.
				if (rs instanceof Double)
					value = (Double)rs;
				if (rs instanceof Integer)
					value = (Integer)rs;
			}
			catch (ScriptException e1)
			{
				e1.printStackTrace();
			}
			return value;
		}
	}

	private void copyIntervalSteps(EList<Step> steps, AreaBtBand band)
	{
		if (band != null)
		{
			for (Step step : steps)
			{
				// Only steps that carry an interval and whose index is not already on the band are
				// copied.
				if (step.getStepinterval() != null && containsStep(band, step) == false)
				{
					Step stepCopy = LIHelperBtTests.copyStep(step);
					Interval interval = stepCopy.getStepinterval();
					if (interval != null)
					{
						// Bounds are computed on the copy, so the template step's interval is not
						// changed.
						applyIntervalBounds(interval);
					}
                    if (applyChanges == true)
                    {
                        // The copy is attached only when applying changes; in a dry run it is
                        // discarded after evaluation.
                        band.getSteps().add(stepCopy);
                    }
				}else{
					continue;
				}
			}
		}
	}

	private boolean containsStep(AreaBtBand band, Step step)
	{
		for (Step bandStep : band.getSteps())
		{
			// Steps are matched by index alone, so two different steps with the same index count
			// as present.
			if (step.getIndex() == bandStep.getIndex())
				return true;
		}
		return false;
	}

	private void applyStepResults(Step step)
	{
		for (Result stepResult : step.getStepresults())
		{
			// Each template result is processed separately, and its references are substituted
			// into a copy so the template keeps its markers.
			List<String> references = extractReferences(stepResult.getResultString());
			Result result = null;
			for (String formulaPiece : references)
			{
				ExpressionParser splitter = new ExpressionParser(formulaPiece, this);
				try
				{
					if (formulaPiece.startsWith(MARKER_OPEN + ""))
					{
						String pattern = formulaPiece.replaceAll("" + MARKER_OPEN + "", texts[2] + MARKER_OPEN);
						result = copyResult(stepResult);
						// The numeric value is truncated toward zero to three decimals: 2.34567
						// becomes 2345 after the int cast and then 2.345, and -1.23456 becomes
						// -1.234.
						double value = splitter.parseAdditive();
						value = (int)(value * 1000);
						value = value / 1000d;
						if (result != null)
							updateResultString(result, result.getResultString().replaceAll(pattern, prefixText + value));
						continue;
					}
					if (formulaPiece.startsWith(MARKER_CLOSE + ""))
					{
						// A string reference is replaced by the parser's string value; the copy is
						// created only if no numeric reference made one already.
						String y = splitter.parseString();
						if (result == null)
							result = copyResult(stepResult);
						updateResultString(result, result.getResultString().replaceAll(formulaPiece, prefixText + y));
					}
				}
				catch (ExpressionException e)
				{
					e.printStackTrace();
				}
			}
			// A result without references is still copied, so collectResult never stores the
			// template itself.
			if (result == null)
				result = copyResult(stepResult);
			collectResult(result, this.currentAnalysis);
		}
	}

	public String resolveExpression(String expression)
	{
		// Resolves a marked reference to the string value of an element attribute or a variable,
		// in the same way as resolveFormula.
		return resolveValue(splitFormula(expression));
	}

	public String resolveFormula(String formula)
	{
		// Same resolution as resolveExpression; both need execute to have built the resolvers.
		return resolveValue(splitFormula(formula));
	}
}
