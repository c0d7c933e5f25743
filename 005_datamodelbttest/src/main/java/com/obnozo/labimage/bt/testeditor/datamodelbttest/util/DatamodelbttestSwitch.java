/*
 * Dispatches an EMF object to a type-specific case method chosen by its classifier ID. It walks
 * from the object's own type up through its supertypes until some case returns a non-null result.
 * Each case method returns null here, so subclasses override only the cases they care about and
 * let the others fall through, with defaultCase ending every chain. The inherited Switch entry
 * point calls the ID-based doSwitch only for classes whose package passes isSwitchFor.
 * modelPackage is static, set on first construction and shared across all instances.
 */
package com.obnozo.labimage.bt.testeditor.datamodelbttest.util;

import com.obnozo.labimage.bt.testeditor.datamodelbttest.Band;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.ControlBand;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.CutOffBand;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.DatamodelbttestPackage;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Element;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Interval;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.JoinedTest;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.PriorityElement;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.RGBColor;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Result;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.ResultType;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Step;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Strip;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.SubTest;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Test;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.TestContainer;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.UnspecificPriorityElement;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.ValueBand;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Variable;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.util.Switch;

public class DatamodelbttestSwitch<T> extends Switch<T> {
	
	protected static DatamodelbttestPackage modelPackage;

	/**
	 * Only the first construction fills the static field; later instances reuse the same package.
	 */
	public DatamodelbttestSwitch() {
		if (modelPackage == null) {
			modelPackage = DatamodelbttestPackage.eINSTANCE;
		}
	}

	@Override
	protected boolean isSwitchFor(EPackage ePackage) {
		// Only the exact instance held in modelPackage counts; an equal-looking package object
		// from elsewhere does not.
		if (ePackage == modelPackage) {
			return true;
		}
		return false;
	}

	@Override
	protected T doSwitch(int classifierID, EObject theEObject) {
		// Each case casts to the type that ID stands for, so the IDs must match the package's
		// classifier IDs, or the cast throws ClassCastException. The first non-null result wins,
		// and later cases in the chain are not called.
		switch (classifierID) {
			case 0: {
				SubTest subTest = (SubTest)theEObject;
				T result = caseSubTest(subTest);
				if (result == null) result = caseElement(subTest);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 1: {
				Element element = (Element)theEObject;
				T result = caseElement(element);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 2: {
				Strip strip = (Strip)theEObject;
				T result = caseStrip(strip);
				if (result == null) result = caseElement(strip);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 3: {
				ValueBand valueBand = (ValueBand)theEObject;
				// Example chain for ID 3: caseValueBand, caseBand, casePriorityElement,
				// caseElement, then defaultCase; a subclass overriding only caseBand gets its
				// result here as well as for IDs 6, 12 and 17.
				T result = caseValueBand(valueBand);
				if (result == null) result = caseBand(valueBand);
				if (result == null) result = casePriorityElement(valueBand);
				if (result == null) result = caseElement(valueBand);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 4: {
				Test test = (Test)theEObject;
				T result = caseTest(test);
				if (result == null) result = caseElement(test);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 5: {
				JoinedTest joinedTest = (JoinedTest)theEObject;
				T result = caseJoinedTest(joinedTest);
				if (result == null) result = caseElement(joinedTest);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 6: {
				CutOffBand cutOffBand = (CutOffBand)theEObject;
				T result = caseCutOffBand(cutOffBand);
				if (result == null) result = caseBand(cutOffBand);
				if (result == null) result = casePriorityElement(cutOffBand);
				if (result == null) result = caseElement(cutOffBand);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 7: {
				Step step = (Step)theEObject;
				// Step goes straight from its own case to defaultCase; caseElement is never tried,
				// unlike most other types.
				T result = caseStep(step);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 8: {
				Variable variable = (Variable)theEObject;
				T result = caseVariable(variable);
				if (result == null) result = caseElement(variable);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 9: {
				PriorityElement priorityElement = (PriorityElement)theEObject;
				T result = casePriorityElement(priorityElement);
				if (result == null) result = caseElement(priorityElement);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 10: {
				Result result_ = (Result)theEObject;
				T result = caseResult(result_);
				if (result == null) result = caseElement(result_);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 11: {
				UnspecificPriorityElement unspecificPriorityElement = (UnspecificPriorityElement)theEObject;
				T result = caseUnspecificPriorityElement(unspecificPriorityElement);
				// This chain skips caseBand and rejoins at casePriorityElement, so overriding
				// caseBand does not affect this type.
				if (result == null) result = casePriorityElement(unspecificPriorityElement);
				if (result == null) result = caseElement(unspecificPriorityElement);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 12: {
				Band band = (Band)theEObject;
				T result = caseBand(band);
				if (result == null) result = casePriorityElement(band);
				if (result == null) result = caseElement(band);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 13: {
				ResultType resultType = (ResultType)theEObject;
				T result = caseResultType(resultType);
				if (result == null) result = caseElement(resultType);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 14: {
				Interval interval = (Interval)theEObject;
				T result = caseInterval(interval);
				if (result == null) result = caseElement(interval);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 15: {
				TestContainer testContainer = (TestContainer)theEObject;
				T result = caseTestContainer(testContainer);
				// Like Step and RGBColor, this type has no caseElement fallback.
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 16: {
				RGBColor rgbColor = (RGBColor)theEObject;
				T result = caseRGBColor(rgbColor);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 17: {
				ControlBand controlBand = (ControlBand)theEObject;
				T result = caseControlBand(controlBand);
				if (result == null) result = caseBand(controlBand);
				if (result == null) result = casePriorityElement(controlBand);
				if (result == null) result = caseElement(controlBand);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			// Any ID without a case above goes directly to defaultCase without a typed case.
			default: return defaultCase(theEObject);
		}
	}

	/**
	 * Returning null here passes control to caseElement for the same object; a non-null value ends
	 * the dispatch.
	 */
	public T caseSubTest(SubTest object) {
		return null;
	}

	/**
	 * Shared fallback for most types before defaultCase; overriding it catches every type whose
	 * chain reaches Element, which excludes steps, test containers and RGB colors.
	 */
	public T caseElement(Element object) {
		return null;
	}

	public T caseStrip(Strip object) {
		return null;
	}

	public T caseValueBand(ValueBand object) {
		return null;
	}

	public T caseTest(Test object) {
		return null;
	}

	public T caseJoinedTest(JoinedTest object) {
		return null;
	}

	public T caseCutOffBand(CutOffBand object) {
		return null;
	}

	public T caseStep(Step object) {
		return null;
	}

	public T caseVariable(Variable object) {
		return null;
	}

	/**
	 * Tried for IDs 3, 6, 9, 11, 12 and 17.
	 */
	public T casePriorityElement(PriorityElement object) {
		return null;
	}

	public T caseResult(Result object) {
		return null;
	}

	public T caseUnspecificPriorityElement(UnspecificPriorityElement object) {
		return null;
	}

	/**
	 * Tried for IDs 3, 6, 12 and 17.
	 */
	public T caseBand(Band object) {
		return null;
	}

	public T caseResultType(ResultType object) {
		return null;
	}

	public T caseInterval(Interval object) {
		return null;
	}

	public T caseTestContainer(TestContainer object) {
		return null;
	}

	public T caseRGBColor(RGBColor object) {
		return null;
	}

	public T caseControlBand(ControlBand object) {
		return null;
	}

	/**
	 * Called last in every chain and for unknown IDs; its null becomes the result of the whole
	 * dispatch when no case answers.
	 */
	public T defaultCase(EObject object) {
		return null;
	}

}
