/*
 * Builds adapters for objects of the datamodelbttest package by running each target through a
 * DatamodelbttestSwitch whose cases each call one create...Adapter hook. Every hook here returns
 * null, so createAdapter yields null for every target until a subclass overrides hooks. A null
 * from a specific case lets the switch try the supertypes' cases, so overriding
 * createElementAdapter alone also serves subtests, strips, bands and the other types whose chain
 * reaches Element. isFactoryForType limits the factory to the package object and to objects whose
 * class belongs to that same package instance.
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

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.notify.impl.AdapterFactoryImpl;
import org.eclipse.emf.ecore.EObject;

public class DatamodelbttestAdapterFactory extends AdapterFactoryImpl {

	/**
	 * Shared by all instances and subclasses; filled from the package singleton on the first
	 * construction and not reassigned afterwards by this code.
	 */
	protected static DatamodelbttestPackage modelPackage;

	public DatamodelbttestAdapterFactory() {
		if (modelPackage == null) {
			modelPackage = DatamodelbttestPackage.eINSTANCE;
		}
	}

	@Override
	public boolean isFactoryForType(Object object) {
		// Identity comparison: only the very instance stored in modelPackage matches.
		if (object == modelPackage) {
			return true;
		}
		if (object instanceof EObject) {
			// An EObject matches only when its class's owning package is that same instance; any
			// other object, including a notifier that is not an EObject, yields false.
			if (((EObject)object).eClass().getEPackage() == modelPackage) {
				return true;
			}
			else {
				return false;
			}
		}
		return false;
	}

	/**
	 * Maps each model type to its hook; the switch calls the most specific case first and moves
	 * toward supertypes only while cases return null, so a ValueBand tries createValueBandAdapter,
	 * then createBandAdapter, createPriorityElementAdapter, createElementAdapter and finally
	 * createEObjectAdapter.
	 */
	protected DatamodelbttestSwitch<Adapter> modelSwitch =
		new DatamodelbttestSwitch<Adapter>() {
			@Override
			public Adapter caseSubTest(SubTest object) {
				return createSubTestAdapter();
			}
			@Override
			public Adapter caseElement(Element object) {
				return createElementAdapter();
			}
			@Override
			public Adapter caseStrip(Strip object) {
				return createStripAdapter();
			}
			@Override
			public Adapter caseValueBand(ValueBand object) {
				return createValueBandAdapter();
			}
			@Override
			public Adapter caseTest(Test object) {
				return createTestAdapter();
			}
			@Override
			public Adapter caseJoinedTest(JoinedTest object) {
				return createJoinedTestAdapter();
			}
			@Override
			public Adapter caseCutOffBand(CutOffBand object) {
				return createCutOffBandAdapter();
			}
			@Override
			public Adapter caseStep(Step object) {
				return createStepAdapter();
			}
			@Override
			public Adapter caseVariable(Variable object) {
				return createVariableAdapter();
			}
			@Override
			public Adapter casePriorityElement(PriorityElement object) {
				return createPriorityElementAdapter();
			}
			@Override
			public Adapter caseResult(Result object) {
				return createResultAdapter();
			}
			@Override
			public Adapter caseUnspecificPriorityElement(UnspecificPriorityElement object) {
				return createUnspecificPriorityElementAdapter();
			}
			@Override
			public Adapter caseBand(Band object) {
				return createBandAdapter();
			}
			@Override
			public Adapter caseResultType(ResultType object) {
				return createResultTypeAdapter();
			}
			@Override
			public Adapter caseInterval(Interval object) {
				return createIntervalAdapter();
			}
			@Override
			public Adapter caseTestContainer(TestContainer object) {
				return createTestContainerAdapter();
			}
			@Override
			public Adapter caseRGBColor(RGBColor object) {
				return createRGBColorAdapter();
			}
			@Override
			public Adapter caseControlBand(ControlBand object) {
				return createControlBandAdapter();
			}
			@Override
			public Adapter defaultCase(EObject object) {
				return createEObjectAdapter();
			}
		};

	@Override
	public Adapter createAdapter(Notifier target) {
		// The cast assumes every target is an EObject; a notifier of another kind throws
		// ClassCastException. A null return means no adapter for this target.
		return modelSwitch.doSwitch((EObject)target);
	}

	/**
	 * Hook for subtests; while it returns null, the element hook is tried next for the same
	 * object.
	 */
	public Adapter createSubTestAdapter() {
		return null;
	}

	public Adapter createElementAdapter() {
		return null;
	}

	public Adapter createStripAdapter() {
		return null;
	}

	public Adapter createValueBandAdapter() {
		return null;
	}

	public Adapter createTestAdapter() {
		return null;
	}

	public Adapter createJoinedTestAdapter() {
		return null;
	}

	public Adapter createCutOffBandAdapter() {
		return null;
	}

	public Adapter createStepAdapter() {
		return null;
	}

	public Adapter createVariableAdapter() {
		return null;
	}

	public Adapter createPriorityElementAdapter() {
		return null;
	}

	public Adapter createResultAdapter() {
		return null;
	}

	public Adapter createUnspecificPriorityElementAdapter() {
		return null;
	}

	public Adapter createBandAdapter() {
		return null;
	}

	public Adapter createResultTypeAdapter() {
		return null;
	}

	public Adapter createIntervalAdapter() {
		return null;
	}

	public Adapter createTestContainerAdapter() {
		return null;
	}

	public Adapter createRGBColorAdapter() {
		return null;
	}

	public Adapter createControlBandAdapter() {
		return null;
	}

	/**
	 * Last fallback, reached for types with no more specific non-null hook and for classifier IDs
	 * the switch does not list.
	 */
	public Adapter createEObjectAdapter() {
		return null;
	}

}
