/*
 * Creates instances of this package's model classes and converts the Color and Positioning data
 * types to and from strings. init returns the factory registered for the package's namespace URI,
 * or builds a new one. create dispatches on an EClass's classifier ID to a typed create method,
 * and createFromString and convertToString do the same for data type IDs 18 and 19. Impl classes
 * such as BandImpl and ElementImpl have protected constructors, so code outside the impl package
 * obtains objects through these methods.
 */
package com.obnozo.labimage.bt.testeditor.datamodelbttest.impl;

import com.obnozo.labimage.bt.testeditor.datamodelbttest.Band;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Color;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.ControlBand;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.CutOffBand;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.DatamodelbttestFactory;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.DatamodelbttestPackage;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Element;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Interval;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.JoinedTest;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Positioning;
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

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.plugin.EcorePlugin;

public class DatamodelbttestFactoryImpl extends EFactoryImpl implements DatamodelbttestFactory {
	/**
	 * The registry is checked first so that a factory already registered under the namespace URI
	 * is reused. A missing entry, which comes back as null, or any exception, which is logged
	 * through EcorePlugin, falls through to a fresh instance.
	 */
	public static DatamodelbttestFactory init() {
		try {
			DatamodelbttestFactory theDatamodelbttestFactory = (DatamodelbttestFactory)EPackage.Registry.INSTANCE.getEFactory("http:///com/obnozo/labimage/bt/testeditor/model/datamodelbttest.ecore"); 
			if (theDatamodelbttestFactory != null) {
				return theDatamodelbttestFactory;
			}
		}
		catch (Exception exception) {
			EcorePlugin.INSTANCE.log(exception);
		}
		return new DatamodelbttestFactoryImpl();
	}

	public DatamodelbttestFactoryImpl() {
		super();
	}

	/**
	 * Classifier IDs 0 to 17 each map to one creation method, for instance ID 12 to createBand and
	 * ID 17 to createControlBand. Any other ID, including the data type IDs 18 and 19, throws an
	 * IllegalArgumentException that names the class.
	 */
	@Override
	public EObject create(EClass eClass) {
		switch (eClass.getClassifierID()) {
			case 0: return createSubTest();
			case 1: return createElement();
			case 2: return createStrip();
			case 3: return createValueBand();
			case 4: return createTest();
			case 5: return createJoinedTest();
			case 6: return createCutOffBand();
			case 7: return createStep();
			case 8: return createVariable();
			case 9: return createPriorityElement();
			case 10: return createResult();
			case 11: return createUnspecificPriorityElement();
			case 12: return createBand();
			case 13: return createResultType();
			case 14: return createInterval();
			case 15: return createTestContainer();
			case 16: return createRGBColor();
			case 17: return createControlBand();
			default:
				throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
		}
	}

	/**
	 * Only data type IDs 18 (Color) and 19 (Positioning) are accepted; any other data type throws
	 * an IllegalArgumentException.
	 */
	@Override
	public Object createFromString(EDataType eDataType, String initialValue) {
		switch (eDataType.getClassifierID()) {
			case 18:
				return createColorFromString(eDataType, initialValue);
			case 19:
				return createPositioningFromString(eDataType, initialValue);
			default:
				throw new IllegalArgumentException("The datatype '" + eDataType.getName() + "' is not a valid classifier");
		}
	}

	/**
	 * Mirrors createFromString for the same two IDs and throws an IllegalArgumentException for any
	 * other data type.
	 */
	@Override
	public String convertToString(EDataType eDataType, Object instanceValue) {
		switch (eDataType.getClassifierID()) {
			case 18:
				return convertColorToString(eDataType, instanceValue);
			case 19:
				return convertPositioningToString(eDataType, instanceValue);
			default:
				throw new IllegalArgumentException("The datatype '" + eDataType.getName() + "' is not a valid classifier");
		}
	}

	/**
	 * Returns a new SubTestImpl with default attribute values and no container; the create methods
	 * below follow the same pattern for their own classes.
	 */
	public SubTest createSubTest() {
		SubTestImpl subTest = new SubTestImpl();
		return subTest;
	}

	public Element createElement() {
		ElementImpl element = new ElementImpl();
		return element;
	}

	public Strip createStrip() {
		StripImpl strip = new StripImpl();
		return strip;
	}

	public ValueBand createValueBand() {
		ValueBandImpl valueBand = new ValueBandImpl();
		return valueBand;
	}

	public Test createTest() {
		TestImpl test = new TestImpl();
		return test;
	}

	public JoinedTest createJoinedTest() {
		JoinedTestImpl joinedTest = new JoinedTestImpl();
		return joinedTest;
	}

	public CutOffBand createCutOffBand() {
		CutOffBandImpl cutOffBand = new CutOffBandImpl();
		return cutOffBand;
	}

	public Step createStep() {
		StepImpl step = new StepImpl();
		return step;
	}

	public Variable createVariable() {
		VariableImpl variable = new VariableImpl();
		return variable;
	}

	public PriorityElement createPriorityElement() {
		PriorityElementImpl priorityElement = new PriorityElementImpl();
		return priorityElement;
	}

	public Result createResult() {
		ResultImpl result = new ResultImpl();
		return result;
	}

	public UnspecificPriorityElement createUnspecificPriorityElement() {
		UnspecificPriorityElementImpl unspecificPriorityElement = new UnspecificPriorityElementImpl();
		return unspecificPriorityElement;
	}

	public Band createBand() {
		BandImpl band = new BandImpl();
		return band;
	}

	public ResultType createResultType() {
		ResultTypeImpl resultType = new ResultTypeImpl();
		return resultType;
	}

	public Interval createInterval() {
		IntervalImpl interval = new IntervalImpl();
		return interval;
	}

	public TestContainer createTestContainer() {
		TestContainerImpl testContainer = new TestContainerImpl();
		return testContainer;
	}

	public RGBColor createRGBColor() {
		RGBColorImpl rgbColor = new RGBColorImpl();
		return rgbColor;
	}

	public ControlBand createControlBand() {
		ControlBandImpl controlBand = new ControlBandImpl();
		return controlBand;
	}

	/**
	 * Resolves initialValue through Color.get; when that finds no match and returns null, an
	 * IllegalArgumentException names the rejected value and the data type.
	 */
	public Color createColorFromString(EDataType eDataType, String initialValue) {
		Color result = Color.get(initialValue);
		if (result == null) throw new IllegalArgumentException("The value '" + initialValue + "' is not a valid enumerator of '" + eDataType.getName() + "'");
		return result;
	}

	/**
	 * Returns null for a null value and otherwise the value's toString text.
	 */
	public String convertColorToString(EDataType eDataType, Object instanceValue) {
		return instanceValue == null ? null : instanceValue.toString();
	}

	/**
	 * Uses the same check as for Color, so a string that Positioning.get cannot resolve raises an
	 * IllegalArgumentException instead of yielding null.
	 */
	public Positioning createPositioningFromString(EDataType eDataType, String initialValue) {
		Positioning result = Positioning.get(initialValue);
		if (result == null) throw new IllegalArgumentException("The value '" + initialValue + "' is not a valid enumerator of '" + eDataType.getName() + "'");
		return result;
	}

	public String convertPositioningToString(EDataType eDataType, Object instanceValue) {
		return instanceValue == null ? null : instanceValue.toString();
	}

	/**
	 * Casts the package this factory belongs to into the typed package interface.
	 */
	public DatamodelbttestPackage getDatamodelbttestPackage() {
		return (DatamodelbttestPackage)getEPackage();
	}

	/**
	 * Gives static, deprecated access to the package singleton without needing a factory instance.
	 */
	@Deprecated
	public static DatamodelbttestPackage getPackage() {
		return DatamodelbttestPackage.eINSTANCE;
	}

} //DatamodelbttestFactoryImpl
